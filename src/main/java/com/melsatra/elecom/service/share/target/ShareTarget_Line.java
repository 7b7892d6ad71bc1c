/*
 * LINE share target for jp.naver.line.android that supports plain photos, plain videos and links.
 * It picks a share way from two facts: whether the media is a photo and whether it is a 360
 * panorama. Link shares of created posts and website shares both go through the system text share,
 * followed by a result event with error code 0 for the eventId.
 */
package com.melsatra.elecom.service.share.target;

import android.app.Activity;

import com.melsatra.elecom.R;
import com.melsatra.elecom.api.apiresult.share.CreatePostResultData;
import com.melsatra.elecom.event.AirShareTargetShareResultEvent;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.ShareParamsWebSite;
import com.melsatra.elecom.service.share.ShareType;
import com.melsatra.elecom.service.share.ShareWay;

import org.greenrobot.eventbus.EventBus;

public class ShareTarget_Line extends ShareTarget {

    public ShareTarget_Line() {
        super("line", R.string.line_title, R.mipmap.line, "jp.naver.line.android", INSTALL_TIP.LINE, 10);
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
        // Truth table: a photo with PANORAMA360 gives LOCAL_TO_SHARE, a photo of any other type
        // gives THIRD_PART_API, a non-photo with PANORAMA360 gives INSTA360, and a non-photo of
        // any other type gives LOCAL_TO_SHARE.
        boolean is360 = shareParams.mShareType == ShareType.PANORAMA360;
        if (shareParams.mIsPhoto && is360) {
            return ShareWay.LOCAL_TO_SHARE;
        } else if (shareParams.mIsPhoto && !is360) {
            return ShareWay.THIRD_PART_API;
        } else if (!shareParams.mIsPhoto && is360) {
            return ShareWay.INSTA360;
        } else {
            return ShareWay.LOCAL_TO_SHARE;
        }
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
     * The success event is posted right after systemShareText returns, whatever the user does next
     * in the share sheet.
     */
    private void shareLinkWithSDK(int eventId, Activity activity, String text, String url) {
        systemShareText(activity, text, url);
        AirShareTargetShareResultEvent event = new AirShareTargetShareResultEvent(eventId);
        event.setErrorCode(0);
        EventBus.getDefault().post(event);
    }
}
