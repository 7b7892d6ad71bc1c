/*
 * Shows a shared link as text and as a QR code, and lets the user open it, copy it, or share it to
 * a chosen target. initData reads the link and thumbnail extras from the launching Intent and
 * draws the QR code once the image view has been laid out; initUI hides the share button when the
 * caller is WebviewPlayerActivity. Sharing runs in two steps: onShareTargetSelected stores the
 * target and an event id and starts that target's login, then onAirLoginEvent, delivered on the
 * main thread through EventBus, builds website share parameters and calls websiteShare once the
 * matching login succeeds. onActivityResult forwards results to the stored target so its login can
 * complete.
 */
package com.melsatra.elecom.ui.share;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.event.AirLoginEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.service.AirShareManager;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.ShareParamsWebSite;
import com.melsatra.elecom.service.share.target.ShareTarget;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.display.WebviewPlayerActivity;
import com.melsatra.elecom.ui.view.popupwindow.SharePopupWindow;
import com.melsatra.elecom.util.QRUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LayoutId(R.layout.activity_share_link_success)
public class ShareLinkSuccessActivity extends BaseActivity implements SharePopupWindow.OnShareTargetSelectListener{

    public static final Logger logger = Logger.getLogger(ShareLinkSuccessActivity.class);

    @Bind(R.id.qrCodeImageView)
    ImageView qrCodeImageView;

    @Bind(R.id.urlTextView)
    TextView urlTextView;

    @Bind(R.id.shareBtn)
    ImageView ivShare;

    @Bind(R.id.tv_link_title)
    TextView tvLinkTitle;

    /**
     * Set by onShareTargetSelected; stays null until a target is picked, which is why
     * onActivityResult checks it.
     */
    private ShareTarget mShareTarget;

    /**
     * Optional extra; when present, the selected target derives a thumbnail path from it.
     */
    private ShareParams mShareParams;
    private String mThumbnailUrl;
    private String mThumbnailPath;

    /**
     * Event id captured when login starts; onAirLoginEvent ignores events carrying any other id.
     */
    private int mEventId;

    private String mUrl;

    @Override
    protected void initUI() {
        // The caller name is read under WebviewPlayerActivity's class name as the key; a missing
        // extra gives null, equals returns false, and the default layout stays.
        String callerClassName = getIntent().getStringExtra(WebviewPlayerActivity.class.getName());
        if(WebviewPlayerActivity.class.getName().equals(callerClassName)){
            ivShare.setVisibility(View.GONE);
            tvLinkTitle.setText(getString(R.string.qr_title_recommended));
        }
    }
    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareTarget!=null) {
            mShareTarget.onLoginResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mShareParams = (ShareParams) intent.getSerializableExtra("shareParams");
        mUrl = intent.getStringExtra("url");
        mThumbnailUrl = intent.getStringExtra("thumbnailUrl");
        mThumbnailPath = intent.getStringExtra("thumbnailPath");

        urlTextView.setText(mUrl);
        // post defers drawing until after layout, because before the first layout pass the view
        // reports a width and height of 0 and the QR bitmap would have no usable size.
        qrCodeImageView.post(new Runnable() {
            public void run() {
                Bitmap bmp = QRUtil.createQRImage(mUrl, qrCodeImageView.getWidth(), qrCodeImageView.getHeight());
                qrCodeImageView.setImageBitmap(bmp);
            }
        });

    }

    @OnClick(R.id.qrCodeImageView)
    public void onQrCodeClick(View view) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(mUrl);
        intent.setData(content_url);
        startActivity(intent);
    }

    @OnClick(R.id.doneBtn)
    public void onDoneButtonClick(View sender) {
        finish();
    }

    @OnClick(R.id.copyBtn)
    public void onCopyButtonClick(View sender) {
        ClipboardManager cmb = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        // Copies the trimmed text shown in the view rather than mUrl, so surrounding whitespace is
        // dropped.
        cmb.setText(urlTextView.getText().toString().trim());
        toast(getString(R.string.copy_link));
    }

    @OnClick(R.id.shareBtn)
    public void onShareClick(View view){
        SharePopupWindow shareSheetPopupWindow = new SharePopupWindow();
        // Offers the album share targets; this activity receives the choice through
        // onShareTargetSelected.
        shareSheetPopupWindow.setShareTargets(AirShareManager.getInstance().getTargetsForAlbum());
        shareSheetPopupWindow.setOnShareTargetSelectListener(this);
        shareSheetPopupWindow.show(this);
    }


    @Override
    public void onShareTargetSelected(ShareTarget shareTarget) {
        mShareTarget = shareTarget;
        // The id read here is passed to login, so only the login event started by this selection
        // passes the check in onAirLoginEvent.
        mEventId = AirApplication.getInstance().getEventId();
        shareTarget.login(mEventId, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirLoginEvent(AirLoginEvent event){
        if (mEventId != event.getEventId()){
            return;
        }

        // Error code 0 continues to the share, 2 is ignored without any message, and every other
        // code shows a login tip naming the event's platform.
        switch (event.getErrorCode()){
            // login succeeded
            case 0:
                ShareParamsWebSite paramsWebSite = new ShareParamsWebSite();
                paramsWebSite.mActivity = this;
                paramsWebSite.mUrl = mUrl;
                paramsWebSite.mTitle_cn = getString(R.string.default_share_text);
                paramsWebSite.mTitle_en = getString(R.string.default_share_text);
                // Thumbnail values are applied in order, so a non-empty thumbnailPath extra
                // overrides the path derived from mShareParams; for example, with shareParams
                // present and thumbnailPath "x.jpg", mThumbnailPath ends as "x.jpg". Empty or null
                // extras leave the earlier value in place.
                if (mShareParams!=null){
                    String path = mShareTarget.getShareLinkThumbnailPath(mShareParams);
                    paramsWebSite.mThumbnailPath = path;
                }
                if (mThumbnailUrl!=null && !mThumbnailUrl.equals(""))
                    paramsWebSite.mThumbnailUrl = mThumbnailUrl;
                if (mThumbnailPath!=null && !mThumbnailPath.equals(""))
                    paramsWebSite.mThumbnailPath = mThumbnailPath;
                // The share reuses the login's event id so its later events match this session.
                mShareTarget.websiteShare(mEventId, paramsWebSite);
                break;
            case 2:
                break;
            default:
                toastTop(event.getErrorCode(), getString(R.string.login_tip, event.getPlatform()));
                break;
        }
    }

}
