/*
 * Web-page row whose label and pageKey select the advanced instruction page.
 */
package com.melsatra.elecom.service.setting.setting_items;

import com.melsatra.elecom.R;
import com.melsatra.elecom.service.meta.WebPageKey;

public class Item_instruction_advanced extends WebPageSettingItem {

    public Item_instruction_advanced() {
        primaryTextResId = R.string.setting_instruction_advanced;
        pageKey = WebPageKey.instruction_advanced;
    }
}
