package com.melsatra.elecom.service.setting.setting_items;

import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.ui.setting.SettingFragment;

/**
 * A switch row over a presence flag in AppValue: on = the key holds a value (setNotEmpty), off =
 * the key is removed; readers test it with AppValue.notEmpty.
 */
public abstract class SwitchSettingItem extends SettingItem {

    protected String key;

    @Override
    public boolean isSwitch() {
        return true;
    }

    @Override
    public boolean isChecked() {
        return AppValue.notEmpty(key);
    }

    @Override
    public void doAction(SettingFragment fragment) {
        if (isChecked()) {
            AppValue.remove(key);
        } else {
            AppValue.setNotEmpty(key);
        }
        refresh();
    }
}
