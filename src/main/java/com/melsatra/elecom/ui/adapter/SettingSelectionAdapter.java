/*
 * Lists the options of one SelectionItem and asks it on every bind which option is selected and
 * which are enabled; the adapter holds no selection state itself.
 */
package com.melsatra.elecom.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.melsatra.elecom.R;
import com.melsatra.elecom.service.setting.selection_items.SelectionItem;

/**
 * The options of one SelectionItem; the selected one is marked, disabled ones are dimmed.
 */
public class SettingSelectionAdapter extends BGARecyclerViewAdapter<SelectionItem.Option> {

    private final SelectionItem mSelectionItem;

    public SettingSelectionAdapter(RecyclerView recyclerView, SelectionItem selectionItem) {
        super(recyclerView, R.layout.item_setting_selection);
        mSelectionItem = selectionItem;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, SelectionItem.Option option) {
        helper.setText(R.id.selection_text, option.getText());
        // INVISIBLE keeps the check mark's space, so option texts stay aligned.
        helper.setVisibility(R.id.selection_check, mSelectionItem.isSelected(option) ? View.VISIBLE : View.INVISIBLE);
        // Disabled options are only drawn at 40% opacity; taps on them are not blocked here.
        helper.getConvertView().setAlpha(mSelectionItem.isEnabled(option) ? 1f : 0.4f);
    }
}
