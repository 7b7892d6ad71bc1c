/*
 * Binds each ShareTarget to an item_share_target cell, taking the icon from the target's resource
 * id and the label from its name; the adapter keeps no state of its own.
 */
package com.melsatra.elecom.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.service.share.target.ShareTarget;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * One cell per share target: its icon and name.
 */
public class ShareItemAdapter extends BGARecyclerViewAdapter<ShareTarget> {

    public ShareItemAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_share_target);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ShareTarget model) {
        helper.setImageResource(R.id.item_share_target_icon, model.getIconRes());
        helper.setText(R.id.item_share_target_name, model.getName());
    }
}
