/*
 * Switch row tied to SETTING_SCREEN_REVERSE through the key field of SwitchSettingItem.
 */
package com.melsatra.elecom.service.setting.setting_items;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AppValue;

public class Item_screen_reverse extends SwitchSettingItem {

    public Item_screen_reverse() {
        primaryTextResId = R.string.setting_screen_reverse;
        key = AppValue.KEY.SETTING_SCREEN_REVERSE;
    }
}
