/*
 * Contact row for the website. The constructor fills the fields the contact list shows, and
 * doAction opens the same address.
 */
package com.melsatra.elecom.service.setting.contact_items;

import android.content.Intent;
import android.net.Uri;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.setting.ContactUsActivity;
import com.melsatra.elecom.util.AppConstants;

/**
 * Shows the vendor's website and opens it in the browser.
 */
public class ContactItem_website extends ContactItem {

    public ContactItem_website() {
        id = Ids.website;
        primaryTextResId = R.string.contact_website;
        valueText = AppConstants.Constants.CONTACT_WEBSITE;
    }

    @Override
    public void doAction(ContactUsActivity activity) {
        // The CONTACT_WEBSITE text is parsed as a Uri and sent as an ACTION_VIEW intent, started
        // from the Contact Us activity passed in.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.Constants.CONTACT_WEBSITE)));
    }
}
