/*
 * Row that opens the contact-us screen when used. It keeps the base default of being actionable
 * and shows only a title, since it never sets valueText.
 */
package com.melsatra.elecom.service.setting.about_items;

import android.content.Intent;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.setting.AboutActivity;
import com.melsatra.elecom.ui.setting.ContactUsActivity;
import com.melsatra.elecom.util.StrKit;

public class AboutItem_contact extends AboutItem {
    public AboutItem_contact() {
        id = 4;
    }

    @Override
    public String getPrimaryText() {
        return StrKit.getString(R.string.contact);
    }

    @Override
    public void doAction(AboutActivity activity) {
        Intent intent = new Intent(activity, ContactUsActivity.class);
        activity.startActivity(intent);
    }
}
