package com.melsatra.elecom.ui.setting;

import android.content.Intent;

import com.melsatra.elecom.R;
import com.melsatra.elecom.service.meta.WebPageKey;
import com.melsatra.elecom.service.meta.WebPageManager;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.common.WebPageActivity;

/**
 * The questions-and-help web page (WebPageKey.question_and_help) in the in-app web view.
 */
@LayoutId(R.layout.activity_webpage)
public class QuestionAndHelpActivity extends WebPageActivity {

    @Override
    protected void handleIntent(Intent intent) {
        intent.putExtra("title", getString(R.string.setting_question_and_feedback));
        intent.putExtra("url", WebPageManager.getInstance().getWebPage(WebPageKey.question_and_help));
        super.handleIntent(intent);
    }
}
