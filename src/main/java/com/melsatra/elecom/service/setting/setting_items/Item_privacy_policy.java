/*
 * Web-page row whose label and pageKey point at the privacy policy page.
 */
package com.melsatra.elecom.service.setting.setting_items;

import com.melsatra.elecom.R;
import com.melsatra.elecom.service.meta.WebPageKey;

public class Item_privacy_policy extends WebPageSettingItem {

    public Item_privacy_policy() {
        primaryTextResId = R.string.privacy_policy;
        pageKey = WebPageKey.privacy_policy;
    }
}
