/*
 * Web-page row whose label and pageKey point at the service agreement page.
 */
package com.melsatra.elecom.service.setting.setting_items;

import com.melsatra.elecom.R;
import com.melsatra.elecom.service.meta.WebPageKey;

public class Item_service_agreement extends WebPageSettingItem {

    public Item_service_agreement() {
        primaryTextResId = R.string.service_agreement;
        pageKey = WebPageKey.service_agreement;
    }
}
