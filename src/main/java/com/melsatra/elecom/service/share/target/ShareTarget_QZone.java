/*
 * Shares to QZone. Installation counts when either QQ or the QZone app is present, and that answer
 * is cached in mIsInstalled after the first check. Panoramas take the INSTA360 way, other photos
 * the third-party API, and the rest are shared locally. Photos shared as resources are scanned
 * first. If QQ is present, QzoneManager does the share and its listener maps complete, error and
 * cancel to result events. Otherwise the scanned uri is handed to the QZone app and success is
 * posted at once. Links go through the Umeng SDK with SHARE_MEDIA.QZONE, and onShareResult
 * forwards activity results so Umeng can report them.
 */
package com.melsatra.elecom.service.share.target;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.melsatra.elecom.R;
import com.melsatra.elecom.api.apiresult.share.CreatePostResultData;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.event.AirShareTargetShareResultEvent;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.ShareParamsWebSite;
import com.melsatra.elecom.service.share.ShareResourceUtils;
import com.melsatra.elecom.service.share.ShareType;
import com.melsatra.elecom.service.share.ShareWay;
import com.melsatra.elecom.service.share.platform.QzoneManager;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.Utils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.greenrobot.eventbus.EventBus;

/**
 * QZone
 * 使用 UMENG SDK
 */
public class ShareTarget_QZone extends ShareTarget {

    public ShareTarget_QZone() {
        super("qzone", R.string.qzone_title, R.mipmap.qzone, "com.tencent.mobileqq", INSTALL_TIP.QQ, 7);
    }

    @Override
    public boolean isSupportPlainPhoto() {
        return true;
    }

    @Override
    public boolean isSupportPlainVideo() {
        return true;
    }

    @Override
    public boolean isSupportLink() {
        // Link support requires QQ itself; having only the QZone app isn't enough. This is checked
        // on every call, not cached.
        return Utils.isPackageAvailable(AirApplication.getInstance(), "com.tencent.mobileqq");
    }

    @Override
    public boolean useBallThumb() {
        return true;
    }

    @Override
    public boolean isInstalled() {
        // Cached after the first call, so installing or removing either app later isn't seen by
        // this instance.
        if (mIsInstalled == null) {
            mIsInstalled = (Utils.isPackageAvailable(AirApplication.getInstance(), "com.tencent.mobileqq")
                    || Utils.isPackageAvailable(AirApplication.getInstance(), "com.qzone"));
        }
        return mIsInstalled;
    }

    @Override
    public ShareWay getShareWay(ShareParams shareParams) {
        boolean isPano = shareParams.mShareType == ShareType.PANORAMA360;
        // Worked cases: PANORAMA360 gives INSTA360; a non-panorama photo gives THIRD_PART_API; a
        // non-panorama video gives LOCAL_TO_SHARE.
        return isPano ? ShareWay.INSTA360 :
                (shareParams.mIsPhoto && ! isPano ?
                        ShareWay.THIRD_PART_API : ShareWay.LOCAL_TO_SHARE);
    }

    @Override
    protected void shareImageAsResources(final int eventId, final Activity activity, ShareParams shareParams) {
        // All branches run inside the scan callback, so sharing starts only once the file is in
        // the media store and a uri is known.
        MediaScannerConnection.scanFile(activity, new String[]{shareParams.mFilePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // 如果 QQ 安装，采用 QzoneManager 分享
                        if (Utils.isPackageAvailable(activity, "com.tencent.mobileqq")) {
                            // QQ is checked again here rather than read from mIsInstalled, because
                            // that flag is also true when only the QZone app is present.
                            QzoneManager.exeQzonePhotoShare(path, activity, new IUiListener() {
                                @Override
                                public void onComplete(Object o) {
                                    // 事件
                                    AirShareTargetShareResultEvent result = new AirShareTargetShareResultEvent(eventId);
                                    // Completion reports code 0.
                                    result.setErrorCode(0);
                                    EventBus.getDefault().post(result);
                                }

                                @Override
                                public void onError(UiError uiError) {
                                    AirShareTargetShareResultEvent result = new AirShareTargetShareResultEvent(eventId);
                                    // Errors map to the generic ERROR code.
                                    result.setErrorCode(AppConstants.ErrorCode.ERROR);
                                    EventBus.getDefault().post(result);
                                }

                                @Override
                                public void onCancel() {
                                    AirShareTargetShareResultEvent result = new AirShareTargetShareResultEvent(eventId);
                                    // A user cancel is reported with its own code so callers can
                                    // tell it apart from failure.
                                    result.setErrorCode(AppConstants.ErrorCode.SHARE_THIRD_PARTY_APP_CANCEL);
                                    EventBus.getDefault().post(result);
                                }
                            });
                        } else {
                            // Without QQ, the image uri from the scan is passed to the QZone
                            // package with empty text.
                            ShareResourceUtils.exeShare(activity, "", "com.qzone", uri, ShareResourceUtils.Type.Image);
                            // 事件
                            AirShareTargetShareResultEvent result = new AirShareTargetShareResultEvent(eventId);
                            // Here success is posted right after the hand-off, since this path
                            // gives no callback.
                            result.setErrorCode(0);
                            EventBus.getDefault().post(result);
                        }
                    }
                });
    }

    @Override
    protected void shareLinkToPlatform(int eventId, Activity activity, CreatePostResultData result, ShareParams shareParams) {
        // Argument order here is (title, thumbnailPath, url).
        shareLinkWithSDK(eventId, activity, getShareLinkTitle(result), getShareLinkThumbnailPath(shareParams), result.url);
    }

    @Override
    public void websiteShare(int eventId, ShareParamsWebSite simpleShareParams) {
        shareLinkWithSDK(eventId, simpleShareParams.mActivity, getWebsiteShareTitle(simpleShareParams), simpleShareParams.mThumbnailPath, simpleShareParams.mUrl);
    }

    private void shareLinkWithSDK(int eventId, Activity activity, String title, String thumbnailPath, String url) {
        showUmengDialog();
        UmengListener umengListener = new UmengListener(eventId);

        Bitmap bmp = BitmapFactory.decodeFile(thumbnailPath);
        // If decoding fails, the app icon is used instead, so an image is always attached.
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(AirApplication.getInstance().getResources(), R.mipmap.icon);
        }

        UMImage image = new UMImage(activity, bmp);

        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QZONE)
                .withText(title)
                .withTitle(title)
                .withMedia(image)
                .withTargetUrl(url)
                .setCallback(umengListener)
                .share();

    }

    /**
     * Must be forwarded from the hosting activity, or the Umeng callback for link shares never
     * runs.
     */
    @Override
    public void onShareResult(int requestCode, int resultCode, Intent data) {
        // 使用 UMENG
        UMShareAPI.get(AirApplication.getInstance()).onActivityResult(requestCode, resultCode, data);
    }
}
