/*
 * Fills the capture screen's live-stream header for the platform set in the pending live-start
 * event. It sets the platform badge and name, the YouTube broadcast panel and title, and a
 * "bitrate Mbps / height P" label. Resolution and bitrate come from AirCaptureManager for LIVE
 * mode and that platform. getInstance keeps one shared scene and builds a new one whenever a
 * different CaptureActivity is passed in.
 */
package com.melsatra.elecom.ui.capture.liveScene;

import android.text.TextUtils;

import com.melsatra.elecom.R;
import com.melsatra.elecom.event.OnLiveStartEvent;
import com.melsatra.elecom.live.LiveManager;
import com.melsatra.elecom.live.LivePlatformManager;
import com.melsatra.elecom.service.AirCaptureManager;
import com.melsatra.elecom.service.camera.setting.CaptureResolution;
import com.melsatra.elecom.ui.capture.CaptureActivity;
import com.melsatra.elecom.util.UIKit;

public class PanoLiveScene extends BaseScene{

    /**
     * Shared instance handed out by getInstance; it is replaced, not reused, when the caller's
     * activity differs from the stored one.
     */
    private static PanoLiveScene mInstance;

    public PanoLiveScene(CaptureActivity captureActivity) {
        super(captureActivity);
    }

    /**
     * Returns the cached scene unless none exists yet or the activity differs from
     * mCaptureActivity. In either of those cases it builds a new scene for the given activity and
     * updates both statics, so callers after an activity change get a scene made for the new
     * activity.
     */
    public static PanoLiveScene getInstance(CaptureActivity captureActivity) {
        // This is a reference comparison, so any other activity object causes a rebuild.
        if (mInstance == null || captureActivity != mCaptureActivity) {
            mInstance = new PanoLiveScene(captureActivity);
            // mCaptureActivity is assigned inside this static method, so it is a static field
            // shared by every scene; it is set only after the constructor has run.
            mCaptureActivity = captureActivity;
        }
        return mInstance;
    }

    @Override
    public void setPlatformEntry() {
        // The platform and the YouTube info both come from the event held by LivePlatformManager.
        // A null event makes this call fail, so the event must be set before the scene is
        // refreshed.
        OnLiveStartEvent event = LivePlatformManager.getInstance().getOnLiveStartEvent();
        int platform = event.getPlatform();
        // Resolution and bitrate are looked up before any branch, so they are fetched even for a
        // platform value that changes no view.
        CaptureResolution resolution = AirCaptureManager.getInstance().getCaptureResolution(AirCaptureManager.CaptureMode.LIVE, platform);
        int bitrate = AirCaptureManager.getInstance().getBitrate(AirCaptureManager.CaptureMode.LIVE, platform);

        // Each known platform value picks its own badge drawable and name. Any other value leaves
        // every view as it was.
        if (platform == LiveManager.PLATFORM_FACEBOOK) {
            mCaptureLivePlatForm.setBackground(mCaptureActivity.getResources().getDrawable(R.drawable.live_fb_selector));
            mCaptureLivePlatformWord.setText(R.string.live_choice_facebook);
            UIKit.setVisible(mCaptureLiveInfo, false);
            UIKit.setVisible(mCaptureTvResolutionBitrate, true);
            UIKit.setVisible(mCaptureTvBitrate, false);
            // Clears any title left over from an earlier call for YouTube.
            mCaptureYtChannelTitle.setText("");
            if (resolution == CaptureResolution.CAPTURE_960P) {
                // 960P is shown as 1080P
                mCaptureTvResolutionBitrate.setText(bitrate + "Mbps / 1080P");
            } else {
                // For example, a bitrate of 4 and an mHeight of 720 give "4Mbps / 720P";
                // resolution must be non-null here.
                mCaptureTvResolutionBitrate.setText(bitrate + "Mbps / " + resolution.mHeight + "P");
            }
        } else if (platform == LiveManager.PLATFORM_YOUTUBE) {
            mCaptureLivePlatForm.setBackground(mCaptureActivity.getResources().getDrawable(R.drawable.live_yt_selector));
            mCaptureLivePlatformWord.setText(R.string.live_choice_youtube);
            // The info panel is shown only when a YouTube info object exists and carries a
            // non-empty broadcast id. A missing object or empty id hides the panel and clears the
            // title.
            if (event.getYtLiveInfo() != null && !TextUtils.isEmpty(event.getYtLiveInfo().getBroadcastId())) {
                UIKit.setVisible(mCaptureLiveInfo, true);
                // An empty title leaves mCaptureYtChannelTitle holding whatever text it had
                // before, while the panel is still shown.
                if (!TextUtils.isEmpty(event.getYtLiveInfo().getTitle())) {
                    mCaptureYtChannelTitle.setText(event.getYtLiveInfo().getTitle());
                }
            } else {
                UIKit.setVisible(mCaptureLiveInfo, false);
                mCaptureYtChannelTitle.setText("");
            }
            UIKit.setVisible(mCaptureTvResolutionBitrate, true);
            UIKit.setVisible(mCaptureTvBitrate, false);
            // YouTube prints the raw height, so a 960P resolution reads "960P" here, unlike the
            // Facebook branch.
            mCaptureTvResolutionBitrate.setText(bitrate + "Mbps / " + resolution.mHeight + "P");
        }else if (platform == LiveManager.PLATFORM_RTMP){
            // RTMP and Weibo set the same views the same way: no info panel, an empty title and
            // the plain bitrate/height label. Only the badge drawable and the name string differ.
            mCaptureLivePlatForm.setBackground(mCaptureActivity.getResources().getDrawable(R.drawable.live_rtmp_selector));
            mCaptureLivePlatformWord.setText(R.string.capture_live_rtmp);
            UIKit.setVisible(mCaptureLiveInfo, false);
            mCaptureYtChannelTitle.setText("");
            UIKit.setVisible(mCaptureTvResolutionBitrate, true);
            UIKit.setVisible(mCaptureTvBitrate, false);
            mCaptureTvResolutionBitrate.setText(bitrate + "Mbps / " + resolution.mHeight + "P");
        }else if (platform == LiveManager.PLATFORM_WEIBO){
            mCaptureLivePlatForm.setBackground(mCaptureActivity.getResources().getDrawable(R.drawable.live_weibo_selector));
            mCaptureLivePlatformWord.setText(R.string.live_choice_weibo);
            UIKit.setVisible(mCaptureLiveInfo, false);
            mCaptureYtChannelTitle.setText("");
            UIKit.setVisible(mCaptureTvResolutionBitrate, true);
            UIKit.setVisible(mCaptureTvBitrate, false);
            mCaptureTvResolutionBitrate.setText(bitrate + "Mbps / " + resolution.mHeight + "P");
        }
    }

}
