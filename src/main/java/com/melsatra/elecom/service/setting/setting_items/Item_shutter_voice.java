package com.melsatra.elecom.service.setting.setting_items;

import com.melsatra.elecom.R;

public class Item_shutter_voice extends SwitchSettingItem {

    public Item_shutter_voice() {
        primaryTextResId = R.string.setting_shutter_voice;
        key = "SETTING_SHUTTER_VOICE";
    }
}
