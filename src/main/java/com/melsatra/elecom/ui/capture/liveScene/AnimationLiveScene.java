/*
 * Fills the capture screen's platform badge and label for the live-animation mode. The platform
 * comes from the current OnLiveStartEvent, and the resolution and bitrate are looked up for
 * LIVE_ANIMATION on that platform. One scene is kept per CaptureActivity, and the state changes
 * come from BaseScene.
 */
package com.melsatra.elecom.ui.capture.liveScene;

import com.melsatra.elecom.R;
import com.melsatra.elecom.event.OnLiveStartEvent;
import com.melsatra.elecom.live.LiveManager;
import com.melsatra.elecom.live.LivePlatformManager;
import com.melsatra.elecom.service.AirCaptureManager;
import com.melsatra.elecom.service.camera.setting.CaptureResolution;
import com.melsatra.elecom.ui.capture.CaptureActivity;
import com.melsatra.elecom.util.UIKit;

/**
 * Live-animation scene: the rendered little-planet view is streamed, so the label shows the
 * LIVE_ANIMATION resolution and bitrate of the stored platform.
 */
public class AnimationLiveScene extends BaseScene {

    /**
     * Holds the last scene handed out; getInstance replaces it when asked for a different
     * activity.
     */
    private static AnimationLiveScene mInstance;

    public AnimationLiveScene(CaptureActivity captureActivity) {
        super(captureActivity);
    }

    /**
     * The scene holds views of one activity, so a recreated CaptureActivity gets a new scene
     * instead of the old one bound to dead views.
     */
    public static AnimationLiveScene getInstance(CaptureActivity captureActivity) {
        if (mInstance == null || captureActivity != mInstance.mActivity) {
            mInstance = new AnimationLiveScene(captureActivity);
        }
        return mInstance;
    }

    @Override
    public void setPlatformEntry() {
        // This assumes a current event has been set in LivePlatformManager.
        OnLiveStartEvent event = LivePlatformManager.getInstance().getOnLiveStartEvent();
        int platform = event.getPlatform();
        CaptureResolution resolution = AirCaptureManager.getInstance().getCaptureResolution(AirCaptureManager.CaptureMode.LIVE_ANIMATION, platform);
        int bitrate = AirCaptureManager.getInstance().getBitrate(AirCaptureManager.CaptureMode.LIVE_ANIMATION, platform);

        int badge;
        int word;
        switch (platform) {
            case LiveManager.PLATFORM_FACEBOOK:
                badge = R.drawable.live_fb_selector;
                word = R.string.live_choice_facebook;
                break;
            case LiveManager.PLATFORM_YOUTUBE:
                badge = R.drawable.live_yt_selector;
                word = R.string.live_choice_youtube;
                break;
            case LiveManager.PLATFORM_WEIBO:
                badge = R.drawable.live_weibo_selector;
                word = R.string.live_choice_weibo;
                break;
            case LiveManager.PLATFORM_RTMP:
                badge = R.drawable.live_rtmp_selector;
                word = R.string.capture_live_rtmp;
                break;
            // An unknown platform returns here, so the badge, label and texts keep their previous
            // values.
            default:
                return;
        }
        mCaptureLivePlatForm.setBackground(mActivity.getResources().getDrawable(badge));
        mCaptureLivePlatformWord.setText(word);
        // The live-info button and channel title show only for YouTube with a non-empty broadcast
        // id; otherwise the title is cleared.
        boolean hasYtBroadcast = platform == LiveManager.PLATFORM_YOUTUBE && event.getYtLiveInfo() != null
                && !event.getYtLiveInfo().getBroadcastId().isEmpty();
        UIKit.setVisible(mCaptureLiveInfo, hasYtBroadcast);
        mCaptureYtChannelTitle.setText(hasYtBroadcast ? event.getYtLiveInfo().getTitle() : "");
        UIKit.setVisible(mCaptureTvResolutionBitrate, true);
        UIKit.setVisible(mCaptureTvBitrate, false);
        // A bitrate of 8 and a height of 1080 give "8Mbps / 1080P"; the separate bitrate text is
        // hidden above.
        mCaptureTvResolutionBitrate.setText(bitrate + "Mbps / " + resolution.mHeight + "P");
    }
}
