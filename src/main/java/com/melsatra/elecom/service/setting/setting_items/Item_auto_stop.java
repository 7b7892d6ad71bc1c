package com.melsatra.elecom.service.setting.setting_items;

import com.melsatra.elecom.R;

public class Item_auto_stop extends SwitchSettingItem {

    public Item_auto_stop() {
        primaryTextResId = R.string.setting_auto_stop;
        key = "SETTING_AUTO_STOP";
    }
}
