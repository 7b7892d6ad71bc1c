package com.melsatra.elecom.service.setting.setting_items;

import com.melsatra.elecom.R;

public class Item_screen_reverse extends SwitchSettingItem {

    public Item_screen_reverse() {
        primaryTextResId = R.string.setting_screen_reverse;
        key = "SETTING_SCREEN_REVERSE";
    }
}
