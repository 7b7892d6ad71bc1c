/*
 * Shares links to Twitter by opening the Twitter Kit tweet composer, filled with the title, the
 * link and, when a thumbnail path is given, an image. Both post links and website shares reach the
 * same private method. That method posts a success event as soon as it has started the work, and
 * it doesn't wait for the composer or for the user.
 */
package com.melsatra.elecom.service.share.target;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.melsatra.elecom.R;
import com.melsatra.elecom.api.apiresult.share.CreatePostResultData;
import com.melsatra.elecom.event.AirShareTargetShareResultEvent;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.ShareParamsWebSite;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

/**
 * Twitter
 */
public class ShareTarget_Twitter extends ShareTarget {

    public ShareTarget_Twitter() {
        super("twitter", R.string.twitter_title, R.mipmap.twitter, "com.twitter.android", INSTALL_TIP.TWITTER, 2);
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
        // Argument order here is (title, thumbnailPath, url).
        shareLinkWithSDK(eventId, activity, getShareLinkTitle(result), getShareLinkThumbnailPath(shareParams), result.url);
    }

    @Override
    public void websiteShare(int eventId, ShareParamsWebSite simpleShareParams) {
        shareLinkWithSDK(eventId, simpleShareParams.mActivity, getWebsiteShareTitle(simpleShareParams), simpleShareParams.mThumbnailPath, simpleShareParams.mUrl);
    }

    private void shareLinkWithSDK(int eventId, Activity activity, String title, String thumbnailPath, String url) {
        if (thumbnailPath != null) {
            // The thumbnail is scanned first so the composer can be given a content uri. The
            // composer is built and shown only inside the scan callback.
            MediaScannerConnection.scanFile(activity, new String[]{thumbnailPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    TweetComposer.Builder builder = new TweetComposer.Builder(activity);
                    builder.text(title);
                    // The scanner passes a null uri when the scan fails. In that case the tweet is
                    // shown with text and link but no image.
                    if (uri != null) {
                        builder.image(uri);
                    }

                    try {
                        // A malformed url is only logged, and the composer still opens without a
                        // link.
                        URL mUrl = new URL(url);
                        builder.url(mUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    builder.show();
                }
            });
        } else {
            // With no thumbnail, the composer gets text and link only and opens straight away.
            TweetComposer.Builder builder = new TweetComposer.Builder(activity);
            builder.text(title);

            try {
                URL mUrl = new URL(url);
                builder.url(mUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            builder.show();
        }
        // Posted with code 0 right after starting. In the thumbnail branch this happens before the
        // scan callback has opened the composer.
        AirShareTargetShareResultEvent result = new AirShareTargetShareResultEvent(eventId);
        result.setErrorCode(0);
        EventBus.getDefault().post(result);
    }
}
