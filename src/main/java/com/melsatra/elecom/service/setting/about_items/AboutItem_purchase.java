/*
 * Purchase row with no value text. Using it records an analytics event for entering the buy page,
 * then passes the activity to SystemUtils to open the purchase link.
 */
package com.melsatra.elecom.service.setting.about_items;

import com.melsatra.elecom.R;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.ui.setting.AboutActivity;
import com.melsatra.elecom.util.StrKit;
import com.melsatra.elecom.util.SystemUtils;

public class AboutItem_purchase extends AboutItem {
    public AboutItem_purchase() {
        id = 3;
    }

    @Override
    public String getPrimaryText() {
        return StrKit.getString(R.string.buy);
    }

    @Override
    public void doAction(AboutActivity activity) {
        // Counted before the link is opened, so the event is recorded even if opening the link
        // throws.
        ARVAnalytics.count(activity, AnalyticsEvent.SETTING_PAGE_ENTER_BUY_AIR_PAGE);
        SystemUtils.openPurchaseLink(activity);
    }
}
