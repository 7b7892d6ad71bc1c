/*
 * Shares to the WeChat timeline. Panoramas take the INSTA360 way, other photos go through the
 * third-party API, and everything else is shared locally. Photos shared as resources are first
 * scanned into the media store and then handed to WeixinManager. Links, whether from a created
 * post or a website share, are built into a WeChat webpage message and sent with the timeline
 * scene. Each path posts a result event with error code 0 as soon as the hand-off is made, without
 * waiting for any reply from WeChat.
 */
package com.melsatra.elecom.service.share.target;

import android.app.Activity;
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
import com.melsatra.elecom.service.share.ShareType;
import com.melsatra.elecom.service.share.ShareWay;
import com.melsatra.elecom.service.share.platform.WeixinManager;
import com.melsatra.elecom.util.FileKit;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.greenrobot.eventbus.EventBus;

/**
 * Moments(微信朋友圈)
 */
public class ShareTarget_Moments extends ShareTarget {

    public ShareTarget_Moments() {
        super("moments", R.string.circle_title, R.mipmap.moments, "com.tencent.mm", INSTALL_TIP.WEIXIN, 4);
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
    public ShareWay getShareWay(ShareParams shareParams) {
        // Worked cases: PANORAMA360 gives INSTA360 whatever mIsPhoto is; a non-panorama photo
        // gives THIRD_PART_API; a non-panorama video gives LOCAL_TO_SHARE.
        boolean isPano = shareParams.mShareType == ShareType.PANORAMA360;
        return isPano ? ShareWay.INSTA360 :
                (shareParams.mIsPhoto && !isPano ? ShareWay.THIRD_PART_API : ShareWay.LOCAL_TO_SHARE);
    }

    @Override
    protected void shareImageAsResources(final int eventId, final Activity activity, ShareParams shareParams) {
        // The file is scanned before sharing so the path reported by the scanner is what
        // WeixinManager receives. The result event is posted inside the callback, so it fires only
        // after the scan completes.
        MediaScannerConnection.scanFile(activity, new String[]{shareParams.mFilePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        WeixinManager.exeMomentsShare(activity, path);
                        AirShareTargetShareResultEvent result = new AirShareTargetShareResultEvent(eventId);
                        result.setErrorCode(0);
                        EventBus.getDefault().post(result);
                    }
                });
    }

    @Override
    protected void shareLinkToPlatform(int eventId, Activity activity, CreatePostResultData result, ShareParams shareParams) {
        // This class's shareLinkWithSDK takes (title, url, thumbnailPath), unlike the Wechat, QQ
        // and QZone versions, which put the thumbnail before the url, so keep the order when
        // copying calls between them.
        shareLinkWithSDK(eventId, activity, getShareLinkTitle(result), result.url, getShareLinkThumbnailPath(shareParams));
    }

    @Override
    public void websiteShare(int eventId, ShareParamsWebSite simpleShareParams) {
        shareLinkWithSDK(eventId, simpleShareParams.mActivity, getWebsiteShareTitle(simpleShareParams), simpleShareParams.mUrl, simpleShareParams.mThumbnailPath);
    }

    /**
     * Share Link
     *
     * @param eventId       事件id
     * @param activity      当前 activity
     * @param url           网址
     * @param thumbnailPath 缩略图 path
     */
    public void shareLinkWithSDK(int eventId, Activity activity, String title, String url, String thumbnailPath) {
        // A fresh API handle is created and the app id registered on every call; nothing is kept
        // between shares.
        IWXAPI mWxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        mWxapi.registerApp("YOUR_WECHAT_APP_ID");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        // The description reuses the title, so both fields show the same text.
        msg.description = title;

        // 缩略图
        if (thumbnailPath != null) {
            Bitmap bmp = BitmapFactory.decodeFile(thumbnailPath);
            if (bmp == null) {
                // When the file can't be decoded, the app icon stands in, so a non-null path
                // always yields a thumbnail.
                bmp = BitmapFactory.decodeResource(AirApplication.getInstance().getResources(), R.mipmap.icon);
            }
            // The bitmap is scaled to a 100-pixel square via FileKit before being turned into
            // bytes for thumbData.
            Bitmap thumbBmp = FileKit.saleSquareImage(100, bmp);
            msg.thumbData = FileKit.bmpToByteArray(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WeixinManager.buildTransaction("webpage");
        req.message = msg;
        // WXSceneTimeline is what sends this to Moments rather than to a chat; it is the only line
        // that differs from the Wechat target's version.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        mWxapi.sendReq(req);

        // Posted right after sendReq returns, with code 0, whatever the user later does inside
        // WeChat.
        AirShareTargetShareResultEvent result = new AirShareTargetShareResultEvent(eventId);
        result.setErrorCode(0);
        EventBus.getDefault().post(result);
    }
}
