/*
 * Link share target, always reported as installed, that opens ShareLinkSuccessActivity with the
 * share URL and thumbnail instead of handing off to another app. Post shares pass the ShareParams
 * and the server's thumb URL. Website shares pass no ShareParams but do pass both a thumbnail URL
 * and a local thumbnail path. openLinkActivity posts a success result event as soon as
 * startActivity returns.
 */
package com.melsatra.elecom.service.share.target;

import android.app.Activity;
import android.content.Intent;

import com.melsatra.elecom.R;
import com.melsatra.elecom.api.apiresult.share.CreatePostResultData;
import com.melsatra.elecom.event.AirShareTargetShareResultEvent;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.ShareParamsWebSite;
import com.melsatra.elecom.ui.share.ShareLinkSuccessActivity;

import org.greenrobot.eventbus.EventBus;

public class ShareTarget_Link extends ShareTarget {

    public ShareTarget_Link() {
        super("link", R.string.link_title, R.mipmap.ic_link, null, null, 0);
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
    public boolean isInstalled() {
        return true;
    }

    @Override
    protected void shareLinkToPlatform(int eventId, Activity activity, CreatePostResultData result, ShareParams shareParams) {
        // A null thumbPath is passed here, so a post share never sets the thumbnailPath extra.
        openLinkActivity(eventId, activity, shareParams, result.thumb, null, result.url);
    }

    @Override
    public void websiteShare(int eventId, ShareParamsWebSite simpleShareParams) {
        // A null shareParams is passed here, so a website share never sets the shareParams extra.
        openLinkActivity(eventId, simpleShareParams.mActivity, null, simpleShareParams.mThumbnailUrl, simpleShareParams.mThumbnailPath, simpleShareParams.mUrl);
    }

    private void openLinkActivity(int eventId, Activity activity, ShareParams shareParams, String thumbUrl, String thumbPath, String url) {
        Intent intent = new Intent(activity, ShareLinkSuccessActivity.class);
        // Each extra is added only when its value is non-null, so the activity finds the key
        // missing rather than mapped to null.
        if (url != null) {
            intent.putExtra("url", url);
        }
        if (shareParams != null) {
            intent.putExtra("shareParams", shareParams);
        }
        if (thumbUrl != null) {
            intent.putExtra("thumbnailUrl", thumbUrl);
        }
        if (thumbPath != null) {
            intent.putExtra("thumbnailPath", thumbPath);
        }
        activity.startActivity(intent);
        AirShareTargetShareResultEvent event = new AirShareTargetShareResultEvent(eventId);
        event.setErrorCode(0);
        EventBus.getDefault().post(event);
    }
}
