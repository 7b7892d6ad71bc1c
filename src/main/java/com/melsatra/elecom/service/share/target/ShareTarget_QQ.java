/*
 * Shares to QQ through the Umeng social SDK. Links from a created post or a website share both go
 * through one private method, which shows the Umeng dialog, loads a thumbnail and launches a
 * ShareAction for SHARE_MEDIA.QQ. The outcome is reported through a UmengListener tied to the
 * event id. onShareResult forwards activity results to UMShareAPI so the SDK can deliver them to
 * that listener.
 */
package com.melsatra.elecom.service.share.target;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melsatra.elecom.R;
import com.melsatra.elecom.api.apiresult.share.CreatePostResultData;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.ShareParamsWebSite;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * QQ
 * 使用 UMENG SDK
 */
public class ShareTarget_QQ extends ShareTarget {

    public ShareTarget_QQ() {
        super("qq", R.string.qq_title, R.mipmap.qq, "com.tencent.mobileqq", INSTALL_TIP.QQ, 6);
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
        return true;
    }

    @Override
    public boolean useBallThumb() {
        return true;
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
        // The dialog is shown before the share is launched.
        showUmengDialog();
        // This listener carries the event id into the SDK callback.
        UmengListener umengListener = new UmengListener(eventId);

        Bitmap bmp = BitmapFactory.decodeFile(thumbnailPath);
        // If the thumbnail can't be decoded, the app icon is used, so an image is always attached
        // here, unlike the WeChat targets, which may send none.
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(AirApplication.getInstance().getResources(), R.mipmap.icon);
        }

        UMImage image = new UMImage(activity, bmp);

        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QQ)
                .withText(title)
                .withTitle(title)
                .withMedia(image)
                .withTargetUrl(url)
                .setCallback(umengListener)
                .share();

    }

    /**
     * Must be called from the hosting activity's result handling, or the Umeng callback for this
     * share never fires.
     */
    @Override
    public void onShareResult(int requestCode, int resultCode, Intent data) {
        // 使用 UMENG
        UMShareAPI.get(AirApplication.getInstance()).onActivityResult(requestCode, resultCode, data);
    }
}
