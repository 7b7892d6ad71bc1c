/*
 * Web-page row whose label and pageKey select the beginner instruction page.
 */
package com.melsatra.elecom.service.setting.setting_items;

import com.melsatra.elecom.R;
import com.melsatra.elecom.service.meta.WebPageKey;

public class Item_instruction_beginner extends WebPageSettingItem {

    public Item_instruction_beginner() {
        primaryTextResId = R.string.setting_instruction_beginner;
        pageKey = WebPageKey.instruction_beginner;
    }
}
