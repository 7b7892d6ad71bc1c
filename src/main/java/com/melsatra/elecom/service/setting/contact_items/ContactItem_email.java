/*
 * Email contact row whose title and value come from string resources. Using it opens the in-app
 * web page screen on a support mail page, with the title passed along, instead of starting a mail
 * app.
 */
package com.melsatra.elecom.service.setting.contact_items;

import android.content.Intent;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.ui.common.WebPageActivity;
import com.melsatra.elecom.ui.setting.ContactUsActivity;

public class ContactItem_email extends ContactItem {

    public ContactItem_email() {
        id = Ids.email;
        primaryTextResId = R.string.custom_mail_elecom;
        // Resolved once, at construction, through the application instance, so the text stays
        // fixed for the life of this object.
        valueText = AirApplication.getInstance()
                .getString(R.string.custom_mail_link_elecom);
    }

    @Override
    public void doAction(ContactUsActivity activity) {
        String url = "http://support.example/contact/mail.html";
        Intent intent = new Intent(activity, WebPageActivity.class);
        intent.putExtra("title", activity.getString(R.string.custom_mail_elecom));
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

}
