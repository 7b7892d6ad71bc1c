package com.melsatra.elecom.ui.display;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melsatra.elecom.R;
import com.melsatra.elecom.service.AirShareManager;
import com.melsatra.elecom.service.share.ShareParamsWebSite;
import com.melsatra.elecom.service.share.target.ShareTarget;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.view.popupwindow.SharePopupWindow;

/**
 * Shows a shared or recommended post (extra "url") in a web view, and shares its link to the
 * targets for recommended posts.
 */
@LayoutId(R.layout.activity_webview_player)
public class WebviewPlayerActivity extends BaseActivity {
    private WebView mWebView;
    private String mUrl;
    private ShareTarget mShareTarget;

    @Override
    protected void handleIntent(Intent intent) {
        mUrl = intent.getStringExtra("url");
    }

    @Override
    protected void initUI() {
        mWebView = (WebView) findViewById(R.id.webview_player_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        findViewById(R.id.webview_player_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.webview_player_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    @Override
    protected void initData() {
        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        }
    }

    private void share() {
        SharePopupWindow popup = new SharePopupWindow();
        popup.setTitle(getString(R.string.share));
        popup.setShareTargets(AirShareManager.getInstance().getTargetsForRecommended());
        popup.setOnShareTargetSelectListener(new SharePopupWindow.OnShareTargetSelectListener() {
            @Override
            public void onShareTargetSelected(ShareTarget shareTarget) {
                mShareTarget = shareTarget;
                ShareParamsWebSite params = new ShareParamsWebSite();
                params.mActivity = WebviewPlayerActivity.this;
                params.mUrl = mUrl;
                params.mTitle_cn = mWebView.getTitle();
                params.mTitle_en = mWebView.getTitle();
                shareTarget.websiteShare(application.getEventId(), params);
            }
        });
        popup.show(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareTarget != null) {
            mShareTarget.onShareResult(requestCode, resultCode, data);
        }
    }
}
