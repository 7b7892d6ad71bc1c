/*
 * Row that opens ChooseLogoActivity from the settings fragment. It has no value text, switch or
 * red dot, because it keeps the SettingItem defaults.
 */
package com.melsatra.elecom.service.setting.setting_items;

import android.content.Intent;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.setting.ChooseLogoActivity;
import com.melsatra.elecom.ui.setting.SettingFragment;

public class Item_logo_choice extends SettingItem {

    public Item_logo_choice() {
        primaryTextResId = R.string.logo_choose;
    }

    @Override
    public void doAction(SettingFragment fragment) {
        fragment.startActivity(new Intent(fragment.getActivity(), ChooseLogoActivity.class));
    }
}
