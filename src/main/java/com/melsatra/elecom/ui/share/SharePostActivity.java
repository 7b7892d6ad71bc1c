/*
 * Shows the activity_share_post layout and adds no setup of its own, as both initialization hooks
 * are empty.
 */
package com.melsatra.elecom.ui.share;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;

@LayoutId(R.layout.activity_share_post)
public class SharePostActivity extends BaseActivity {
    @Override
    protected void initUI() {

    }

    @Override
    protected void initData() {

    }
}
