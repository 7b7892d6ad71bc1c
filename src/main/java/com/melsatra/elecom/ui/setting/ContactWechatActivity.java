/*
 * Sets one text view to the fixed account constant from AppConstants; nothing is loaded, so
 * initData is empty.
 */
package com.melsatra.elecom.ui.setting;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.util.AppConstants;

/**
 * Shows the official WeChat account to follow.
 */
@LayoutId(R.layout.activity_contact_wechat)
public class ContactWechatActivity extends BaseActivity {

    @Override
    protected void initUI() {
        TextView account = ButterKnife.findById(this, R.id.wechat_account);
        account.setText(AppConstants.Constants.CONTACT_WECHAT);
    }

    @Override
    protected void initData() {
    }
}
