/*
 * WeChat contact row that shows a fixed account name. When used, it opens the dedicated WeChat
 * contact screen.
 */
package com.melsatra.elecom.service.setting.contact_items;

import android.content.Intent;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.setting.ContactUsActivity;
import com.melsatra.elecom.ui.setting.ContactWechatActivity;

public class ContactItem_wechat extends ContactItem {

    public ContactItem_wechat() {
        id = 1;
        primaryTextResId = R.string.official_weixin;
        valueText = "example_official";
    }

    @Override
    public void doAction(ContactUsActivity activity) {
        // The intent carries no extras, so the target screen is opened without any data from this
        // row.
        Intent intent = new Intent(activity, ContactWechatActivity.class);
        activity.startActivity(intent);
    }
}
