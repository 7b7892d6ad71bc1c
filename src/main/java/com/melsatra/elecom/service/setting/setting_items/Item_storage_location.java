/*
 * Row that takes its value text from the shared storage-location selection item and opens the
 * generic selection screen for that item.
 */
package com.melsatra.elecom.service.setting.setting_items;

import android.content.Intent;

import com.melsatra.elecom.R;
import com.melsatra.elecom.service.setting.selection_items.SelectionItem;
import com.melsatra.elecom.ui.setting.SettingFragment;
import com.melsatra.elecom.ui.setting.SettingSelectionActivity;

/**
 * Shows where new works are stored (SETTING_STORAGE_LOCATION) and opens its selection (id 0).
 */
public class Item_storage_location extends SettingItem {

    public Item_storage_location() {
        primaryTextResId = R.string.setting_storage_location;
    }

    @Override
    public String getValueText() {
        // Null, so the row shows no value, when the stored value matches neither option.
        return SelectionItem.getInstanceForId(SelectionItem.Ids.storage_location).getSelectedText();
    }

    @Override
    public void doAction(SettingFragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), SettingSelectionActivity.class);
        // This id makes getInstanceForId return the same shared item whose text this row shows.
        intent.putExtra(SettingSelectionActivity.PK_selectionId, SelectionItem.Ids.storage_location);
        fragment.startActivity(intent);
    }
}
