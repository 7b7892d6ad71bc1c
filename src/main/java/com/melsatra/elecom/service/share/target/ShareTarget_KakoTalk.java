/*
 * KakaoTalk share target that builds a KakaoTalk link message with the Kakao link SDK, both for
 * links to created posts and for website shares. Each path passes a title, a thumbnail URL and a
 * link URL to shareLinkWithSDK. That method adds the text, an optional 90x90 image and a web
 * button, marks the message forwardable and sends it. A result event for the same eventId follows
 * the send.
 */
package com.melsatra.elecom.service.share.target;

import android.app.Activity;

import com.melsatra.elecom.R;
import com.melsatra.elecom.api.apiresult.share.CreatePostResultData;
import com.melsatra.elecom.event.AirShareTargetShareResultEvent;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.ShareParamsWebSite;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.Utils;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;

import org.greenrobot.eventbus.EventBus;

public class ShareTarget_KakoTalk extends ShareTarget {

    public ShareTarget_KakoTalk() {
        super("kakaoTalk", R.string.kakaotalk_title, R.mipmap.kakaotalk, "com.kakao.talk", INSTALL_TIP.KAKAOTALK, 12);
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
        // Post shares use the server result's thumb and url, and website shares use the page's
        // thumbnail URL and URL.
        shareLinkWithSDK(eventId, activity, getShareLinkTitle(result), result.thumb, result.url);
    }

    @Override
    public void websiteShare(int eventId, ShareParamsWebSite simpleShareParams) {
        shareLinkWithSDK(eventId, simpleShareParams.mActivity, getWebsiteShareTitle(simpleShareParams), simpleShareParams.mThumbnailUrl, simpleShareParams.mUrl);
    }

    /**
     * Any exception from the SDK is printed, and a failed result event is posted for this
     * eventId.
     */
    private void shareLinkWithSDK(int eventId, Activity activity, String text, String thumbnail, String url) {
        try {
            KakaoLink kakaoLink = KakaoLink.getKakaoLink(activity);
            KakaoTalkLinkMessageBuilder kakaotalkLinkBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
            kakaotalkLinkBuilder.addText(text);
            // The image is optional. A thumbnail that Utils.isEmpty rejects is skipped, which
            // leaves the message as text plus button.
            if (!Utils.isEmpty(thumbnail)) {
                kakaotalkLinkBuilder.addImage(thumbnail, 90, 90);
            }
            // The same title string labels the web button, which opens url.
            kakaotalkLinkBuilder.addWebButton(text, url);
            kakaotalkLinkBuilder.setForwardable(true);
            kakaoLink.sendMessage(kakaotalkLinkBuilder, activity);
            // Success is posted only if sendMessage returns without throwing. An exception in any
            // earlier builder step skips this and goes to the catch block.
            AirShareTargetShareResultEvent event = new AirShareTargetShareResultEvent(eventId);
            event.setErrorCode(0);
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
            AirShareTargetShareResultEvent event = new AirShareTargetShareResultEvent(eventId);
            event.setErrorCode(AppConstants.ErrorCode.ERROR);
            EventBus.getDefault().post(event);
        }
    }
}
