/*
 * Phone contact row that shows a fixed phone label as its value. When used, it asks the contact
 * screen to call the number without the label's prefix.
 */
package com.melsatra.elecom.service.setting.contact_items;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.setting.ContactUsActivity;

public class ContactItem_phone extends ContactItem {

    public ContactItem_phone() {
        id = Ids.phone;
        primaryTextResId = R.string.custom_phone_elecom;
        valueText = "TEL.0570-000-000";
    }

    @Override
    public void doAction(ContactUsActivity activity) {
        String phone = "0570-000-000";
        activity.makePhoneCall(phone);
    }
}
