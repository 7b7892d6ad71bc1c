/*
 * Switch row tied to SETTING_AUTO_STOP through the key field of SwitchSettingItem.
 */
package com.melsatra.elecom.service.setting.setting_items;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AppValue;

public class Item_auto_stop extends SwitchSettingItem {

    public Item_auto_stop() {
        primaryTextResId = R.string.setting_auto_stop;
        key = AppValue.KEY.SETTING_AUTO_STOP;
    }
}
