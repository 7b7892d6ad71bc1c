/*
 * Builds the contact rows once in initUI from ContactConfig's items. It reuses the about-row
 * layout with the tip always hidden and passes each row tap to that item's doAction with this
 * activity. Unlike the about screen, this list is never rebuilt after it is first drawn.
 * makePhoneCall opens the system dialer for a given number.
 */
package com.melsatra.elecom.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melsatra.elecom.R;
import com.melsatra.elecom.service.setting.ContactConfig;
import com.melsatra.elecom.service.setting.contact_items.ContactItem;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;

/**
 * Lists ContactConfig's rows (e-mail, phone, website); a tap runs the row's doAction.
 */
@LayoutId(R.layout.activity_contact_us)
public class ContactUsActivity extends BaseActivity {

    @Override
    protected void initUI() {
        LinearLayout list = ButterKnife.findById(this, R.id.contact_list);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final ContactItem item : ContactConfig.getInstance().getItems()) {
            View row = inflater.inflate(R.layout.item_about, list, false);
            ((TextView) row.findViewById(R.id.about_primary)).setText(item.getPrimaryTextResId());
            ((TextView) row.findViewById(R.id.about_value)).setText(item.getValueText());
            // Contact rows never show a tip, whatever the item holds.
            row.findViewById(R.id.about_tip).setVisibility(View.GONE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.doAction(ContactUsActivity.this);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void initData() {
    }

    /** Opens the dialer with the number filled in. */
    public void makePhoneCall(String number) {
        // ACTION_DIAL only fills in the dialer and needs no call permission; the user still has to
        // press call themselves.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
