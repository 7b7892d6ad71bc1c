package com.melsatra.elecom.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.melsatra.elecom.R;
import com.melsatra.elecom.service.work.LogoManager;
import com.melsatra.elecom.ui.setting.logo.Logo;

/**
 * The logos of one type: a built-in logo shows its thumbnail, a custom one its cropped image, and
 * a custom logo with an empty id is the "add" placeholder. The current logo is framed.
 */
public class LogoAdapter extends BGARecyclerViewAdapter<Logo> {

    public LogoAdapter(Context context, RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_logo);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Logo logo) {
        ImageView image = helper.getView(R.id.logo_image);
        boolean isAdd = logo.isCustomLogo() && TextUtils.isEmpty(logo.getLogoId());
        helper.setVisibility(R.id.logo_add, isAdd ? View.VISIBLE : View.GONE);
        if (isAdd) {
            image.setImageDrawable(null);
        } else if (logo.isCustomLogo()) {
            image.setImageBitmap(BitmapFactory.decodeFile(logo.getLogoId()));
        } else {
            image.setImageResource(logo.getLogoThumbnailResId());
        }
        boolean selected = !isAdd && logo == LogoManager.getInstance().getCurrentLogo();
        helper.getConvertView().setBackgroundResource(selected ? R.color.core_accent : android.R.color.transparent);
    }
}
