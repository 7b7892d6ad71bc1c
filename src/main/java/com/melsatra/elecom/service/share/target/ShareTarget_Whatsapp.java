/*
 * Shares to WhatsApp and claims support for plain photos, plain videos and links without checking
 * that the app is installed. Both link entry points reach shareLinkWithSDK, which passes the title
 * and URL to systemShareText and then posts success at once.
 */
package com.melsatra.elecom.service.share.target;

import android.app.Activity;

import com.melsatra.elecom.R;
import com.melsatra.elecom.api.apiresult.share.CreatePostResultData;
import com.melsatra.elecom.event.AirShareTargetShareResultEvent;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.ShareParamsWebSite;

import org.greenrobot.eventbus.EventBus;

public class ShareTarget_Whatsapp extends ShareTarget {

    /**
     * Registers the target under the key "whatsapp" with the package name "com.whatsapp".
     */
    public ShareTarget_Whatsapp() {
        super("whatsapp", R.string.whatsapp_title, R.mipmap.whatsapp, "com.whatsapp", ShareTarget.INSTALL_TIP.WHATSAPP, 8);
    }

    /**
     * Always true, with no installed-app check, unlike the Weibo target.
     */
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
        shareLinkWithSDK(eventId, activity, getShareLinkTitle(result), result.url);
    }

    @Override
    public void websiteShare(int eventId, ShareParamsWebSite simpleShareParams) {
        shareLinkWithSDK(eventId, simpleShareParams.mActivity, getWebsiteShareTitle(simpleShareParams), simpleShareParams.mUrl);
    }

    /**
     * Success code 0 is posted as soon as systemShareText returns; no callback from the share
     * sheet is consulted, so the event does not depend on what the user does there.
     */
    private void shareLinkWithSDK(int eventId, Activity activity, String title, String shareUrl) {
        systemShareText(activity, title, shareUrl);
        AirShareTargetShareResultEvent resultEvent = new AirShareTargetShareResultEvent(eventId);
        resultEvent.setErrorCode(0);
        EventBus.getDefault().post(resultEvent);
    }

}
