/*
 * Binds each Logo.LogoType to a text row: CUSTOM and INSTA get their own labels, and any other
 * type gets the "none" label. The row whose type string equals the LOGO_TYPE value stored in
 * AppValue is drawn in the accent color, and every other row in grey.
 */
package com.melsatra.elecom.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.ui.setting.logo.Logo;
import com.melsatra.elecom.util.AppConstants;

/**
 * The logo types offered; the one stored under LOGO_TYPE is highlighted.
 */
public class LogoTypeAdapter extends BGARecyclerViewAdapter<Logo.LogoType> {

    public LogoTypeAdapter(Context context, RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_logo_type);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Logo.LogoType type) {
        int text;
        switch (type) {
            case CUSTOM:
                text = R.string.logo_type_custom;
                break;
            case INSTA:
                text = R.string.logo_type_official;
                break;
            // Any type other than CUSTOM or INSTA gets the "none" label.
            default:
                text = R.string.logo_type_none;
                break;
        }
        helper.setText(R.id.logo_type_text, text);
        // Compares the type's toString with the stored string, so a missing stored value matches
        // no row and leaves every row grey.
        boolean selected = type.toString().equals(AppValue.get(AppConstants.Key.LOGO_TYPE));
        helper.getTextView(R.id.logo_type_text).setTextColor(helper.getConvertView().getResources()
                .getColor(selected ? R.color.core_accent : R.color.core_text_grey));
    }
}
