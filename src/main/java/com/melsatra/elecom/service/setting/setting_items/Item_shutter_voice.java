/*
 * Switch row tied to SETTING_SHUTTER_VOICE through the key field of SwitchSettingItem.
 */
package com.melsatra.elecom.service.setting.setting_items;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AppValue;

public class Item_shutter_voice extends SwitchSettingItem {

    public Item_shutter_voice() {
        primaryTextResId = R.string.setting_shutter_voice;
        key = AppValue.KEY.SETTING_SHUTTER_VOICE;
    }
}
