/*
 * Sends links to a WeChat chat as a webpage message through the WeChat SDK. Both post links and
 * website shares reach the same private method. That method builds the message, adds a square
 * thumbnail when a path is given, sends it with the session scene and posts a success event right
 * away. Photo and video support are declared, but sharing them is left to the base class.
 */
package com.melsatra.elecom.service.share.target;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melsatra.elecom.R;
import com.melsatra.elecom.api.apiresult.share.CreatePostResultData;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.event.AirShareTargetShareResultEvent;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.ShareParamsWebSite;
import com.melsatra.elecom.service.share.platform.WeixinManager;
import com.melsatra.elecom.util.FileKit;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.greenrobot.eventbus.EventBus;

/**
 * Wechat
 */
public class ShareTarget_Wechat extends ShareTarget {

    public ShareTarget_Wechat() {
        super("wechat", R.string.weixin_title, R.mipmap.wechat, "com.tencent.mm", INSTALL_TIP.WEIXIN, 3);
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
        // Argument order here is (title, thumbnailPath, url), the reverse of the Moments target's
        // url and thumbnail order.
        shareLinkWithSDK(eventId, activity, getShareLinkTitle(result), getShareLinkThumbnailPath(shareParams), result.url);
    }

    @Override
    public void websiteShare(int eventId, ShareParamsWebSite simpleShareParams) {
        shareLinkWithSDK(eventId, simpleShareParams.mActivity, getWebsiteShareTitle(simpleShareParams), simpleShareParams.mThumbnailPath, simpleShareParams.mUrl);
    }

    /**
     * Share Link
     *
     * @param eventId       事件id
     * @param activity      当前 activity
     * @param url           网址
     * @param thumbnailPath 缩略图 path
     */
    private void shareLinkWithSDK(int eventId, Activity activity, String title, String thumbnailPath, String url) {
        // An API handle is created and the app id registered on every call; no instance is kept.
        IWXAPI mWxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        mWxapi.registerApp("YOUR_WECHAT_APP_ID");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        // The description repeats the title.
        msg.description = title;

        // 缩略图
        if (thumbnailPath != null) {
            // Runs only for a non-null path. With a null path the message goes out with no
            // thumbData at all.
            Bitmap bmp = BitmapFactory.decodeFile(thumbnailPath);
            if (bmp == null) {
                // An unreadable file falls back to the app icon.
                bmp = BitmapFactory.decodeResource(AirApplication.getInstance().getResources(), R.mipmap.icon);
            }
            // The bitmap is scaled to a 100-pixel square and converted to bytes, because thumbData
            // holds encoded bytes rather than a bitmap.
            Bitmap thumbBmp = FileKit.saleSquareImage(100, bmp);
            msg.thumbData = FileKit.bmpToByteArray(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is built from "webpage" by WeixinManager.
        req.transaction = WeixinManager.buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends to a chat; the Moments target uses the timeline scene instead.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        mWxapi.sendReq(req);

        // Posted with code 0 right after sendReq returns, before WeChat reports anything back.
        AirShareTargetShareResultEvent result = new AirShareTargetShareResultEvent(eventId);
        result.setErrorCode(0);
        EventBus.getDefault().post(result);
    }
}
