/*
 * Messenger share target for the com.facebook.orca package that supports plain photos, plain
 * videos and links. Link shares of created posts and website shares both pass a title and URL to
 * shareLinkWithSDK. That method uses the system text share and then posts a result event with
 * error code 0 for the caller's eventId.
 */
package com.melsatra.elecom.service.share.target;

import android.app.Activity;

import com.melsatra.elecom.R;
import com.melsatra.elecom.api.apiresult.share.CreatePostResultData;
import com.melsatra.elecom.event.AirShareTargetShareResultEvent;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.ShareParamsWebSite;

import org.greenrobot.eventbus.EventBus;

public class ShareTarget_Messenger extends ShareTarget {

    public ShareTarget_Messenger() {
        super("messenger", R.string.messenger_title, R.mipmap.messenger, "com.facebook.orca", INSTALL_TIP.MESSENGER, 9);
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
     * No Messenger SDK is used here. Success is posted as soon as systemShareText returns, without
     * waiting for or checking any outcome of the share.
     */
    private void shareLinkWithSDK(int eventId, Activity activity, String text, String url) {
        systemShareText(activity, text, url);
        AirShareTargetShareResultEvent event = new AirShareTargetShareResultEvent(eventId);
        event.setErrorCode(0);
        EventBus.getDefault().post(event);
    }
}
