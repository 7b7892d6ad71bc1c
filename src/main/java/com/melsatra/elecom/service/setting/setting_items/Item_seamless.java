package com.melsatra.elecom.service.setting.setting_items;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.ui.setting.SettingFragment;

/**
 * Seamless stitching switch. SETTING_SEAMLESS is read as a boolean (default true) by the players
 * and the exporter, so it is written as one.
 */
public class Item_seamless extends SettingItem {

    public Item_seamless() {
        primaryTextResId = R.string.setting_seamless;
    }

    @Override
    public boolean isSwitch() {
        return true;
    }

    @Override
    public boolean isChecked() {
        return AppValue.getAsBoolean(AppValue.KEY.SETTING_SEAMLESS, true);
    }

    @Override
    public void doAction(SettingFragment fragment) {
        AppValue.setAsBoolean(AppValue.KEY.SETTING_SEAMLESS, !isChecked());
        refresh();
    }
}
