/*
 * Shows one web page whose title and address arrive as the "title" and "url" intent extras, with
 * back, forward, reload and share buttons. Sharing takes three steps. First, the target chosen in
 * the popup is stored and asked to log in under an event id from AirApplication. Next, login
 * results that arrive through onActivityResult are passed to that target. Last, the AirLoginEvent
 * carrying the same event id decides whether the page link is shared.
 */
package com.melsatra.elecom.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.event.AirLoginEvent;
import com.melsatra.elecom.service.AirShareManager;
import com.melsatra.elecom.service.share.ShareParamsWebSite;
import com.melsatra.elecom.service.share.target.ShareTarget;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.view.CircularProgress;
import com.melsatra.elecom.ui.view.popupwindow.SharePopupWindow;
import com.melsatra.elecom.widget.HeaderBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LayoutId(R.layout.activity_webpage)
public class WebPageActivity extends BaseActivity implements SharePopupWindow.OnShareTargetSelectListener {

    @Bind(R.id.webView)
    WebView webView;
    @Bind(R.id.headerBar)
    HeaderBar headerBar;
    @Bind(R.id.help_left)
    ImageView ivHelpLeft;
    @Bind(R.id.help_right)
    ImageView ivHelpRight;
    @Bind(R.id.help_refresh)
    ImageView ivHelpRefresh;
    @Bind(R.id.help_share)
    ImageView ivHelpShare;
    @Bind(R.id.loading_progress)
    CircularProgress loadingProgress;


    private String title;
    private String url;
    /**
     * Share target chosen in the popup; it is null until the first choice, and onActivityResult
     * forwards nothing while it is null.
     */
    private ShareTarget mShareTarget;
    /**
     * Event id of the current login; onAirLoginEvent ignores events with any other id. It is 0
     * until the first share.
     */
    private int mEventId;

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the base class teardown runs.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Either extra may be absent and then stays null; that null is passed on to setTitle and
        // loadUrl.
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        logger.i("zxz","title: "+ title);
        logger.i("zxz","url: "+ url);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareTarget != null) {
            mShareTarget.onLoginResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initUI() {
        initWebView();
        headerBar.setTitle(title);
    }

    @Override
    protected void initData() {
        webView.loadUrl(url);
    }

    private void initWebView(){
        WebSettings settings = webView.getSettings();
        // The spinner is shown once the view is set up and hidden in onPageStarted. It therefore
        // covers only the time until the first navigation begins, not the whole page load.
        loadingProgress.setVisibility(View.VISIBLE);

        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingProgress.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    @OnClick({R.id.help_left, R.id.help_right, R.id.help_share, R.id.help_refresh})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.help_left:
                // Back and forward act only when the history allows it; otherwise the tap does
                // nothing.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.help_right:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.help_refresh:
                webView.reload();
                break;
            case R.id.help_share:
                showSharePopWindow();
                break;
            default:
                break;
        }
    }

    private void showSharePopWindow() {
        SharePopupWindow sharePopupWindow = new SharePopupWindow();
        sharePopupWindow.setOnShareTargetSelectListener(this);
        // Offers the targets AirShareManager lists for the album; the choice comes back through
        // onShareTargetSelected.
        sharePopupWindow.setShareTargets(AirShareManager.getInstance().getTargetsForAlbum());
        sharePopupWindow.show(this);
    }



    @Override
    public void onShareTargetSelected(com.melsatra.elecom.service.share.target.ShareTarget shareTarget) {
        mShareTarget = shareTarget;
        // A fresh event id is taken for each choice, so a login result from an earlier choice no
        // longer matches and is ignored.
        mEventId = AirApplication.getInstance().getEventId();
        shareTarget.login(mEventId, this);
    }


    /**
     * Delivered on the main thread, so the share call and the toast run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirLoginEvent(AirLoginEvent event) {
        // Error code 0 shares the page, code 2 is ignored without a message, and any other code
        // shows a login tip naming the platform.
        if (mEventId == event.getEventId()) {
            switch (event.getErrorCode()) {
                case 0:
                    ShareParamsWebSite shareParamsWebSite = new ShareParamsWebSite();
                    shareParamsWebSite.mActivity = this;
                    shareParamsWebSite.mUrl = url;
                    // Both language titles get the same fixed prefix placed before the page title.
                    shareParamsWebSite.mTitle_cn = "Insta360Air "  + title;
                    shareParamsWebSite.mTitle_en = "Insta360Air "  + title;
                    mShareTarget.websiteShare(mEventId, shareParamsWebSite);
                    break;

                case 2:
                    break;

                default: // login failed
                    toastTop(event.getErrorCode(), getString(R.string.login_tip, event.getPlatform()));
                    break;
            }
        }
    }
}
