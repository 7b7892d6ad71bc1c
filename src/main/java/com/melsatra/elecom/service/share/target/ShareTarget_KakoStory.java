/*
 * KakaoStory share target for the com.kakao.story package that supports plain photos, plain videos
 * and links. Link shares of a created post and website shares both go through shareLinkWithSDK. It
 * gives the title and URL to the system text share and then posts a result event with error code 0
 * for the caller's eventId.
 */
package com.melsatra.elecom.service.share.target;

import android.app.Activity;

import com.melsatra.elecom.R;
import com.melsatra.elecom.api.apiresult.share.CreatePostResultData;
import com.melsatra.elecom.event.AirShareTargetShareResultEvent;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.ShareParamsWebSite;

import org.greenrobot.eventbus.EventBus;

public class ShareTarget_KakoStory extends ShareTarget {

    public ShareTarget_KakoStory() {
        super("kakaoStory", R.string.kakaostory_title, R.mipmap.kakaostory, "com.kakao.story", INSTALL_TIP.KAKAOSTORY, 13);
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
    protected void shareLinkToPlatform(int eventId, Activity activity, CreatePostResultData result, ShareParams shareParams) {
        shareLinkWithSDK(eventId, activity, getShareLinkTitle(result), result.url);
    }

    @Override
    public void websiteShare(int eventId, ShareParamsWebSite simpleShareParams) {
        shareLinkWithSDK(eventId, simpleShareParams.mActivity, getWebsiteShareTitle(simpleShareParams), simpleShareParams.mUrl);
    }

    /**
     * No Kakao SDK is called here. The success event is posted as soon as systemShareText returns,
     * and nothing here checks what the user then did with the share sheet.
     */
    private void shareLinkWithSDK(int eventId, Activity activity, String text, String url) {
        systemShareText(activity, text, url);
        AirShareTargetShareResultEvent event = new AirShareTargetShareResultEvent(eventId);
        event.setErrorCode(0);
        EventBus.getDefault().post(event);
    }
}
