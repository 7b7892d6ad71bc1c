package com.melsatra.elecom.ui.capture.liveScene;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.capture.CaptureActivity;
import com.melsatra.elecom.ui.view.dialog.AirInfoDialog;
import com.melsatra.elecom.util.UIKit;

/**
 * The live part of the capture screen for one live mode: which controls show before, while
 * connecting, during and after a live. Subclasses fill the platform badge and label. The views are
 * looked up by id on the activity.
 */
public abstract class BaseScene {

    /**
     * The activity of the live scene last handed out by PanoLiveScene.getInstance.
     */
    protected static CaptureActivity mCaptureActivity;

    /**
     * The activity whose views this scene drives.
     */
    protected final CaptureActivity mActivity;

    protected ImageButton mCaptureLivePlatForm;
    protected TextView mCaptureLivePlatformWord;
    protected ImageView mCaptureLiveInfo;
    protected TextView mCaptureTvResolutionBitrate;
    protected TextView mCaptureTvBitrate;
    protected TextView mCaptureYtChannelTitle;
    protected TextView mCaptureTvLiveMsg;
    protected Button mCaptureShutter;
    protected View mCaptureModePanel;
    protected View mCaptureCircularProgress;
    protected View mLiveDynamicContainer;
    protected View mCaptureTimeCounter;
    protected View mCaptureBack;
    protected View mCaptureThumb;
    protected View mStopYtLive;
    protected CheckBox mCaptureSetting;
    protected CheckBox mCaptureLiveSetting;

    public BaseScene(CaptureActivity captureActivity) {
        mActivity = captureActivity;
        mCaptureLivePlatForm = captureActivity.findViewById(R.id.capture_live_platform);
        mCaptureLivePlatformWord = captureActivity.findViewById(R.id.capture_live_platform_word);
        mCaptureLiveInfo = captureActivity.findViewById(R.id.capture_live_info);
        mCaptureTvResolutionBitrate = captureActivity.findViewById(R.id.capture_tv_resolution_bitrate);
        mCaptureTvBitrate = captureActivity.findViewById(R.id.capture_tv_bitrate);
        mCaptureYtChannelTitle = captureActivity.findViewById(R.id.capture_yt_channel_title);
        mCaptureTvLiveMsg = captureActivity.findViewById(R.id.capture_tv_live_msg);
        mCaptureShutter = captureActivity.findViewById(R.id.capture_shutter);
        mCaptureModePanel = captureActivity.findViewById(R.id.capture_mode_panel);
        mCaptureCircularProgress = captureActivity.findViewById(R.id.capture_circularProgress);
        mLiveDynamicContainer = captureActivity.findViewById(R.id.fl_live_dynamic_container);
        mCaptureTimeCounter = captureActivity.findViewById(R.id.capture_time_counter);
        mCaptureBack = captureActivity.findViewById(R.id.capture_back);
        mCaptureThumb = captureActivity.findViewById(R.id.capture_thumb);
        mStopYtLive = captureActivity.findViewById(R.id.stop_yt_live);
        mCaptureSetting = captureActivity.findViewById(R.id.capture_setting);
        mCaptureLiveSetting = captureActivity.findViewById(R.id.capture_live_setting);
    }

    /**
     * Fills the platform badge and the resolution/bitrate label from the stored live platform.
     */
    public abstract void setPlatformEntry();

    /**
     * The live mode before a live: platform, live settings and label shown; photo controls hidden.
     */
    public void display() {
        mCaptureShutter.setBackgroundResource(R.drawable.live_select_btn_play);
        mCaptureShutter.setSelected(false);
        UIKit.setVisible(mCaptureThumb, false);
        UIKit.setVisible(mCaptureSetting, false);
        UIKit.setVisible(mCaptureLiveSetting, true);
        UIKit.setVisible(mCaptureLivePlatForm, true);
        UIKit.setVisible(mCaptureTvResolutionBitrate, true);
        UIKit.setVisible(mCaptureTimeCounter, false);
        UIKit.setVisible(mCaptureCircularProgress, false);
        UIKit.setVisible(mStopYtLive, false);
        UIKit.setVisible(mCaptureModePanel, true);
        mCaptureTvLiveMsg.setText("");
        mCaptureYtChannelTitle.setVisibility(View.VISIBLE);
    }

    public void showLiveDynamicView() {
        mLiveDynamicContainer.setVisibility(View.VISIBLE);
        mCaptureTvLiveMsg.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the connecting state, then asks the activity to start the live.
     */
    public void liveConnectDisplay() {
        UIKit.setVisible(mCaptureCircularProgress, true);
        UIKit.setVisible(mCaptureModePanel, false);
        mCaptureShutter.setEnabled(false);
        mCaptureBack.setEnabled(false);
        mCaptureLiveSetting.setChecked(false);
        mActivity.startLive();
    }

    /**
     * The platform reported "success": the stream is up.
     */
    public void liveConnectingDisplay() {
        UIKit.setVisible(mCaptureCircularProgress, false);
        UIKit.setVisible(mCaptureModePanel, false);
        UIKit.setVisible(mCaptureTimeCounter, true);
        mCaptureTvLiveMsg.setVisibility(View.VISIBLE);
        mCaptureShutter.setEnabled(true);
        if (mStopYtLive.getVisibility() != View.VISIBLE) {
            // Platforms other than YouTube stop with the shutter, shown as a stop button.
            mCaptureShutter.setBackgroundResource(R.drawable.video_select_btn);
            mCaptureShutter.setSelected(true);
        }
    }

    public void liveDisconnectingDisplay() {
        UIKit.setVisible(mCaptureCircularProgress, true);
        mCaptureShutter.setEnabled(false);
    }

    public void liveResetDisplay() {
        mCaptureBack.setEnabled(true);
        mCaptureShutter.setEnabled(true);
        display();
        setPlatformEntry();
    }

    public void liveEndForPlatform(int platform) {
        UIKit.setVisible(mStopYtLive, false);
        mCaptureTvLiveMsg.setText("");
        mCaptureTvLiveMsg.setVisibility(View.INVISIBLE);
    }

    /**
     * Sums up the live that is ending: its running time and stream settings.
     */
    public void showLiveParamsDialog() {
        TextView timeText = mActivity.findViewById(R.id.capture_time_counter_text);
        new AirInfoDialog()
                .addText(mActivity.getString(R.string.live_title))
                .addText(timeText.getText().toString())
                .addText(mCaptureTvResolutionBitrate.getText().toString())
                .setCancelBtnVisible(false)
                .show(mActivity.getSupportFragmentManager(), "dialog_live_params");
    }
}
