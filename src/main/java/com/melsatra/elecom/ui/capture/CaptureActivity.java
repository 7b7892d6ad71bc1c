/*
 * Drives the camera page: it previews the camera through a CaptureFragment and lets the user take
 * photos, record video, or run one of two live-stream modes picked from a radio group. Settings
 * are stored per mode in AirCaptureManager. updateSetting copies them into this activity's fields
 * and pushes any change to the fragment or to AirCamera, and updateUI redraws the controls from
 * those fields and the camera status. AirCamera reports back through onAirCameraStatusChange,
 * which checks in turn for a finished photo, a running recording, a finished recording and a
 * finished stream. Streaming runs through LiveManager, a BaseScene and liveListener, and stopLive
 * unwinds it.
 */
package com.melsatra.elecom.ui.capture;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.melsatra.android.gpuimage.extra.impl.BeautifyTypeFilter;
import com.melsatra.elecom.R;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.analytics.param.capture.OpenCameraPreviewParam;
import com.melsatra.elecom.analytics.param.capture.RecordVideoParam;
import com.melsatra.elecom.analytics.param.capture.RecordVideoSuccessParam;
import com.melsatra.elecom.analytics.param.capture.TakePhotoParam;
import com.melsatra.elecom.analytics.param.live.ClickLiveBtnParam;
import com.melsatra.elecom.analytics.param.live.CreateLiveSuccess;
import com.melsatra.elecom.analytics.param.live.FbStartLiveSuccessParam;
import com.melsatra.elecom.analytics.param.live.StopLiveParam;
import com.melsatra.elecom.analytics.param.live.StopLivePlatformParam;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.camera.AirCameraInfo;
import com.melsatra.elecom.event.AirCameraStatusChangeEvent;
import com.melsatra.elecom.event.AirWbShowLiveEvent;
import com.melsatra.elecom.event.PlatformSelectEvent;
import com.melsatra.elecom.event.RefreshCaptureThumbEvent;
import com.melsatra.elecom.event.RefreshGalleryEvent;
import com.melsatra.elecom.live.LiveListener;
import com.melsatra.elecom.live.LiveManager;
import com.melsatra.elecom.live.LivePlatformManager;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.model.weibo.WbLiveInfo;
import com.melsatra.elecom.service.AirCaptureManager;
import com.melsatra.elecom.service.AirCaptureManager.CaptureMode;
import com.melsatra.elecom.service.AirLanguageManager;
import com.melsatra.elecom.service.AirLocationManager;
import com.melsatra.elecom.service.AirSensorManager;
import com.melsatra.elecom.service.camera.setting.CameraStreamResolution;
import com.melsatra.elecom.service.camera.setting.CaptureResolution;
import com.melsatra.elecom.service.camera.setting.CaptureSetting;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilter;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilterOriginal;
import com.melsatra.elecom.service.work.GalleryManager;
import com.melsatra.elecom.service.work.LocalWorkStorage;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.CheckCameraDevice;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.capture.components.CaptureCountDownView;
import com.melsatra.elecom.ui.capture.components.CaptureFlash;
import com.melsatra.elecom.ui.capture.components.CaptureThumb;
import com.melsatra.elecom.ui.capture.liveScene.AnimationLiveScene;
import com.melsatra.elecom.ui.capture.liveScene.BaseScene;
import com.melsatra.elecom.ui.capture.liveScene.PanoLiveScene;
import com.melsatra.elecom.ui.fragment.CaptureFragment;
import com.melsatra.elecom.ui.home.MainActivity;
import com.melsatra.elecom.ui.setting.QuestionAndHelpActivity;
import com.melsatra.elecom.ui.view.CircularProgress;
import com.melsatra.elecom.ui.view.dialog.AirConfirmDialog;
import com.melsatra.elecom.ui.view.dialog.AirInfoDialog;
import com.melsatra.elecom.ui.view.popupwindow.BeautyFilterPopupWindow;
import com.melsatra.elecom.ui.view.popupwindow.BitratePopupWindow;
import com.melsatra.elecom.ui.view.popupwindow.CaptureSettingPopupWindow;
import com.melsatra.elecom.ui.view.popupwindow.ExposurePopupWindow;
import com.melsatra.elecom.ui.view.popupwindow.LatencyPopupWindow;
import com.melsatra.elecom.ui.view.popupwindow.ResolutionPopupWindow;
import com.melsatra.elecom.ui.view.popupwindow.StyleFilterPopupWindow;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.StrKit;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.elecom.util.UIKit;
import com.melsatra.elecom.util.Utils;
import com.melsatra.elecom.widget.dialog.CommonConfirmDialog;
import com.melsatra.elecom.widget.dialog.DialogUtil;
import com.melsatra.elecom.widget.dialog.LiveAnimitionGuideDialog;
import com.melsatra.elecom.widget.dialog.LiveInfoDialog;
import com.melsatra.elecom.widget.dialog.LiveSureDialogFragment;
import com.melsatra.elecom.widget.toast.InstaToast;
import com.melsatra.insta360.sdk.render.renderer.strategy.FishEyeStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.LittleStarStrategy;
import com.melsatra.insta360.sdk.render.util.CaptureConfig;
import com.melsatra.insta360.sdk.render.util.CaptureScreenCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The m-prefixed setting fields cache what AirCaptureManager holds for the current mode. Each
 * update method compares the manager's value with its cache and only touches the fragment or
 * camera when they differ, so repeated refreshes do not rebuild filters or restart the stream.
 * mCaptureMode starts as CAPTURE (set in initData) and steers the shutter, hardware keys,
 * lifecycle handling and updateUI.
 */
@CheckCameraDevice
@LayoutId(R.layout.activity_capture)
public class CaptureActivity extends BaseActivity implements AirCamera.IAirCameraCallback, CaptureFragment.ILiveAnimitionCallback {

    private static final Logger sLogger = Logger.getLogger(CaptureActivity.class);

    /**
     * Same text as the platform's connectivity-change broadcast. startLive registers
     * wifiStateReceiver for it so that a network switch during a stream can end the stream.
     */
    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Fragment tag for the agreement dialog shown by showCaptureAgreement.
     */
    private static final String TAG_DIALOG_CAPTURE_AGEEMENT = "tag_dialog_capture_ageement";

    @Bind(R.id.capture_root)
    FrameLayout mCaptureRoot;

    /**
     * Holds the last saved preview frame or a bundled placeholder. updateUI shows it whenever the
     * camera is not READY and hides it once the camera is ready.
     */
    @Bind(R.id.capture_last_frame)
    ImageView mCaptureLastFrame;

    /**
     * Resized and shifted once, on first focus, so that the preview area lines up under the header
     * bar rather than the control panel.
     */
    @Bind(R.id.capture_fragment_container)
    FrameLayout mCaptureFragmentContainer;

    /**
     * Its on-screen bounds, measured on first focus, become the small live-animation rectangle
     * that liveListener scales up to the stream resolution.
     */
    @Bind(R.id.capture_window_area)
    FrameLayout mCaptureWindowArea;

    @Bind(R.id.capture_header_bar)
    LinearLayout mCaptureHeaderBar;

    @Bind(R.id.capture_back)
    ImageView mCaptureBack;

    @Bind(R.id.capture_logo)
    ImageView mCaptureLogo;

    @Bind(R.id.capture_help)
    ImageView mCaptureHelp;

    @Bind(R.id.capture_control_header)
    FrameLayout mCaptureControlHeader;

    /**
     * Shows the bitrate in Mbps and the mode-specific resolution name. Every updateUI refreshes
     * the text, but only photo and video modes set its visibility (hidden); the live branches
     * leave visibility as it was.
     */
    @Bind(R.id.capture_tv_resolution_bitrate)
    TextView mCaptureTvResolutionBitrate;

    @Bind(R.id.capture_filter)
    CheckBox mCaptureFilter;

    @Bind(R.id.capture_anti_shake)
    CheckBox mCaptureAntiShake;

    @Bind(R.id.capture_setting)
    CheckBox mCaptureSetting;

    /**
     * Shares mCaptureSettingOnCheckChangeListener with mCaptureSetting, so either box opens the
     * same settings popup.
     */
    @Bind(R.id.capture_live_setting)
    CheckBox mCaptureLiveSetting;

    /**
     * Opens platform choice. updateUI disables it while a stream is living or stopping.
     */
    @Bind(R.id.capture_live_platform)
    ImageButton mCaptureLivePlatForm;

    @Bind(R.id.capture_control_panel)
    LinearLayout mCaptureControlPanel;

    @Bind(R.id.capture_thumb)
    CaptureThumb mCaptureThumb;

    @Bind(R.id.capture_shutter)
    Button mCaptureShutter;

    @Bind(R.id.capture_flash)
    CaptureFlash mCaptureFlash;

    @Bind(R.id.capture_time_counter_text)
    TextView mCaptureTimeText;

    @Bind(R.id.capture_time_counter_red_dot)
    ImageView mCaptureRedPoint;

    /**
     * While recording, shows the estimated recorded size over the storage budget, as built by
     * getRecordStorageSpace.
     */
    @Bind(R.id.capture_record_storage)
    TextView mCaptureRecordStorage;

    @Bind(R.id.capture_time_counter)
    LinearLayout mCaptureTimeCounter;

    /**
     * Toggles the fragment's extra panorama view for the current mode. updateUI hides the switch
     * in both live modes.
     */
    @Bind(R.id.capture_panorama_switch)
    CheckBox mCapturePanoramaSwitch;

    /**
     * Self-timer for photos. It only runs when mLatency is above zero, and its listener calls
     * doCapture when the count ends.
     */
    @Bind(R.id.capture_count_down_view)
    CaptureCountDownView mCaptureCountDownView;

    @Bind(R.id.capture_tv_bitrate)
    TextView mCaptureTvBitrate;

    /**
     * Receives any livingMsg text that is not one of the known control messages.
     */
    @Bind(R.id.capture_tv_live_msg)
    TextView mCaptureTvLiveMsg;

    @Bind(R.id.capture_yt_channel_title)
    TextView mCaptureYtChannelTitle;

    /**
     * Stop button used only for YouTube streams. It is made visible on the success message and
     * routed to the exit dialog.
     */
    @Bind(R.id.stop_yt_live)
    ImageButton liveStopYt;

    @Bind(R.id.fl_live_dynamic_container)
    FrameLayout mFLLiveDynamicContainer;

    /**
     * Created in initUI. updateUI and the update methods call it directly, so they rely on initUI
     * having run first.
     */
    private CaptureFragment mCaptureFragment;

    @Bind(R.id.capture_circularProgress)
    CircularProgress mCaptureCircularProgress;

    @Bind(R.id.capture_live_info)
    ImageView mCaptureLiveInfo;

    /**
     * After initData, this group is the only place mCaptureMode changes. Its listener then reloads
     * the settings and redraws the page.
     */
    @Bind(R.id.capture_mode_panel)
    RadioGroup mCaptureModeRadioGroup;

    /**
     * Checked in code on first window focus. That fires the group listener, which performs the
     * first updateSetting and updateUI.
     */
    @Bind(R.id.capture_mode_capture)
    RadioButton mCaptureModeCapture;

    /**
     * 拍照声
     */
    private SoundPool mSoundPool;

    /**
     * Shared sensor singleton. It is resumed and paused with the activity and asked for gyro data
     * when a photo is saved.
     */
    private AirSensorManager mAirSensorManager;

    /**
     * Filled by tryStartPreview when a preview opens. onCaptureFinish and onRecordFinish read
     * offset, serial and firmware name from it, so a preview must have started before either of
     * them runs.
     */
    private AirCameraInfo mAirCameraInfo;

    /**
     * True from onCreate until the first focused window, so the layout work in
     * onWindowFocusChanged happens only once.
     */
    private boolean mIsInit;

    /**
     * Popup references are kept so they can be dismissed later. Each popup is built anew every
     * time its setting is opened.
     */
    private ResolutionPopupWindow mResolutionPopupWindow;

    private StyleFilterPopupWindow mStyleFilterPopupWindow;

    private BeautyFilterPopupWindow mBeautyFilterPopupWindow;

    private CaptureSettingPopupWindow mCaptureSettingPopupWindow;

    private BitratePopupWindow mBitratePopupWindow;

    private ExposurePopupWindow mExposurePopupWindow;

    private LatencyPopupWindow mLatencyPopupWindow;

    /**
     * Non-null once the guide has been shown in this activity instance. This stops showNewFeature
     * from stacking a second copy when the preview restarts.
     */
    private LiveAnimitionGuideDialog mLiveAnimitionGuideDialog;

    /**
     * Cached RECORD_AUDIO grant, re-read in initData, onResume and onRequestPermissionsResult.
     * tryRecord refuses to record while it is false.
     */
    private boolean mHasRecordAudioPermission;

    /**
     * Matched in onRequestPermissionsResult against the single batch request made in initData.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1000;

    /**
     * Starts false, so the first updatePanoramaViewVisibility only pushes a change when the
     * manager reports the view as visible.
     */
    private boolean mPanoramaViewVisible;

    /**
     * 主页面模式
     */
    private AirCaptureManager.CaptureMode mCaptureMode;

    /**
     * 样式滤镜
     */
    private StyleFilter mStyleFilter;

    /**
     * 美颜滤镜等级
     */
    private int mBeautyFilterLevel;

    /**
     * 码率
     */
    private int mBitrate;

    /**
     * 延时
     */
    private int mLatency;

    /**
     * 去除紫边
     */
    private boolean mEnableRemovePurple;

    /**
     * 抗抖动
     */
    private boolean mEnableAntiShake;

    /**
     * 分辨率
     */
    private CaptureResolution mCaptureResolution;

    /**
     * 是否有LOGO
     */
    private boolean mHasLogo;

    /**
     * 曝光値
     */
    private int mExposure;

    /**
     * 预览界面流分辨率
     */
    private CameraStreamResolution mCameraStreamResolution;

    /**
     * 上次录制文件大小
     */
    private long mLastRecordSize;

    /**
     * 录制文件总大小，即当前存储空间大小减去300M
     */
    private long mStorageTotalSize;

    /**
     * Fragment tag for the stream summary dialog shown after a Weibo stream.
     */
    private static final String TAG_WB_SHOW_LIVE_DIALOG = "dialog_wb_show_live";


    /**
     * Null until a live mode is picked in the mode radio group, which assigns the matching scene
     * singleton. The stream methods that call it assume that has already happened.
     */
    private BaseScene mLiveScene;
    /**
     * Rebuilt for the chosen mode every time a live mode is picked. Until then, the instance
     * created in onCreate only serves getLivePlatform and the live-state checks.
     */
    private LiveManager mLiveManager;

    /**
     * Resets every cached setting to a neutral value before any mode is selected. The first
     * updateSetting then compares the real manager values against these defaults and applies
     * whatever differs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsInit = true;

        // The defaults mean "no effect": the original style, beauty level 0 and zero exposure. The
        // update methods therefore only touch the fragment for non-default choices.
        mStyleFilter = StyleFilterOriginal.getInstance();
        mBeautyFilterLevel = 0;

        mBitrate = 0;
        mLatency = 0;
        mEnableRemovePurple = false;
        mLastRecordSize = 0;

        // 960P capture with the matching 960P stream is the starting pair, so setCaptureResolution
        // restarts the stream only if the mode's stored resolution is different.
        mCaptureResolution = CaptureResolution.CAPTURE_960P;
        mExposure = 0;
        mCameraStreamResolution = CameraStreamResolution.CAMERA_STREAM_960P;

        // Pool allows up to 10 simultaneous streams on the system audio stream. The shutter click
        // loaded next is played from onCaptureFinish.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        mSoundPool.load(this, R.raw.camera_click, 1);

        mAirSensorManager = AirSensorManager.getInstance();
        // Sensors are initialised once here, then resumed and paused with the activity.
        mAirSensorManager.initSensor();

        initViews();
        // Registers this activity for AirCamera callbacks; onDestroy clears the registration
        // again.
        AirCamera.getInstance().setAirCameraCallback(this);

        // Gives getLivePlatform and the live checks a manager before any live mode is chosen.
        mLiveManager = new LiveManager(this, AirCaptureManager.CaptureMode.LIVE);
    }

    /**
     * Hides the logo and help icons and attaches a new CaptureFragment with this activity as its
     * live-animation callback. It asks for the capture agreement only while the agreement has
     * never been accepted.
     */
    @Override
    protected void initUI() {
        mCaptureLogo.setVisibility(View.INVISIBLE);
        mCaptureHelp.setVisibility(View.INVISIBLE);
        mCaptureFragment = new CaptureFragment();
        mCaptureFragment.setLiveAnimitionCallback(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.capture_fragment_container, mCaptureFragment)
                .commit();
        if (!AppValue.getAsBoolean(AppConstants.Key.CAPTURE_ACCEPT_CAPTURE_AGREEEMENT, false)) {
            showCaptureAgreement();
        }
    }

    /**
     * Location and audio are requested together as soon as any of the three grants is missing.
     * Afterwards only the audio result is tracked, in onRequestPermissionsResult.
     */
    @Override
    protected void initData() {
        mHasRecordAudioPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                !mHasRecordAudioPermission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO}, PERMISSIONS_REQUEST_CODE);
        }
        // Photo mode is the starting mode. The matching radio button is checked later, in
        // onWindowFocusChanged.
        mCaptureMode = CaptureMode.CAPTURE;
    }

    /**
     * Re-arms everything onPause released. If the camera is already READY, it also reopens the
     * preview stream that onStop closed in photo or video mode.
     */
    @Override
    protected void onResume() {
        super.onResume();

        setScreenAlwaysWaked(true);
        mAirSensorManager.resumeSensor();

        AirLocationManager.getInstance().registerLocation();

        // Re-read here because the user may have granted the microphone in system settings while
        // away. A granted result clears the no-mic toast if it is still showing.
        mHasRecordAudioPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        if (mHasRecordAudioPermission) {
            cancelToast();
        }

        // Other statuses wait for the status-change event, which starts the preview once the
        // camera becomes READY.
        switch (AirCamera.getInstance().getCameraStatus()) {
            case ABSENT:
                showCameraNotConnectedToast();
                break;
            case READY:
                tryStartPreview();
                break;
            default:
                break;
        }
    }

    /**
     * Clears the "still streaming" notification that onStop posts when the page is left during a
     * live stream.
     */
    @Override
    protected void onStart() {
        super.onStart();
        dismissNotification();
    }

    /**
     * A live-animation stream is produced by this page's fragment, so it is stopped when the page
     * pauses. A plain live stream is left running here, and onStop only posts a notification for
     * it.
     */
    @Override
    protected void onPause() {
        setScreenAlwaysWaked(false);
        mAirSensorManager.pauseSensor();

        AirLocationManager.getInstance().unregisterLocation();
        if (mCaptureMode == CaptureMode.LIVE_ANIMATION) {
            stopLive();
        }
        super.onPause();
    }

    /**
     * Cancels a pending self-timer so that no photo fires while the page is hidden.
     */
    @Override
    protected void onStop() {
        mCaptureCountDownView.stopCount();
        // The preview stream is closed only in photo and video modes. Live modes keep it open so
        // an ongoing stream is not cut.
        if (mCaptureMode == CaptureMode.CAPTURE
                || mCaptureMode == CaptureMode.RECORD) {
            AirCamera.getInstance().closePreviewStream();
        }
        // Uses the same notification id that dismissNotification removes in onStart.
        if (mLiveManager != null && mLiveManager.isLiving()) {
            showNotification();
        }
        super.onStop();
    }

    /**
     * Closes the stream and detaches the camera callback before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        AirCamera.getInstance().closePreviewStream();
        AirCamera.getInstance().setAirCameraCallback(null);
        mSoundPool.release();
        // Unregistering throws when the receiver was never registered or was already removed by
        // stopLive. The exception is caught and printed.
        try {
            unregisterReceiver(wifiStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Only the RECORD_AUDIO entry updates state. The location results are not tracked by this
     * activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                    mHasRecordAudioPermission = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
        }
    }

    /**
     * Runs once, on the first focused window, because only then are the views measured. It checks
     * the photo radio button, resizes the fragment container, and gives AirCaptureManager the
     * preview size plus two rectangles that the live-animation stream later scales.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (mIsInit && hasFocus) {
            mIsInit = false;
            // Fires the mode listener, which runs the first updateSetting and updateUI.
            mCaptureModeCapture.setChecked(true);

            int rootWidth = mCaptureRoot.getMeasuredWidth();
            int rootHeight = mCaptureRoot.getMeasuredHeight();
            // Shift is header height minus control-panel height. With a 1920 px root, a 300 px
            // header and a 100 px panel, the shift is 200, so the container becomes 1720 px tall
            // with a 200 px top margin.
            int shiftDistance = mCaptureHeaderBar.getMeasuredHeight() - mCaptureControlPanel.getMeasuredHeight();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    rootWidth, rootHeight - shiftDistance);
            lp.setMargins(0, shiftDistance, 0, 0);
            mCaptureFragmentContainer.setLayoutParams(lp);

            int[] location = new int[2];
            // Screen coordinates are moved into the container's frame by subtracting the shift and
            // the status bar height. A window area whose top is at screen y 500, with a shift of
            // 200 and a 60 px status bar, is stored with top 240.
            mCaptureWindowArea.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = location[0] + mCaptureWindowArea.getMeasuredWidth();
            int bottom = location[1] + mCaptureWindowArea.getMeasuredHeight();
            int[] sourceViewSize = new int[]{rootWidth, rootHeight - shiftDistance};
            AirCaptureManager.getInstance().setSourceViewSize(sourceViewSize);
            int statusBarHeight = SystemUtils.getStatusBarHeight();
            // Passing false stores the window-area rectangle; liveListener.ready reads this one to
            // scale the stream.
            AirCaptureManager.getInstance().setLiveAnimationRectangle(false,
                    new Rect(left, top - shiftDistance - statusBarHeight,
                            right, bottom - shiftDistance - statusBarHeight));

            int[] locationFul = new int[2];
            // Applies the same conversion to the whole root view and stores it under true.
            mCaptureRoot.getLocationOnScreen(locationFul);
            int leftFul = locationFul[0];
            int topFul = locationFul[1];
            int rightFul = locationFul[0] + mCaptureRoot.getMeasuredWidth();
            int bottomFul = locationFul[1] + mCaptureRoot.getMeasuredHeight();
            AirCaptureManager.getInstance().setLiveAnimationRectangle(true,
                    new Rect(leftFul, topFul - shiftDistance - statusBarHeight,
                            rightFul, bottomFul - shiftDistance - statusBarHeight));
        }
    }

    /**
     * Shows the capture agreement. Accepting persists the flag, so initUI skips the dialog next
     * time, and with a ready camera it also shows the live-animation guide at once. Declining
     * quits the whole application.
     */
    private void showCaptureAgreement() {
        new AirConfirmDialog()
                .setIcon(8)
                .setTitle(R.string.capture_agreement_title)
                .setDescriptionMaxLine(Integer.MAX_VALUE)
                .setDescription(R.string.capture_agreement_decription)
                .setButtonConfirm(R.string.agreement_accept)
                .setButtonCancel(R.string.agreement_not_accept)
                .setAirConfirmDialogButtonClickListener(new AirConfirmDialog.AirConfirmDialogButtonClickListener() {
                    @Override
                    public void onConfirmClicked() {
                        AppValue.setAsBoolean(AppConstants.Key.CAPTURE_ACCEPT_CAPTURE_AGREEEMENT, true);
                        if (AirCamera.getInstance().isReady()) {
                            showNewFeature();
                        }
                    }

                    @Override
                    public void onCancelClicked() {
                        AirApplication.getInstance().quit();
                    }
                })
                .show(getSupportFragmentManager(), TAG_DIALOG_CAPTURE_AGEEMENT);
    }

    /**
     * Back never leaves while a recording or stream is active. A recording is stopped behind a
     * loading dialog that onRecordFinish dismisses, and a live or live-animation stream asks for
     * confirmation first.
     */
    @Override
    public void onBackPressed() {
        if (AirCamera.getInstance().isRecording()) {
            showLoadingDialog();
            doStopRecord();
        } else if (AirCamera.getInstance().isLiving() ||
                (mCaptureFragment != null && mCaptureFragment.isLivingAnimition())) {
            showExitLiveDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hardware keys act as a shutter. Volume up, volume down and enter are always consumed, so
     * they never change the volume on this page, but they fire the shutter only in photo and video
     * modes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.onBackPressed();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_ENTER:
                // Tracking plus the repeat-count check means holding a key fires the shutter once,
                // on the first key-down event.
                event.startTracking();
                if (event.getRepeatCount() == 0 && (mCaptureMode == CaptureMode.CAPTURE || mCaptureMode == CaptureMode.RECORD)) {
                    mCaptureShutter.callOnClick();
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * Closes any open filter or settings popup by unchecking its box, then acts according to the
     * mode. Nothing happens while the camera is not ready. In video mode the same button starts
     * and stops recording.
     */
    @OnClick(R.id.capture_shutter)
    public void onCaptureShutterClicked() {
        // Unchecking only triggers the listeners of boxes that were checked, so the popup dismiss
        // code runs only when a popup exists.
        mCaptureFilter.setChecked(false);
        mCaptureSetting.setChecked(false);
        mCaptureLiveSetting.setChecked(false);

        AirCamera airCamera = AirCamera.getInstance();
        if (airCamera.isReady()) {
            switch (mCaptureMode) {
                case CAPTURE:
                    tryCapture();
                    break;
                case RECORD:
                    if (AirCamera.getInstance().isRecording()) {
                        doStopRecord();
                    } else {
                        tryRecord();
                    }
                    break;
                case LIVE:
                    tryLive();
                    break;
                case LIVE_ANIMATION:
                    tryLiveAnimation();
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick(R.id.capture_back)
    public void onCaptureBackClicked() {
        onBackPressed();
    }

    /**
     * Opens the help page with an extra flag and counts the click.
     */
    @OnClick(R.id.capture_help)
    public void onCaptureHelpClicked() {
        Intent intent = new Intent(this, QuestionAndHelpActivity.class);
        intent.putExtra("isQuestionAndHelpActivity", true);
        quickStartActivity(intent);
        ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_CLICK_CONNECTION_PROBLEM_BTN);
    }

    /**
     * Caches the camera info and opens the preview at mCameraStreamResolution. Does nothing unless
     * the camera is ready.
     */
    private void tryStartPreview() {
        if (AirCamera.getInstance().isReady()) {
            mAirCameraInfo = AirCamera.getInstance().getCameraInfo();
            AirCamera.getInstance().openPreviewStream(mCameraStreamResolution);
        }
    }

    /**
     * First checks that a storage location exists and has at least the capture reserve free. Then
     * it applies the self-timer rules: a tap while the countdown is showing cancels it and shoots
     * at once, a positive latency starts a countdown, and zero latency shoots immediately.
     */
    private void tryCapture() {
        if (!isCurrentStorageAvailable()) {
            toastWithOperation(R.string.operation_with_missing_external_storage,
                    R.string.toast_operation_text_change_storage_location);
        } else if (SystemUtils.getCurrentStorageAvailableSize() < AppConstants.Constants.STORAGE_CHECK_FOR_CAPTURE) {
            toast(getString(R.string.phone_storage_few));
        } else {
            if (mCaptureCountDownView.getVisibility() == View.VISIBLE) {
                mCaptureCountDownView.stopCount();
                doCapture();
            } else if (mLatency > 0) {
                mCaptureCountDownView.startCount(mLatency);
            } else {
                doCapture();
            }
        }
    }

    /**
     * Asks the camera for a photo at a new path. The file is processed later, when
     * onAirCameraStatusChange finds a capture path. Analytics records the filters, the panorama
     * switch and the exposure used.
     */
    private void doCapture() {
        AirCamera.getInstance().takeCapture(LocalWorkStorage.getNewPhotoPath());
        TakePhotoParam param = new TakePhotoParam();
        param.beauty_filter = mBeautyFilterLevel;
        param.style_filter = mStyleFilter.getFilterName();
        param.openThumbnail = mCapturePanoramaSwitch.isChecked();
        // Exposure is sent as the stored int, which is the chosen value times 100, whereas
        // doRecord sends the value divided back by 100.
        param.ev = mExposure;
        ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_CLICK_TAKE_PHOTO_BTN, param.toMap());
    }

    /**
     * Runs after the camera reports a capture path. A non-zero error code only produces a toast
     * with the code. On success it flashes, plays the shutter sound if enabled, writes the photo's
     * metadata, adds the photo to the gallery and tells listeners to refresh.
     */
    private void onCaptureFinish(String filePath) {
        int errorCode = AirCamera.getInstance().getCaptureErrorCode();
        if (errorCode != 0) {
            toast(StrKit.getString(R.string.capture_fail) + "(" + errorCode + ")");
        } else {
            mCaptureFlash.doFlash();

            if (AppValue.notEmpty(AppValue.KEY.SETTING_SHUTTER_VOICE)){
                mSoundPool.play(1, 1, 1, 0, 0, 1.0F);
            }

            sLogger.d("onCaptureFinish " + filePath);
            LocalWork localWork = new LocalWork(new File(filePath));
            Location location = AirLocationManager.getInstance().getCurrentLocation();
            long currentTime = System.currentTimeMillis();
            // Metadata is built on a reset LocalWork and saved in one chain. Gyro data comes from
            // the sensor manager using the camera's face-detect state, and the camera info from
            // tryStartPreview supplies offset, serial and firmware.
            localWork.reset()
                    .setGps(location)
                    .setGyro(mAirSensorManager.getGyro(AirCamera.getInstance().getFaceDetectState()))
                    .setGyroAutoEnabled(AirCamera.getInstance().isFaceDetected())
                    .setOffset(mAirCameraInfo.mOffset)
                    .setSerial(mAirCameraInfo.mSerial)
                    .setFirmwareVersionName(mAirCameraInfo.mFirmwareVersionName)
                    .setCreationTime(currentTime)
                    .setCameraType("air")
                    .setIP(AirApplication.getInstance().mIP)
                    .setStyleFilter(mStyleFilter.getFilterName())
                    .setBeautyFilterLevel(mBeautyFilterLevel)
                    .setRemovePurpleBoundary(mEnableRemovePurple)
                    .save();
            // EXIF uses the same location and timestamp as the saved metadata, so the two agree.
            localWork.saveExif(location, currentTime);

            mCaptureThumb.loadThumb(filePath);
            // The gallery directory gets the new work before RefreshGalleryEvent is posted, so
            // subscribers that reload will see it.
            GalleryManager.getInstance().getDirectory().insertWork(localWork);
            EventBus.getDefault().post(new RefreshGalleryEvent());

            ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_CAPTURE_SUCCESS);
        }
    }

    /**
     * The checks run in this order. Missing microphone permission is reported first, with a
     * shortcut to this app's settings page; then a missing storage location; then too little free
     * space against the record reserve. Recording starts only when all three pass.
     */
    private void tryRecord() {
        if (!mHasRecordAudioPermission) {
            InstaToast.makeText(this, null, getString(R.string.no_mic_permission), Toast.LENGTH_SHORT)
                    .withOperation(getString(R.string.set_permission), new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    }).show();
        } else if (!isCurrentStorageAvailable()) {
            toastWithOperation(R.string.operation_with_missing_external_storage,
                    R.string.toast_operation_text_change_storage_location);
        } else if (SystemUtils.getCurrentStorageAvailableSize() < AppConstants.Constants.STORAGE_CHECK_FOR_RECORD) {
            toast(getString(R.string.phone_storage_few));
        } else {
            doRecord();
        }
    }

    /**
     * Starts recording and resets the per-recording size tracking used by onAirCameraStatusChange.
     */
    private void doRecord() {
        mLastRecordSize = 0;
        // Sets the budget for this recording: free space minus the record reserve. With
        // 5,000,000,000 bytes free and a 1,000,000,000-byte reserve, recording stops once the
        // estimated size reaches 4,000,000,000.
        mStorageTotalSize = SystemUtils.getCurrentStorageAvailableSize() - AppConstants.Constants.STORAGE_CHECK_FOR_RECORD;

        AirCamera.getInstance().startRecord(mCaptureResolution, LocalWorkStorage.getNewVideoPath(), true);
        RecordVideoParam param = new RecordVideoParam();
        param.beauty_filter = mBeautyFilterLevel;
        param.style_filter = mStyleFilter.getFilterName();
        param.openAntiShake = mCaptureAntiShake.isChecked();
        param.openThumbnail = mCapturePanoramaSwitch.isChecked();
        // Exposure is reported as the chosen value, which is the stored int divided by 100; a
        // stored -150 is sent as -1.5.
        param.ev = mExposure / 100.0f;
        ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_CLICK_RECORD_BTN, param.toMap());
    }

    /**
     * Only asks the camera to stop. The result arrives through onAirCameraStatusChange and
     * onRecordFinish.
     */
    private void doStopRecord() {
        AirCamera.getInstance().stopRecord();
    }

    /**
     * Handles a finished recording, dismissing the loading dialog from onBackPressed first in
     * every case. A non-zero error code gives a toast. Otherwise the file is kept only if it is at
     * least 1 MiB and its metadata reports a duration of at least 1; anything else is deleted with
     * a toast.
     */
    private void onRecordFinish(String filePath) {
        int errorCode = AirCamera.getInstance().getRecordErrorCode();
        dismissLoadingDialog();
        if (errorCode != 0) {
            toast(StrKit.getString(R.string.record_fail) + "(" + errorCode + ")");
        } else {
            File file = new File(filePath);
            // Both conditions must hold. A 2 MiB file with duration 0 is still discarded, and so
            // is a 10-second file of 900 KiB.
            if (file.length() >= 1024 * 1024
                    && SystemUtils.getARMetadata(file.getAbsolutePath()).getDurtation() >= 1) {
                LocalWork localWork = new LocalWork(new File(filePath));
                Location location = AirLocationManager.getInstance().getCurrentLocation();
                long currentTime = System.currentTimeMillis();
                localWork.reset()
                        .setGps(location)
                        .setGyroAutoEnabled(false)
                        .setOffset(mAirCameraInfo.mOffset)
                        .setSerial(mAirCameraInfo.mSerial)
                        .setFirmwareVersionName(mAirCameraInfo.mFirmwareVersionName)
                        .setCreationTime(currentTime)
                        .setCameraType("air")
                        .setIP(AirApplication.getInstance().mIP)
                        .setStyleFilter(mStyleFilter.getFilterName())
                        .setBeautyFilterLevel(mBeautyFilterLevel)
                        .setRemovePurpleBoundary(mEnableRemovePurple)
                        .save();
                localWork.setAntiShakeEnabled(mEnableAntiShake);

                mCaptureThumb.loadThumb(filePath);
                GalleryManager.getInstance().getDirectory().insertWork(localWork);
                EventBus.getDefault().post(new RefreshGalleryEvent());
                RecordVideoSuccessParam param = new RecordVideoSuccessParam();
                // Duration is read back from the saved work and truncated to an int for analytics.
                param.duration = (int) localWork.getDuration();
                ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_RECORD_SUCCESS, param.toMap());
            } else {
                toast(getString(R.string.giveup_content));
                file.delete();
                ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_RECORD_LESS_THAN05S);
            }
        }
    }

    /**
     * Both live modes share tryGeneryLive; these two wrappers only log which mode asked.
     */
    private void tryLive() {
        logger.d("tryLive");
        tryGeneryLive();
    }

    private void tryLiveAnimation() {
        logger.d("tryLiveAnimation");
        tryGeneryLive();
    }

    /**
     * Handles camera status events posted on the event bus, ignoring events with other ids. On
     * ABSENT it grabs the last rendered frame, drops 3K back to the mode's stored resolution,
     * cancels the timer, warns the user and stops any stream. On READY it reopens the preview.
     * Every handled event ends with updateUI.
     */
    @Override
    @Subscribe
    public void onAirCameraStatusChange(AirCameraStatusChangeEvent event) {
        super.onAirCameraStatusChange(event);
        if (event.getEventId() != AppConstants.Constants.EVENT_ID_CAMERA_STATUS_CHANGE)return;

        switch (AirCamera.getInstance().getCameraStatus()) {
            case ABSENT:
                if (mCaptureFragment != null) {
                    Resources resources = getResources();
                    DisplayMetrics dm = resources.getDisplayMetrics();
                    int width = dm.widthPixels;
                    int height = dm.heightPixels;
                    // Takes a screen-sized ARGB_8888 grab from the fragment. The resulting bitmap
                    // is set through runOnUiThread so the view is only touched on the UI thread.
                    CaptureConfig captureConfig = new CaptureConfig(0, 0, width, height,
                            Bitmap.Config.ARGB_8888, 10, true, 10, new CaptureScreenCallback() {
                        @Override
                        public void onCapture(final Bitmap bitmap) {
                            CaptureActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (bitmap != null) {
                                        // Shown now and also saved, so getLastFrame can show it on
                                        // the next launch.
                                        mCaptureLastFrame.setImageBitmap(bitmap);
                                        saveLastFrame(bitmap);
                                    }
                                }
                            });
                        }
                    });
                    mCaptureFragment.captureScreen(captureConfig);
                }
                // 3K is not kept across a disconnect. The resolution falls back to whatever
                // AirCaptureManager stores for this mode, with -1 as the platform.
                if (mCaptureResolution == CaptureResolution.CAPTURE_3K) {
                    setCaptureResolution(AirCaptureManager.getInstance().getCaptureResolution(mCaptureMode, -1));
                }
                mCaptureCountDownView.stopCount();
                showCameraNotConnectedToast();
                if (mCaptureMode == CaptureMode.LIVE) {
                    stopLive();
                }
                if (mCaptureMode == CaptureMode.LIVE_ANIMATION) {
                    stopLive();
                }
                break;

            // A camera that was absent when onResume ran only becomes usable through this event,
            // so the preview is started here.
            case READY:
                tryStartPreview();
                cancelToast();
                break;

            case PLUGIN:
            case CHECKING:
            case ERROR:
                cancelToast();
                break;
            default:
                break;
        }
        updateUI();
    }

    /**
     * AirCamera callback that inspects the camera's state each time it fires. It reacts to a
     * preview start, then processes a finished photo, watches a running recording's time and size,
     * processes a finished recording and a finished stream, and finally redraws. Each result
     * handler is skipped when its path getter returns null.
     */
    @Override
    public void onAirCameraStatusChange() {

        AirCamera airCamera = AirCamera.getInstance();
        // Acts only on a preview-status change that ended in previewing. It shows the guide if the
        // agreement is accepted, turns anti-shake off for firmware that lacks it, and lets the
        // fragment start playing its source.
        if (airCamera.onPreviewStatusChanged()) {
            if (airCamera.isPreviewing()) {
                if (AppValue.isEmpty(AppConstants.Key.CAPTURE_INSTRUCTION_SHOWED)) {
                }

                if (AppValue.getAsBoolean(AppConstants.Key.CAPTURE_ACCEPT_CAPTURE_AGREEEMENT, false)) {
                    showNewFeature();
                }

                if (!isCameraFirmwareSupportAntiShake()) {
                    AirCaptureManager.getInstance().setAntiShakeEnabled(false);
                    updateAntiShake();
                    updateUI();
                }

                if (mCaptureFragment != null) {
                    mCaptureFragment.playSource();
                }
            }
        }

        String photoPath = airCamera.getCapturePath();
        if (photoPath != null) {
            onCaptureFinish(photoPath);
        }

        // These recording checks run on every callback while recording is in progress.
        if (airCamera.isRecording()) {
            // Whole seconds, so 9,999 ms counts as 9.
            long currentRecordTime = airCamera.getRecordTimeMillis() / 1000;
            long limit = 0;
            // The auto-stop setting wins, then a limit for a German interface language, and
            // otherwise the limit is effectively none.
            if (AppValue.notEmpty(AppValue.KEY.SETTING_AUTO_STOP)) {
                limit = AppConstants.Constants.STOP_RECORD_FOR_TIME_LIMIT;
            } else if (AirLanguageManager.getInstance().isCurrentLanguage("Deutsch")) {
                limit = AppConstants.Constants.STOP_RECORD_FOR_TIME_UNLIMIT_BUT_GERMAN;
            } else {
                limit = Integer.MAX_VALUE;
            }

            // Worked example with a 600 s limit: at 593 s, diff is 7, so a countdown toast is
            // shown with 7 as its second argument; at 601 s, diff is -1 and recording stops. The
            // Integer.MAX_VALUE limit is never reached in practice.
            long diff = limit - currentRecordTime;
            if (diff < 10) {
                if (diff < 0) {
                    doStopRecord();
                    // Only the user-set limit offers a shortcut to settings; the language limit
                    // shows a plain toast. Both print the limit in whole minutes, so 600 prints
                    // 10.
                    if (limit == AppConstants.Constants.STOP_RECORD_FOR_TIME_LIMIT) {
                        InstaToast.makeText(this, null, getString(R.string.auto_stop, "" + limit / 60),
                                Toast.LENGTH_SHORT).withOperation(getString(R.string.cancel_limit), new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.setClass(CaptureActivity.this, MainActivity.class);
                                intent.putExtra("toSetting", true);
                                startActivity(intent);
                                cancelToast();
                            }
                        }).show();
                    } else if (limit == AppConstants.Constants.STOP_RECORD_FOR_TIME_UNLIMIT_BUT_GERMAN) {
                        InstaToast.makeText(this, null, getString(R.string.auto_stop, "" + limit / 60),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    cancelToast();
                    String tip = String.format(getString(R.string.countdown), diff);
                    toast(tip, (int) diff);
                }
            }

            // The size toasts compare the previous and current estimate, so each one fires only on
            // the callback where the estimate first crosses its threshold.
            long currentRecordSize = getRecordSize();
            if (mLastRecordSize < AppConstants.Constants.STOP_RECORD_FOR_SIZE_FAT32_LOWER_LIMIT
                    && currentRecordSize >= AppConstants.Constants.STOP_RECORD_FOR_SIZE_FAT32_LOWER_LIMIT) {
                cancelToast();
                toast(getString(R.string.capture_record_stop_toast), Toast.LENGTH_SHORT);
            }
            if (mLastRecordSize < AppConstants.Constants.STOP_RECORD_FOR_SIZE_FAT32_UPPER_LIMIT && currentRecordSize >= AppConstants.Constants.STOP_RECORD_FOR_SIZE_FAT32_UPPER_LIMIT) {
                cancelToast();
            }
            mLastRecordSize = currentRecordSize;
            // Compares the estimate with the budget set in doRecord; reaching the budget stops
            // recording with a toast.
            if (mLastRecordSize >= mStorageTotalSize) {
                toast(getString(R.string.not_enough_storage_stop_record_tip));
                doStopRecord();
            }
        }

        // Record and live results are processed after the recording checks. Each handler runs only
        // when the camera reports a path.
        String recordPath = airCamera.getRecordPath();
        if (recordPath != null) {
            onRecordFinish(recordPath);
        }

        String livePath = airCamera.getLivePath();
        if (livePath != null) {
            onLiveFinish();
        }

        updateUI();
    }

    /**
     * Shows the live-animation guide only while its "shown" key is empty and no guide exists in
     * this activity. Confirming fills the key, so the guide never comes back once acknowledged.
     */
    private void showNewFeature() {
        if (AppValue.isEmpty(AppConstants.Key.CAPTURE_NEW_FEATURE_SHOWN_LIVE_ANIMATION)
                && mLiveAnimitionGuideDialog == null) {
            mLiveAnimitionGuideDialog = new LiveAnimitionGuideDialog();
            mLiveAnimitionGuideDialog.setLiveAnimitionGuideDialogListener(new LiveAnimitionGuideDialog.LiveAnimitionGuideDialogListener() {
                @Override
                public void onLiveAnimitionGuideDialogConfirm() {
                    AppValue.setNotEmpty(AppConstants.Key.CAPTURE_NEW_FEATURE_SHOWN_LIVE_ANIMATION);
                }
            });
            mLiveAnimitionGuideDialog.show(getSupportFragmentManager());
        }
    }

    /**
     * Reloads the thumbnail when another screen reports a change.
     */
    @Subscribe
    public void onRefreshCaptureThumb(RefreshCaptureThumbEvent event) {
        mCaptureThumb.initThumb();
    }

    /**
     * Redraws the page in three passes. The camera status decides what is enabled; the capture
     * mode decides what is visible and which render strategy the fragment uses; the gallery
     * contents decide whether the thumbnail shows. Later passes overwrite earlier ones, so a
     * control's final state can come from the mode pass even if the status pass set it
     * differently.
     */
    private void updateUI() {
        // update check box
        mCaptureAntiShake.setChecked(mEnableAntiShake);
        // update res and bitrate
        mCaptureTvResolutionBitrate.setText(mBitrate + "Mbps" + " / " + mCaptureResolution
                .getCustomizedName(mCaptureMode, LivePlatformManager.getInstance().getOnLiveStartEvent().getPlatform()));

        // ABSENT and the transitional states disable the controls and uncover the last frame.
        // ABSENT also unchecks the popup boxes, which closes any open popup, and hides help.
        switch (AirCamera.getInstance().getCameraStatus()) {
            case ABSENT:
                mCaptureShutter.setEnabled(false);
                mCaptureAntiShake.setEnabled(false);
                mCaptureFilter.setEnabled(false);
                mCaptureLiveSetting.setEnabled(false);
                mCaptureLastFrame.setVisibility(View.VISIBLE);
                mCaptureFilter.setChecked(false);
                mCaptureSetting.setChecked(false);
                mCaptureSetting.setEnabled(false);
                mCaptureLiveSetting.setChecked(false);
                mCaptureLiveSetting.setEnabled(false);
                mCaptureLivePlatForm.setEnabled(false);
                mCaptureTvLiveMsg.setVisibility(View.INVISIBLE);
                mCaptureYtChannelTitle.setVisibility(View.INVISIBLE);
                mFLLiveDynamicContainer.setVisibility(View.INVISIBLE);
                mCaptureTimeCounter.setVisibility(View.GONE);
                mCaptureHelp.setVisibility(View.INVISIBLE);

                break;
            case PLUGIN:
            case CHECKING:
            case ERROR:
                mCaptureShutter.setEnabled(false);
                mCaptureAntiShake.setEnabled(false);
                mCaptureFilter.setEnabled(false);
                mCaptureSetting.setEnabled(false);
                mCaptureLastFrame.setVisibility(View.VISIBLE);
                mCaptureLiveSetting.setEnabled(false);
                mCaptureLivePlatForm.setEnabled(false);
                mCaptureTvLiveMsg.setVisibility(View.INVISIBLE);
                mCaptureYtChannelTitle.setVisibility(View.INVISIBLE);
                mFLLiveDynamicContainer.setVisibility(View.INVISIBLE);
                mCaptureTimeCounter.setVisibility(View.GONE);
                break;
            case READY:
                mCaptureShutter.setEnabled(true);
                mCaptureAntiShake.setEnabled(true);
                mCaptureFilter.setEnabled(true);
                mCaptureSetting.setEnabled(true);
                mCaptureLastFrame.setVisibility(View.GONE);
                mFLLiveDynamicContainer.setVisibility(View.VISIBLE);


                // While READY: a living stream disables the platform and settings buttons; a
                // stopping stream also disables shutter and anti-shake until stopSuccess;
                // otherwise everything is enabled.
                if (mLiveManager != null && mLiveManager.isLiving()) {
                    mCaptureLiveSetting.setEnabled(false);
                    mCaptureLivePlatForm.setEnabled(false);
                } else if (mLiveManager != null && mLiveManager.isStopping()){
                    mCaptureLiveSetting.setEnabled(false);
                    mCaptureLivePlatForm.setEnabled(false);
                    mCaptureShutter.setEnabled(false);
                    mCaptureAntiShake.setEnabled(false);
                } else {
                    mCaptureLiveSetting.setEnabled(true);
                    mCaptureLivePlatForm.setEnabled(true);
                    mCaptureShutter.setEnabled(true);
                    mCaptureAntiShake.setEnabled(true);
                }
                break;
        }

        // Photo and video modes set their views explicitly, while the live modes leave most views
        // as they were.
        switch (mCaptureMode) {
            case CAPTURE:
                mCaptureFragment.setEffectStrategy(new FishEyeStrategy());
                mCaptureShutter.setBackgroundResource(R.drawable.camerabtn_selector);
                mCaptureThumb.setVisibility(View.VISIBLE);
                mCaptureFilter.setVisibility(View.VISIBLE);
                mCaptureSetting.setVisibility(View.VISIBLE);
                mCaptureLiveSetting.setVisibility(View.GONE);
                mCaptureLivePlatForm.setVisibility(View.GONE);
                mCaptureLiveInfo.setVisibility(View.GONE);
                mCapturePanoramaSwitch.setVisibility(View.VISIBLE);
                mCaptureTvResolutionBitrate.setVisibility(View.GONE);
                mCaptureTvBitrate.setVisibility(View.GONE);

                mCaptureYtChannelTitle.setVisibility(View.INVISIBLE);
                break;
            case RECORD:
                mCaptureFragment.setEffectStrategy(new FishEyeStrategy());
                // While recording, back, help, mode switching, filters and settings are hidden or
                // disabled, so the mode cannot change mid-recording, and the timer and storage
                // estimate appear.
                final boolean isRecording = AirCamera.getInstance().isRecording();
                mCaptureBack.setEnabled(!isRecording);
                mCaptureHelp.setEnabled(!isRecording);
                mCaptureShutter.setBackgroundResource(R.drawable.video_select_btn);
                mCaptureShutter.setSelected(isRecording);
                mCaptureThumb.setVisibility(isRecording ? View.GONE : View.VISIBLE);
                mCaptureAntiShake.setVisibility(isRecording ? View.GONE : View.VISIBLE);
                mCaptureFilter.setVisibility(isRecording ? View.GONE : View.VISIBLE);
                mCaptureSetting.setVisibility(isRecording ? View.GONE : View.VISIBLE);
                mCaptureModeRadioGroup.setVisibility(isRecording ? View.GONE : View.VISIBLE);
                mCaptureTimeCounter.setVisibility(isRecording ? View.VISIBLE : View.GONE);
                mCaptureTimeText.setText(SystemUtils.getTimeStringByTimeMilli(AirCamera.getInstance().getRecordTimeMillis()));
                mCaptureRecordStorage.setVisibility(isRecording ? View.VISIBLE : View.GONE);
                mCaptureRecordStorage.setText(getRecordStorageSpace());

                mCaptureLivePlatForm.setVisibility(View.GONE);
                mCaptureLiveSetting.setVisibility(View.GONE);
                mCaptureLiveInfo.setVisibility(View.GONE);
                mCapturePanoramaSwitch.setVisibility(View.VISIBLE);
                mCaptureTvResolutionBitrate.setVisibility(View.GONE);
                mCaptureTvBitrate.setVisibility(View.GONE);

                mCaptureYtChannelTitle.setVisibility(View.INVISIBLE);
                break;
            case LIVE:
                mCapturePanoramaSwitch.setVisibility(View.GONE);
                mCaptureFragment.setEffectStrategy(new FishEyeStrategy());
                if (AirCamera.getInstance().isLiving()) {
                    mCaptureTimeText.setText(SystemUtils.getTimeStringByTimeMilli(AirCamera.getInstance().getLiveTimeMillis()));
                }
                // isPaused, set by livingMsg, re-enables settings while the stream is paused, even
                // though the status pass disabled them.
                if (isPaused) {
                    mCaptureLiveSetting.setEnabled(true);
                }

                break;
            case LIVE_ANIMATION:
                mCapturePanoramaSwitch.setVisibility(View.GONE);
                // Live animation renders with the little-star strategy instead of fisheye.
                mCaptureFragment.setEffectStrategy(new LittleStarStrategy());
                if (mCaptureFragment.isLivingAnimition()) {
                    mCaptureTimeText.setText(SystemUtils.getTimeStringByTimeMilli(mCaptureFragment.getLiveTimeMillis()));
                }
                if (isPaused) {
                    mCaptureLiveSetting.setEnabled(true);
                }

                break;
        }

        // The thumbnail is hidden when the gallery is empty or when its first work is a sample.
        List<LocalWork> works = GalleryManager.getInstance().getDirectory().getWorks();
        if (works.size() > 0) {
            if (works.get(0).isSample()) {
                mCaptureThumb.setVisibility(View.GONE);
            }
        } else {
            mCaptureThumb.setVisibility(View.GONE);
        }
    }

    /**
     * Formats both numbers as estimate over budget. For example, 150 MiB recorded against a
     * 4,700,000,000-byte budget shows "150M / 4.38G".
     */
    private String getRecordStorageSpace() {
        String recordSize = formatRecordStorageSpace(getRecordSize());
        String remainSize = formatRecordStorageSpace(mStorageTotalSize);
        return recordSize + " / " + remainSize;
    }

    /**
     * This is an estimate, not the real file size: (1024 + video-mode bitrate) times whole
     * recorded seconds, divided by 8. With a bitrate value of 7,998,976 and 10 s, (1024 +
     * 7,998,976) × 10 / 8 = 10,000,000.
     */
    private long getRecordSize() {
        long bitrateAudio = 1024;
        return (bitrateAudio + AirCaptureManager.getInstance().getCaptureResolution(CaptureMode.RECORD, -1).mRecordBitrate)
                * (AirCamera.getInstance().getRecordTimeMillis() / 1000) / 8;
    }

    /**
     * Uses binary units and truncates below a gigabyte: 1,536 bytes is 1.5 K and prints "1K". From
     * 1024 M upward two decimals are kept, so the smallest G value is "1.00G". DecimalFormat
     * follows the default locale, so the separator may be a comma.
     */
    private String formatRecordStorageSpace(long bytes) {
        String sizeText;
        if (bytes < 1024) {
            sizeText = bytes + "B";
        } else {
            float f_kb = bytes / 1024.0f;
            if (f_kb < 1024) {
                sizeText = (int) f_kb + "K";
            } else {
                float f_mb = f_kb / 1024.0f;
                if (f_mb < 1024) {
                    sizeText = (int) f_mb + "M";
                } else {
                    float f_gb = f_mb / 1024.0f;
                    DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    sizeText = decimalFormat.format(f_gb) + "G";
                }
            }
        }
        return sizeText;
    }

    /**
     * Reloads every setting of the current mode from AirCaptureManager after a mode or platform
     * change. setCaptureResolution may restart the preview stream. The self-timer is cancelled
     * last so no countdown from the old mode fires.
     */
    private void updateSetting() {
        updatePanoramaViewVisibility();
        updateStyleFilter();
        updateBeautyFilter();
        updateBitrate();
        updateLatency();
        // The platform from getLivePlatform lets the manager return platform-specific resolutions
        // in live modes.
        setCaptureResolution(AirCaptureManager.getInstance().getCaptureResolution(mCaptureMode, getLivePlatform()));
        updateRemovePurple();
        updateExposure();
        updateAntiShake();
        updateLogo();
        mCaptureCountDownView.stopCount();
    }

    /**
     * Pushes the manager's value to the switch and fragment only when it changed. setChecked fires
     * the switch listener again, which stores the same value and finds nothing changed, so the
     * round trip ends there.
     */
    private void updatePanoramaViewVisibility() {
        boolean isPanoramaViewVisibleNew = AirCaptureManager.getInstance().isPanoramaViewVisible(mCaptureMode);
        sLogger.d("panorama view visible is set to " + isPanoramaViewVisibleNew);
        if (mPanoramaViewVisible != isPanoramaViewVisibleNew) {
            mPanoramaViewVisible = isPanoramaViewVisibleNew;
            mCapturePanoramaSwitch.setChecked(mPanoramaViewVisible);
            mCaptureFragment.setPanoramaViewVisible(mPanoramaViewVisible);
        }
    }

    /**
     * Filters are compared by identity, so a new GPU filter is built only when the manager returns
     * a different StyleFilter instance.
     */
    private void updateStyleFilter() {
        StyleFilter styleFilterNew = AirCaptureManager.getInstance().getStyleFilter(mCaptureMode);
        sLogger.d("styleFilter is set to " + styleFilterNew.getSaveName());
        if (mStyleFilter != styleFilterNew) {
            mStyleFilter = styleFilterNew;
            mCaptureFragment.setStyleFilter(mStyleFilter.newGPUImageFilter());
        }
    }

    /**
     * Level 0 means off and passes null to the fragment. Level n builds a BeautifyTypeFilter with
     * index n - 1, so level 3 uses index 2.
     */
    private void updateBeautyFilter() {
        int beautyFilterLevelNew = AirCaptureManager.getInstance().getBeautyFilterLevel(mCaptureMode);
        sLogger.d("beautyFilter level is set to " + beautyFilterLevelNew);
        if (mBeautyFilterLevel != beautyFilterLevelNew) {
            mBeautyFilterLevel = beautyFilterLevelNew;
            BeautifyTypeFilter filter = null;
            if (mBeautyFilterLevel > 0) {
                filter = new BeautifyTypeFilter(AirApplication.getInstance(), mBeautyFilterLevel - 1);
            }
            mCaptureFragment.setBeautyFilter(filter);
        }
    }

    /**
     * Only updates the cached Mbps value that updateUI, the settings popup and stream start read;
     * nothing is sent to the camera here.
     */
    private void updateBitrate() {
        int bitrateNew = AirCaptureManager.getInstance().getBitrate(mCaptureMode, getLivePlatform());
        sLogger.d("bitrate is set to " + bitrateNew + "M");
        if (mBitrate != bitrateNew) {
            mBitrate = bitrateNew;
        }
    }

    /**
     * Self-timer length in seconds. It is only cached here and read by tryCapture.
     */
    private void updateLatency() {
        int latencyNew = AirCaptureManager.getInstance().getLatency();
        sLogger.d("latency is set to " + latencyNew + "s");
        if (mLatency != latencyNew) {
            mLatency = latencyNew;
        }
    }

    /**
     * When the resolution changed, picks the first stream resolution, in enum order, whose height
     * is at least the capture height, and restarts the preview at it, setting the render mode
     * between close and open. If the stream heights were 960, 1440 and 1920 in that order, a
     * 1440-line capture would pick 1440.
     */
    private void setCaptureResolution(CaptureResolution captureResolutionNew) {
        sLogger.d("captureResolution is set to " + captureResolutionNew);
        if (mCaptureResolution != captureResolutionNew) {
            mCaptureResolution = captureResolutionNew;
            int captureHeight = mCaptureResolution.mHeight;
            // If no stream resolution is tall enough, the capture resolution still changes, but
            // the stream and the render mode stay as they were.
            for (int i = 0; i < CameraStreamResolution.values().length; i++) {
                CameraStreamResolution cameraStreamResolution = CameraStreamResolution.values()[i];
                if (captureHeight <= cameraStreamResolution.mHeight) {
                    mCameraStreamResolution = cameraStreamResolution;
                    AirCamera.getInstance().closePreviewStream();
                    updateRenderMode();
                    AirCamera.getInstance().openPreviewStream(mCameraStreamResolution);
                    break;
                }
            }
        } else {
            // An unchanged resolution still reapplies the render mode, because the mode itself may
            // have changed.
            updateRenderMode();
        }
    }

    /**
     * The cached flag is also written into each saved photo and video.
     */
    private void updateRemovePurple() {
        boolean enableRemovePurpleNew = AirCaptureManager.getInstance().isRemovePurpleEnabled();
        sLogger.d("enable remove purple is set to " + enableRemovePurpleNew);
        if (mEnableRemovePurple != enableRemovePurpleNew) {
            mEnableRemovePurple = enableRemovePurpleNew;
            mCaptureFragment.setPurpleBoundary(mEnableRemovePurple);
        }
    }

    /**
     * Exposure goes straight to the camera, as the stored int, which is the chosen value times
     * 100.
     */
    private void updateExposure() {
        int exposureNew = AirCaptureManager.getInstance().getExposure();
        sLogger.d("exposure is set to " + exposureNew);
        if (mExposure != exposureNew) {
            mExposure = exposureNew;
            AirCamera.getInstance().setExposure(mExposure);
        }
    }

    /**
     * Applied to the fragment's rendering; the cached flag is also set on each saved video and
     * shown by the checkbox in updateUI.
     */
    private void updateAntiShake() {
        boolean enableAntiShakeNew = AirCaptureManager.getInstance().isAntiShakeEnabled();
        sLogger.d("enable antishake is set to " + enableAntiShakeNew);
        if (mEnableAntiShake != enableAntiShakeNew) {
            mEnableAntiShake = enableAntiShakeNew;
            mCaptureFragment.setAntiShakeEnabled(mEnableAntiShake);
        }
    }

    /**
     * Follows the manager's per-mode logo rule. mHasLogo starts false, so the fragment is only
     * told when a logo is first needed or later removed.
     */
    private void updateLogo() {
        boolean needLogo = AirCaptureManager.getInstance().needLogo(mCaptureMode);
        sLogger.d("logo is " + (needLogo ? "added" : "removed"));
        if (mHasLogo != needLogo) {
            mHasLogo = needLogo;
            mCaptureFragment.setApplyLogo(mHasLogo);
        }
    }

    /**
     * Preview-only rendering is on for photo, live animation and video below 3K. Live streaming
     * and 3K video turn it off.
     */
    private void updateRenderMode() {
        if (mCaptureMode == CaptureMode.CAPTURE
                || mCaptureMode == CaptureMode.LIVE_ANIMATION
                || (mCaptureMode == CaptureMode.RECORD
                && mCaptureResolution != CaptureResolution.CAPTURE_3K)) {
            AirCamera.getInstance().setOnlyPreviewRenderMode(true);
        } else {
            AirCamera.getInstance().setOnlyPreviewRenderMode(false);
        }
    }

    /**
     * A null or empty path means no storage location is configured.
     */
    private boolean isCurrentStorageAvailable() {
        String path = SystemUtils.getCurrentStoragePath();
        return path != null && !path.equals("");
    }

    /**
     * Both firmware checks compare against the same fixed version string, so anti-shake and 3K are
     * unlocked together.
     */
    private boolean isCameraFirmwareSupportAntiShake() {
        return SystemUtils.isFirmwareLaterThan("m1.02_0001_PCBv1.00");
    }

    private boolean isCameraFirmwareSupport3K() {
        return SystemUtils.isFirmwareLaterThan("m1.02_0001_PCBv1.00");
    }

    /**
     * Loads the frame saved by saveLastFrame from external storage and falls back to a bundled
     * asset. Returns null if the asset cannot be read.
     */
    private Bitmap getLastFrame() {
        File file = new File(Environment.getExternalStorageDirectory() + AppConstants.Constants.DIR_MAIN_CACHE_CAPTURE_LASTFRAME);
        Bitmap bitmap = null;
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        } else {
            try {
                InputStream is = getAssets().open("camera_bg_defult.jpg");
                try {
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Overwrites the cached frame as a quality-100 JPEG, creating the folder first. Write errors
     * are printed and otherwise ignored.
     */
    private void saveLastFrame(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory() + AppConstants.Constants.DIR_MAIN_CACHE_CAPTURE_LASTFRAME);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCameraNotConnectedToast() {
        InstaToast.makeText(this, null, getString(R.string.capture_not_connected), Toast.LENGTH_SHORT).show5();
    }

    /**
     * Wires the listeners for the checkboxes, panorama switch, countdown, mode group and
     * anti-shake box, then shows the last frame and the thumbnail. Setting a listener fires
     * nothing, so handlers that read mCaptureMode only run after a later user or code change.
     */
    private void initViews() {
        mCaptureFilter.setOnCheckedChangeListener(mCaptureFilterOnCheckChangeListener);
        mCaptureSetting.setOnCheckedChangeListener(mCaptureSettingOnCheckChangeListener);
        mCaptureLiveSetting.setOnCheckedChangeListener(mCaptureSettingOnCheckChangeListener);

        // Stores the new visibility for the current mode, applies it through
        // updatePanoramaViewVisibility, and counts the open or close.
        mCapturePanoramaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AirCaptureManager.getInstance().setPanoramaViewVisible(mCaptureMode, isChecked);
                updatePanoramaViewVisibility();

                OpenCameraPreviewParam openCameraPreviewParam = new OpenCameraPreviewParam();
                openCameraPreviewParam.captureMode = mCaptureMode.name();

                if (mCapturePanoramaSwitch.isChecked()) {
                    ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_OPEN_CAMERA_PREVIEW, openCameraPreviewParam.toMap());
                } else {
                    ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_CLOSE_CAMERA_PREVIEW, openCameraPreviewParam.toMap());
                }

            }
        });
        // A countdown that ends while the preview is stopped, for example after a disconnect,
        // takes no photo.
        mCaptureCountDownView.setOnCaptureCountDownListener(new CaptureCountDownView.IOnCaptureCountDownListener() {
            @Override
            public void onCaptureCountDownOver() {
                if (AirCamera.getInstance().isPreviewing()) {
                    doCapture();
                }
            }
        });

        // Photo and video only set the mode. Each live mode shows a tip, creates a new LiveManager
        // for that mode and displays its scene singleton. Every branch ends in updateSetting and
        // updateUI, so controls and filters match the new mode.
        mCaptureModeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.capture_mode_capture:
                        mCaptureMode = CaptureMode.CAPTURE;
                        cancelToast();
                        if (AirCamera.getInstance().getCameraStatus() == AirCamera.CameraStatus.ABSENT) {
                            showCameraNotConnectedToast();
                        }
                        ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_SWITCH_TO_PHOTO_MODE);
                        break;
                    case R.id.capture_mode_record:
                        mCaptureMode = CaptureMode.RECORD;
                        cancelToast();
                        if (AirCamera.getInstance().getCameraStatus() == AirCamera.CameraStatus.ABSENT) {
                            showCameraNotConnectedToast();
                        }
                        ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_SWITCH_TO_RECORD_MODE);
                        break;
                    case R.id.capture_mode_live:
                        toastCentered(getString(R.string.live_tip));
                        InstaToast.makeText(CaptureActivity.this,
                                getString(R.string.live_tip), 3).showCentered();
                        mCaptureMode = CaptureMode.LIVE;

                        // A fresh manager on each switch drops any state left from the previous
                        // live mode.
                        mLiveManager = new LiveManager(CaptureActivity.this, mCaptureMode);
                        mLiveScene = PanoLiveScene.getInstance(CaptureActivity.this);
                        mLiveScene.display();
                        mLiveScene.setPlatformEntry();
                        ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_SWITCH_TO_LIVE_MODE);
                        break;
                    case R.id.capture_mode_live_animation:
                        InstaToast.makeText(CaptureActivity.this,
                                getString(R.string.live_animation_tip), 3).showCentered();
                        mCaptureMode = CaptureMode.LIVE_ANIMATION;

                        mLiveManager = new LiveManager(CaptureActivity.this, mCaptureMode);
                        mLiveScene = AnimationLiveScene.getInstance(CaptureActivity.this);
                        mLiveScene.display();
                        mLiveScene.setPlatformEntry();
                        ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_SWITCH_TO_LIVE_ANIMATION_MODE);
                        break;
                    default:
                        break;
                }
                //refresh setting by mode
                updateSetting();
                updateUI();
            }
        });
        // Turning anti-shake on with unsupported firmware unchecks the box, which re-enters this
        // listener with false and stores false, then shows the update dialog. Otherwise the choice
        // is stored and applied, and a toast confirms it when it is on.
        mCaptureAntiShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && !isCameraFirmwareSupportAntiShake()) {
                    mCaptureAntiShake.setChecked(false);
                    showFirmwareUpdateDialog(4);
                } else {
                    AirCaptureManager.getInstance().setAntiShakeEnabled(isChecked);
                    updateAntiShake();
                    updateUI();
                    if (mCaptureAntiShake.isEnabled() && mCaptureAntiShake.isChecked())
                        toast(getString(R.string.anti_shake_on));
                }

                ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_CLICK_ANTISHAKE_BTN);
                if (mCaptureAntiShake.isChecked()) {
                    ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_CLICK_ANTISHAKE_BTN_SUCCESS);
                }
            }
        });

        // The last frame is shown right away so the page is not blank before the camera reports.
        mCaptureLastFrame.setImageBitmap(getLastFrame());
        mCaptureThumb.initThumb();
    }

    /**
     * Opens two stacked popups for style and beauty filters and closes both when the box is
     * unchecked. Unchecking the settings box first keeps only one popup family open. Choices go to
     * AirCaptureManager for the current mode and are applied by the matching update method.
     */
    private CompoundButton.OnCheckedChangeListener mCaptureFilterOnCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mCaptureSetting.setChecked(false);
                mStyleFilterPopupWindow = new StyleFilterPopupWindow(AirCaptureManager.getInstance()
                        .getSupportedStyleFilterList(mCaptureMode),
                        new StyleFilterPopupWindow.RecyclerAdapter.IOnItemClickListener() {
                            @Override
                            public void onItemClick(int position, StyleFilter styleFilter) {
                                AirCaptureManager.getInstance().setStyleFilter(mCaptureMode, styleFilter);
                                updateStyleFilter();
                                updateUI();
                            }
                        }, 1);
                // These popups stay up on outside touches and close only through the checkbox or
                // another explicit dismissal.
                mStyleFilterPopupWindow.doNotDisappearWhenTouchOutside();
                mStyleFilterPopupWindow.setValue(mStyleFilter);
                int[] location = new int[2];
                mCaptureControlPanel.getLocationInWindow(location);
                // The style popup is anchored at the control panel's window y; the beauty popup
                // sits one control-header height above it.
                mStyleFilterPopupWindow.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.TOP | Gravity.LEFT, 0, location[1]);

                mBeautyFilterPopupWindow = new BeautyFilterPopupWindow(AirCaptureManager.getInstance()
                        .getSupportedBeautyFilterLevelList(mCaptureMode),
                        new BeautyFilterPopupWindow.RecyclerAdapter.IOnItemClickListener() {
                            @Override
                            public void onItemClick(int position, int level) {
                                AirCaptureManager.getInstance().setBeautyFilterLevel(mCaptureMode, level);
                                updateBeautyFilter();
                                updateUI();
                            }
                        }, 1);
                mBeautyFilterPopupWindow.doNotDisappearWhenTouchOutside();
                mBeautyFilterPopupWindow.setValue(mBeautyFilterLevel);
                mBeautyFilterPopupWindow.showAtLocation(mCaptureControlPanel, Gravity.TOP | Gravity.LEFT, 0, location[1] - mCaptureControlHeader.getMeasuredHeight());
            } else {
                // Both popups were created when the box was checked. The listener only runs on a
                // real change, so an uncheck always follows a check.
                mStyleFilterPopupWindow.dismiss();
                mBeautyFilterPopupWindow.dismiss();
            }
        }
    };

    /**
     * Builds the first-level settings list for the current mode, platform and pause state,
     * labelling each item with its current value, and shows it over the content view. Picking an
     * item closes any second-level popup and opens the one for that setting, except PURPLE, which
     * toggles at once. Unchecking closes everything.
     */
    private CompoundButton.OnCheckedChangeListener mCaptureSettingOnCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                final int[] location = new int[2];
                mCaptureControlPanel.getLocationInWindow(location);
                mCaptureFilter.setChecked(false);
                List<CaptureSetting> captureSettingList = AirCaptureManager.getInstance()
                        .getSupportedCaptureSettingList(mCaptureMode, getLivePlatform(), isPaused);
                ArrayList<CaptureSettingPopupWindow.CaptureSettingItem> captureSettingItemList
                        = new ArrayList<CaptureSettingPopupWindow.CaptureSettingItem>();
                for (int i = 0; i < captureSettingList.size(); i++) {
                    CaptureSetting captureSetting = captureSettingList.get(i);
                    String text = null;
                    boolean isSpecialItem = false;
                    boolean isSpecialItemSelected = false;
                    switch (captureSetting) {
                        case BITRATE:
                            text = mBitrate + "M";
                            break;
                        case LATENCY:
                            text = mLatency + "s";
                            break;
                        case EXPOSURE:
                            // Exposure 0 reads as auto. Otherwise the stored int is shown divided
                            // by 100, so -150 shows "-1.5".
                            if (mExposure == 0) {
                                text = StrKit.getString(R.string.auto);
                            } else {
                                text = mExposure / 100.0f + "";
                            }
                            break;
                        case RESOLUTION:
                            text = mCaptureResolution.getCustomizedName(mCaptureMode, LivePlatformManager.getInstance().getOnLiveStartEvent().getPlatform());
                            break;
                        case PURPLE:
                            text = StrKit.getString(R.string.purple_boundary);
                            isSpecialItem = true;
                            isSpecialItemSelected = mEnableRemovePurple;
                            break;
                        default:
                            break;
                    }
                    captureSettingItemList.add(new CaptureSettingPopupWindow.CaptureSettingItem(captureSetting, text, isSpecialItem, isSpecialItemSelected));
                }
                mCaptureSettingPopupWindow = new CaptureSettingPopupWindow(captureSettingItemList,
                        new CaptureSettingPopupWindow.RecyclerAdapter.IOnItemClickListener() {
                            @Override
                            public void onItemClick(int position, final CaptureSettingPopupWindow.CaptureSettingItem captureSettingItem, boolean isSelected) {
                                // Every click closes the open second-level popup first, so only
                                // one is shown at a time.
                                dismissAllCaptureSettingPopupWindows();
                                if (!captureSettingItem.mIsSpecialItem) {
                                    // Deselecting an item just leaves the second-level popups
                                    // closed.
                                    if (isSelected) {
                                        switch (captureSettingItem.mCaptureSetting) {
                                            case BITRATE:
                                                ArrayList<BitratePopupWindow.BitrateItem> bitrateItemList = new ArrayList<BitratePopupWindow.BitrateItem>();
                                                List<Integer> bitrateList = AirCaptureManager.getInstance().getSupportedBitrateList(mCaptureMode);
                                                for (int i = 0; i < bitrateList.size(); i++) {
                                                    int bitrate = bitrateList.get(i);
                                                    // The second BitrateItem argument is true only for
                                                    // the value 4.
                                                    bitrateItemList.add(new BitratePopupWindow.BitrateItem(bitrate, bitrate == 4));
                                                }

                                                mBitratePopupWindow = new BitratePopupWindow(bitrateItemList, new BitratePopupWindow.RecyclerAdapter.IOnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(int position, BitratePopupWindow.BitrateItem bitrateItem) {
                                                        // A pick stores the value, updates the first-level
                                                        // label in place, and refreshes the cache and the
                                                        // UI, leaving the popup open.
                                                        AirCaptureManager.getInstance().setBitrate(mCaptureMode, bitrateItem.mBitrateValue);
                                                        captureSettingItem.mText = bitrateItem.mBitrateValue + "M";
                                                        mCaptureSettingPopupWindow.notifyDataSetChanged();
                                                        updateBitrate();
                                                        updateUI();
                                                    }
                                                });
                                                mBitratePopupWindow.doNotDisappearWhenTouchOutside();
                                                mBitratePopupWindow.setValue(mBitrate);
                                                mBitratePopupWindow.showAtLocation(mCaptureControlPanel, Gravity.TOP | Gravity.LEFT, 0, location[1] - mCaptureControlHeader.getMeasuredHeight());
                                                break;
                                            case LATENCY:
                                                List<Integer> latencyList = AirCaptureManager.getInstance().getSupportedLatencyList();
                                                mLatencyPopupWindow = new LatencyPopupWindow(latencyList,
                                                        new LatencyPopupWindow.RecyclerAdapter.IOnItemClickListener() {
                                                            @Override
                                                            public void onItemClick(int position, int latency) {
                                                                AirCaptureManager.getInstance().setLatency(latency);
                                                                captureSettingItem.mText = latency + "s";
                                                                mCaptureSettingPopupWindow.notifyDataSetChanged();
                                                                updateLatency();
                                                                updateUI();
                                                            }
                                                        });
                                                mLatencyPopupWindow.doNotDisappearWhenTouchOutside();
                                                mLatencyPopupWindow.setValue(mLatency);
                                                mLatencyPopupWindow.showAtLocation(mCaptureControlPanel, Gravity.TOP | Gravity.LEFT, 0, location[1] - mCaptureControlHeader.getMeasuredHeight());
                                                break;
                                            case EXPOSURE:
                                                List<Float> exposureList = AirCaptureManager.getInstance().getSupportedExposureList();
                                                mExposurePopupWindow = new ExposurePopupWindow(exposureList, new ExposurePopupWindow.IOnExposureChangeListener() {
                                                    @Override
                                                    public void onExposureChange(float exposure) {
                                                        // Stored as an int times 100 and truncated: 1.5
                                                        // becomes 150 and -0.5 becomes -50. A value of 0 is
                                                        // labelled as auto.
                                                        AirCaptureManager.getInstance().setExposure((int) (exposure * 100));
                                                        if (exposure == 0.0f) {
                                                            captureSettingItem.mText = StrKit.getString(R.string.auto);
                                                        } else {
                                                            captureSettingItem.mText = exposure + "";
                                                        }
                                                        mCaptureSettingPopupWindow.notifyDataSetChanged();
                                                        updateExposure();
                                                        updateUI();
                                                    }
                                                });
                                                mExposurePopupWindow.doNotDisappearWhenTouchOutside();
                                                mExposurePopupWindow.setValue(mExposure / 100.0f);
                                                mExposurePopupWindow.showAtLocation(mCaptureControlPanel, Gravity.TOP | Gravity.LEFT, 0, location[1] - mCaptureControlHeader.getMeasuredHeight());
                                                break;
                                            case RESOLUTION:
                                                List<CaptureResolution> resolutionList = AirCaptureManager.getInstance().getSupportedCaptureResolutionList(mCaptureMode);
                                                // Returning false closes the resolution popup. That
                                                // happens only when 3K is refused because of old
                                                // firmware.
                                                mResolutionPopupWindow = new ResolutionPopupWindow(resolutionList, new ResolutionPopupWindow.RecyclerAdapter.IOnItemClickListener() {
                                                    @Override
                                                    public boolean onItemClick(int position, CaptureResolution captureResolution) {
                                                        boolean keepOpen = true;
                                                        // 3K needs firmware newer than the fixed version;
                                                        // otherwise the update dialog opens instead.
                                                        if (captureResolution == CaptureResolution.CAPTURE_3K) {
                                                            ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_CLICK_3K_RESOLUTION);
                                                            if (isCameraFirmwareSupport3K()) {
                                                                captureSettingItem.mText = captureResolution.getCustomizedName(mCaptureMode,
                                                                        LivePlatformManager.getInstance().getOnLiveStartEvent().getPlatform());
                                                                mCaptureSettingPopupWindow.notifyDataSetChanged();
                                                                setCaptureResolution(captureResolution);
                                                                updateUI();
                                                                ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_CLICK_3K_RESOLUTION_SUCCESS);
                                                            } else {
                                                                showFirmwareUpdateDialog(3);
                                                                keepOpen = false;
                                                                ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_CLICK_3K_RESOLUTION_TO_FW_UPGRADE);
                                                            }
                                                        } else {
                                                            // Other resolutions are stored for the mode before
                                                            // being applied, so updateSetting restores them
                                                            // later.
                                                            AirCaptureManager.getInstance().setCaptureResolution(mCaptureMode, captureResolution);
                                                            captureSettingItem.mText = captureResolution.getCustomizedName(mCaptureMode,
                                                                    LivePlatformManager.getInstance().getOnLiveStartEvent().getPlatform());
                                                            mCaptureSettingPopupWindow.notifyDataSetChanged();
                                                            setCaptureResolution(captureResolution);
                                                            updateUI();
                                                        }
                                                        return keepOpen;
                                                    }
                                                }, mCaptureMode, LivePlatformManager.getInstance().getOnLiveStartEvent().getPlatform());
                                                mResolutionPopupWindow.doNotDisappearWhenTouchOutside();
                                                mResolutionPopupWindow.setValue(mCaptureResolution);
                                                mResolutionPopupWindow.showAtLocation(mCaptureControlPanel, Gravity.TOP | Gravity.LEFT, 0, location[1] - mCaptureControlHeader.getMeasuredHeight());
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                } else {
                                    // PURPLE toggles the manager's flag without opening a second
                                    // popup.
                                    switch (captureSettingItem.mCaptureSetting) {
                                        case PURPLE:
                                            boolean removePurpleEnabled = AirCaptureManager.getInstance().isRemovePurpleEnabled();
                                            AirCaptureManager.getInstance().setRemovePurpleEnabled(!removePurpleEnabled);
                                            updateRemovePurple();
                                            updateUI();
                                        default:
                                            break;
                                    }
                                }
                            }
                        });
                mCaptureSettingPopupWindow.doNotDisappearWhenTouchOutside();
                mCaptureSettingPopupWindow.showAtLocation((View) getWindow().getDecorView()
                        .findViewById(android.R.id.content), Gravity.TOP | Gravity.LEFT, 0, location[1]);
            } else {
                // Closing the first-level popup also closes any second-level one.
                // mCaptureSettingPopupWindow exists here because an uncheck only follows a check.
                dismissAllCaptureSettingPopupWindows();
                mCaptureSettingPopupWindow.dismiss();
            }
        }
    };

    /**
     * The null checks cover popups that have never been opened.
     */
    private void dismissAllCaptureSettingPopupWindows() {
        if (mBitratePopupWindow != null) {
            mBitratePopupWindow.dismiss();
        }
        if (mExposurePopupWindow != null) {
            mExposurePopupWindow.dismiss();
        }
        if (mLatencyPopupWindow != null) {
            mLatencyPopupWindow.dismiss();
        }
        if (mResolutionPopupWindow != null) {
            mResolutionPopupWindow.dismiss();
        }

    }

    /**
     * Returns the platform of the current LiveManager, or -1 when there is none.
     */
    private int getLivePlatform() {
        return mLiveManager != null ? mLiveManager.getPlatform() : -1;
    }

    /**
     * Starts a stream on the chosen platform at the live-mode resolution height, begins watching
     * connectivity, and counts analytics. The actual push begins later, in liveListener.ready.
     * Facebook streams also show the scene's dynamic view.
     */
    public void startLive() {
        logger.d("tryLive start live");
        if (mLiveManager.getPlatform() == LiveManager.PLATFORM_FACEBOOK) {
            mLiveScene.showLiveDynamicView();
        }
        mLiveManager.startLive(liveListener, AirCaptureManager.getInstance().getCaptureResolution(CaptureMode.LIVE,
                LivePlatformManager.getInstance().getOnLiveStartEvent().getPlatform()).mHeight);
        // Registered on each start and unregistered in stopLive. The counter is reset so the
        // receiver skips its first broadcast.
        registerReceiver(wifiStateReceiver, new IntentFilter(CONNECTIVITY_CHANGE_ACTION));
        netWorkChangeCount = 0;

        int platform = mLiveManager.getPlatform();
        ClickLiveBtnParam clickLiveBtnParam = new ClickLiveBtnParam();
        clickLiveBtnParam.bitrate = mBitrate;
        // Frame rate is reported as a fixed 30.
        clickLiveBtnParam.framerate = 30;
        clickLiveBtnParam.openAntiShake = mCaptureAntiShake.isChecked();
        clickLiveBtnParam.resolution = mCaptureResolution.toString();
        switch (platform) {
            case LiveManager.PLATFORM_FACEBOOK:
                clickLiveBtnParam.platform = "facebook";
                break;
            case LiveManager.PLATFORM_YOUTUBE:
                clickLiveBtnParam.platform = "youtube";
                break;
            case LiveManager.PLATFORM_WEIBO:
                clickLiveBtnParam.platform = "weibo";
                break;
            case LiveManager.PLATFORM_RTMP:
                clickLiveBtnParam.platform = "RTMP";
                break;
        }
        ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_CLICK_LIVE_BTN, clickLiveBtnParam.toMap());
        // Plain live mode also counts a separate 360-live event.
        if (mCaptureMode == CaptureMode.LIVE) {
            ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_CLICK_360_LIVE_BTN, clickLiveBtnParam.toMap());
        }

        switch (platform) {
            case LiveManager.PLATFORM_FACEBOOK:
                FbStartLiveSuccessParam fbStartLiveSuccessParam = new FbStartLiveSuccessParam();
                fbStartLiveSuccessParam.fb_shareTo = "timeline";
                // Share target 0 maps to timeline and 1 to page; any other value keeps the
                // timeline default.
                switch (LivePlatformManager.getInstance().getOnLiveStartEvent().getFbLiveInfo().getShareTo()) {
                    case 0:
                        fbStartLiveSuccessParam.fb_shareTo = "timeline";
                        break;
                    case 1:
                        fbStartLiveSuccessParam.fb_shareTo = "page";
                        break;
                }
                ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PGAE_CLICK_LIVE_BTN_WITH_F_B, fbStartLiveSuccessParam.toMap());
                break;
            case LiveManager.PLATFORM_YOUTUBE:
                ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PGAE_CLICK_LIVE_BTN_WITH_YOUTUBE);
                break;
            case LiveManager.PLATFORM_WEIBO:
                ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PGAE_CLICK_LIVE_BTN_WITH_WEIBO);
                break;
            case LiveManager.PLATFORM_RTMP:
                ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PGAE_CLICK_LIVE_BTN_WITH_OTHER);
                break;
        }
    }


    /**
     * Callbacks from LiveManager: ready starts the push, livingMsg turns status strings into UI
     * changes and pause state, and onError stops the stream.
     */
    private LiveListener liveListener = new LiveListener() {
        @Override
        public void ready(String url) {
            AirCamera airCamera = AirCamera.getInstance();
            int platform = LivePlatformManager.getInstance().getOnLiveStartEvent().getPlatform();
            // Ignored unless the camera is previewing and the manager is still connecting, so a
            // ready that arrives after a stop does nothing.
            if (airCamera.isPreviewing() && mLiveManager != null && mLiveManager.isLiveConnecting()) {
                if (mCaptureMode == CaptureMode.LIVE) {
                    logger.i("capture_live", "live start," +
                            "width:" + AirCaptureManager.getInstance().getCaptureResolution(CaptureMode.LIVE, platform).mWidth +
                            ",height:" + AirCaptureManager.getInstance().getCaptureResolution(CaptureMode.LIVE, platform).mHeight +
                            ",bitrate:" + mBitrate +
                            ",url:" + url);
                    // Plain live streams from the camera at the live resolution. The bitrate goes
                    // from Mbps to bits per second, so 4 becomes 4,000,000.
                    airCamera.startLive(AirCaptureManager.getInstance().getCaptureResolution(CaptureMode.LIVE, platform).mWidth,
                            AirCaptureManager.getInstance().getCaptureResolution(CaptureMode.LIVE, platform).mHeight,
                            mBitrate * 1000000, url, true);

                } else if (mCaptureMode == CaptureMode.LIVE_ANIMATION && mCaptureFragment != null) {
                    logger.d("live animation start");

                    // The window-area rectangle stored on first focus is scaled so that its height
                    // matches the stream height.
                    Rect rect = AirCaptureManager.getInstance().getLiveAnimationRectangle(false);

                    int height = rect.bottom - rect.top;

                    int heightResolution = AirCaptureManager.getInstance().getCaptureResolution(CaptureMode.LIVE_ANIMATION,
                            platform).mHeight;

                    int[] sourceViewSize = AirCaptureManager.getInstance().getSourceViewSize();
                    int sourceViewWidth = sourceViewSize[0];
                    int sourceViewHeight = sourceViewSize[1];

                    int bitrate = AirCaptureManager.getInstance().getBitrate(CaptureMode.LIVE_ANIMATION, platform);
                    // Worked example: a 540 px rectangle and a 1080-line resolution give a rate of
                    // 2.0. A 1080 × 1720 source view becomes 2160 × 3440, and a rectangle top of
                    // 240 becomes 480. Each cast truncates.
                    float rate = (float) heightResolution / height;

                    int targetHeight = (int) (sourceViewHeight * rate);
                    int targetWidth = (int) (sourceViewWidth * rate);
                    int targetLeft = (int) (rect.left * rate);
                    int targetTop = (int) (rect.top * rate);
                    int targetRight = (int) (rect.right * rate);
                    int targetBottom = (int) (rect.bottom * rate);
                    mCaptureFragment.startLiveAnimition(targetLeft, targetTop,
                            targetRight, targetBottom, targetWidth, targetHeight, bitrate, url);
                }
                // Marked as pushing in both modes, which makes stopLive wait for the stream to
                // stop instead of resetting at once.
                mLiveManager.setPushing(true);
                CreateLiveSuccess createLiveSuccess = new CreateLiveSuccess();
                switch (platform) {
                    case LiveManager.PLATFORM_FACEBOOK:
                        createLiveSuccess.platform = "facebook";
                        FbStartLiveSuccessParam fbStartLiveSuccessParam = new FbStartLiveSuccessParam();
                        fbStartLiveSuccessParam.fb_shareTo = "timeline";
                        switch (LivePlatformManager.getInstance().getOnLiveStartEvent().getFbLiveInfo().getShareTo()) {
                            case 0:
                                fbStartLiveSuccessParam.fb_shareTo = "timeline";
                                break;
                            case 1:
                                fbStartLiveSuccessParam.fb_shareTo = "page";
                                break;
                        }

                        ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_F_B_START_LIVE_SUCCESS, fbStartLiveSuccessParam.toMap());
                        break;
                    case LiveManager.PLATFORM_YOUTUBE:
                        createLiveSuccess.platform = "youtube";
                        ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_YOUTUBE_START_LIVE_SUCCESS);
                        break;
                    case LiveManager.PLATFORM_WEIBO:
                        createLiveSuccess.platform = "weibo";
                        ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_WEIBO_LIVE_START_LIVE_SUCCESS);
                        break;
                    case LiveManager.PLATFORM_RTMP:
                        createLiveSuccess.platform = "RTMP";
                        ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_OTHER_START_LIVE_SUCCESS);
                        break;
                }
                ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_CREATE_LIVE_SUCCESS, createLiveSuccess.toMap());

            }
        }

        // isPaused is cleared on every message and set only by "play", which marks a paused
        // stream: the shutter shows a play icon, the timer pauses and settings unlock. "pause"
        // does the reverse. Most cases post their UI work to the UI thread.
        @Override
        public void livingMsg(final String msg) {
            isPaused = false;
            switch (msg) {
                case "success":
                    sLogger.d("live living msg: success");
                    // "success" marks the manager as living. YouTube streams also get the pause
                    // icon and a stop button, because their shutter pauses instead of stopping.
                    mLiveManager.setLiveState(LiveManager.STATE_LIVING);
                    if (mLiveManager.getPlatform() == LiveManager.PLATFORM_YOUTUBE) {
                        mCaptureShutter.setBackground(getResources().getDrawable(R.drawable.live_select_btn_pause));
                        UIKit.setVisible(liveStopYt, true);
                    }
                    mLiveScene.liveConnectingDisplay();

                    break;
                case "play":
                    isPaused = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sLogger.d("live living msg: play");
                            mCaptureShutter.setBackground(getResources().getDrawable(R.drawable.live_select_btn_play));
                            mCaptureShutter.setEnabled(true);
                            if (mCaptureMode == CaptureMode.LIVE) {
                                AirCamera.getInstance().pauseTimeCount();
                            } else {
                                mCaptureFragment.pauseTimeCount();
                            }
                            mCaptureLiveSetting.setEnabled(true);

                        }
                    });

                    break;
                case "pause":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sLogger.d("live living msg: pause");
                            mCaptureShutter.setBackground(getResources().getDrawable(R.drawable.live_select_btn_pause));
                            mCaptureShutter.setEnabled(true);
                            if (mCaptureMode == CaptureMode.LIVE) {
                                AirCamera.getInstance().resumeTimeCount();
                            } else if (mCaptureMode == CaptureMode.LIVE_ANIMATION) {
                                mCaptureFragment.resumeTimeCount();
                            }
                            mCaptureLiveSetting.setEnabled(false);
                        }
                    });

                    break;
                case "pauseError":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sLogger.d("live living msg: pauseError");
                            toast(getString(R.string.pause_error));
                            mCaptureShutter.setEnabled(true);
                        }
                    });
                    break;
                case "playError":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sLogger.d("live living msg: playError");
                            toast(getString(R.string.repush_error));
                            mCaptureShutter.setEnabled(true);
                        }
                    });

                    break;
                // "complete" resets the manager before calling stopLive.
                case "complete":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sLogger.d("live living msg: complete");
                            toast("Broadcast invalid");
                            mLiveManager.resetLive();
                            stopLive();
                        }
                    });
                    break;
                case "wb_not_identify":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sLogger.d("live living msg: wb_not_identify");
                            showIdentifyDialog();
                            stopLive();
                            mCaptureShutter.setEnabled(true);
                        }
                    });
                    break;
                // A failed Weibo creation stops the stream and re-enables the shutter.
                case "wb_create_fail":
                    sLogger.d("live living msg: wb_live_create_fail");
                    toast(getString(R.string.network_error));
                    stopLive();
                    mCaptureShutter.setEnabled(true);
                    break;
                // Any other text is shown as-is in the message view.
                default:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sLogger.d("live living msg:" + msg);
                            mCaptureTvLiveMsg.setText(msg);
                        }
                    });
                    break;
            }
        }

        // Always stops the stream first. Errors containing either of the two fixed codes clear the
        // Facebook session and reopen platform choice; other errors are toasted.
        @Override
        public void onError(final String error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopLive();
                    if (error.contains("190") || error.contains("2500")) {
                        mLiveManager.clearFacebook();
                        startLiveChoiceActivity(mCaptureMode);
                    } else {
                        toast(error);
                    }
                }
            });

        }
    };

    /**
     * Counts connectivity broadcasts since startLive reset it.
     */
    private int netWorkChangeCount = 0;
    /**
     * Skips the first broadcast after registering and reacts only to the second; later ones just
     * increment the counter. The reaction waits 2 s, then stops the stream if there is no network,
     * or warns and stops it if the phone is on mobile data.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Only react once the counter reaches 1 after registering
            if (netWorkChangeCount == 1) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!Utils.isNetWorkAvailable(CaptureActivity.this)) {
                            stopLive();
                        } else {
                            if (Utils.isMobileNetWorkAvailable(CaptureActivity.this)) {
                                showNetworkChange();
                                stopLive();
                            }
                        }
                    }
                }, 2000);
            }
            netWorkChangeCount++;
        }
    };

    /**
     * Public pause flag, written by liveListener.livingMsg and read by updateUI and the settings
     * popup.
     */
    public boolean isPaused = false;


    /**
     * Closes any open popups before opening platform choice.
     */
    @OnClick(R.id.capture_live_platform)
    public void onCaptureLivePlatformClick(View view) {
        mCaptureFilter.setChecked(false);
        mCaptureSetting.setChecked(false);
        mCaptureLiveSetting.setChecked(false);
        startLiveChoiceActivity(mCaptureMode);
    }


    /**
     * Shows a summary after a Weibo stream, ignoring events that carry an error code. Duration is
     * the event end time minus the creation time, parsed as "yyyy-MM-dd HH:mm:ss" in the default
     * time zone; created at 10:00:00 and ended 330,000 ms later gives 5 min 30 s.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirWbShowLiveEvent(final AirWbShowLiveEvent event) {
        if (event.getErrorCode() != 0) {
            return;
        }
        WbLiveInfo wbLiveInfo = event.getWbLiveInfo();
        int totalViews = wbLiveInfo.mTotalViews;
        int totalStars = wbLiveInfo.mTotalStars;
        String createTime = wbLiveInfo.mCreateTime;
        String liveFormatTime = null;
        try {
            Calendar calendar = Calendar.getInstance();
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createTime);
            calendar.setTime(date);
            long createTimeMillis = calendar.getTimeInMillis();
            long liveTimes = event.getEndTime() - createTimeMillis;
            liveFormatTime = SystemUtils.getTimeStringByTimeMilli(liveTimes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing fails, the duration stays null and the dialog shows 00:01 in its place.
        showWbShowLiveDialog(liveFormatTime, totalViews, totalStars);

    }

    /**
     * Both buttons do nothing; the dialog only informs.
     */
    private void showWbShowLiveDialog(String createTime, int totalViews, int totalStars) {
        final AirInfoDialog mWbShowLiveConfirmDialog = new AirInfoDialog();
        mWbShowLiveConfirmDialog
                .addText(getString(R.string.wb_live_time,
                        createTime == null ? "00:01" : createTime))
                .addText(getString(R.string.wb_live_totalViews, totalViews))
                .addText(
                        getString(R.string.wg_live_totalStars,totalStars))
                .setCancelBtnVisible(false).setIcon(R.mipmap.all_ic_problem)
                .setAirInfoButtonClickListener(new AirInfoDialog.AirInfoDialogButtonClickListener() {
                    @Override
                    public void onConfirmClicked() {

                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
        mWbShowLiveConfirmDialog.show(getSupportFragmentManager(),
                TAG_WB_SHOW_LIVE_DIALOG);
    }

    /**
     * Platform choice can change resolution and bitrate, so settings are reloaded. This needs
     * mLiveScene, which exists once a live mode has been picked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLivePlatformSelectEvent(PlatformSelectEvent event) {
        updateSetting();
        updateUI();
        mLiveScene.setPlatformEntry();
    }

    /**
     * Passes the mode so the choice screen knows which live mode it serves.
     */
    private void startLiveChoiceActivity(AirCaptureManager.CaptureMode captureMode) {
        Intent intent = new Intent(this, LiveChoiceActivity.class);
        intent.putExtra(AppConstants.Key.CAPTURE_MODE, captureMode);
        startActivity(intent);
    }

    /**
     * Shutter logic for both live modes. While living, a YouTube stream pauses or resumes and
     * other platforms ask to exit. Otherwise checkLive decides between starting through the
     * network check and opening platform choice; other check results do nothing.
     */
    private void tryGeneryLive() {
        logger.d("tryGeneryLive");
        if (mLiveManager != null && mLiveManager.isLiving()) {
            logger.d("tryGeneryLive living");
            if (mLiveManager.isYoutubeLiving()) {
                mLiveManager.pause();
            } else {
                showExitLiveDialog();
            }
        } else {
            logger.d("tryGeneryLive not live");
            if (mLiveManager != null && mLiveManager.checkLive() == LiveManager.CHECK_OK) {
                logger.d("tryGeneryLive check network");
                checkLiveNetWork();
            } else if (mLiveManager != null && mLiveManager.checkLive() == LiveManager.CHECK_ERROR) {
                logger.d("tryGeneryLive start activity");
                startLiveChoiceActivity(mCaptureMode);
            }
        }
    }


    /**
     * Posted from onStop when the page is hidden during a stream. Auto-cancel removes it on tap,
     * and onStart removes it when the user returns.
     */
    private void showNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon));
        builder.setAutoCancel(true);
        builder.setContentTitle(getString(R.string.living_pormpt));
        notificationManager.notify(1226, builder.build());
    }

    private void dismissNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1226);
    }


    /**
     * YouTube streams get the longer stop text.
     */
    private void showExitLiveDialog() {
        if (mLiveManager.isYoutubeLiving()) {
            DialogUtil.showLiveSureDailog(this, getString(R.string.live_exit_title), getString(R.string.live_stop_content_long));
        } else {
            DialogUtil.showLiveSureDailog(this, getString(R.string.live_exit_title), getString(R.string.live_stop_content));
        }
    }

    /**
     * Needs the microphone, then a network. Mobile data asks for confirmation first; wifi goes
     * straight to the scene's connect display after closing the settings popups.
     */
    private void checkLiveNetWork() {
        if (detectionPermission()) {
            if (Utils.isNetWorkAvailable(this)) {
                if (!Utils.isWifiNetWorkAvailable(this)) {
                    showMobileNetwork();
                } else {
                    dismissAllCaptureSettingPopupWindows();
                    mLiveScene.liveConnectDisplay();
                }
            } else {
                toast(getString(R.string.network_error));
            }
        }
    }


    /**
     * Shows the no-mic toast and returns false when RECORD_AUDIO is missing.
     */
    private boolean detectionPermission() {
        boolean flag = true;
        //check audio
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            flag = false;
            setNoMicPermission();
        }
        return flag;
    }

    /**
     * Confirming continues exactly like the wifi path in checkLiveNetWork; cancelling leaves the
     * stream unstarted.
     */
    private void showMobileNetwork() {
        final CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog();
        commonConfirmDialog.configureDialog(getString(R.string.live_start_title), getString(R.string.live_mobile_content));
        commonConfirmDialog.setCommonConfirmDialogListener(new CommonConfirmDialog.CommonConfirmDialogListener() {
            @Override
            public void onCommonConfirmDialogConfirm() {
                dismissAllCaptureSettingPopupWindows();
                mLiveScene.liveConnectDisplay();
            }

            @Override
            public void onCommonConfirmDialogCancel() {
            }
        });
        commonConfirmDialog.show(getSupportFragmentManager());
    }

    /**
     * The toast offers a shortcut to this app's page in system settings.
     */
    private void setNoMicPermission() {
        logger.d("live no mic permission");
        InstaToast.makeText(this, null, getString(R.string.no_mic_permission), Toast.LENGTH_SHORT)
                .withOperation(getString(R.string.set_permission), new Runnable() {
                    @Override
                    public void run() {
                        getAppDetailSettingIntent();
                        cancelToast();
                    }
                }).show5();
    }

    /**
     * Offers Weibo identity verification. Confirming opens a fixed deep link in the Weibo app.
     */
    private void showIdentifyDialog() {
        final CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog();
        commonConfirmDialog.configureDialog(getString(R.string.weibo_identify_title), getString(R.string.weibo_identify_desc), getString(R.string.open_weibo_identify), getString(R.string.cancel), R.mipmap.all_ic_problem);

        commonConfirmDialog.setCommonConfirmDialogListener(new CommonConfirmDialog.CommonConfirmDialogListener() {
            @Override
            public void onCommonConfirmDialogConfirm() {
                // Open Weibo identity verification
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("sinaweibo://browser?url=https%3a%2f%2fm.weibo.cn%2fc%2fzmxy%3fentry%3dzmverify_live%26backscheme%3dsinaweibo%253A%252F%252Fnewlive%253Ffrom%253Dzmcert");
                intent.setData(content_url);
                startActivity(intent);
            }

            @Override
            public void onCommonConfirmDialogCancel() {
            }
        });
        commonConfirmDialog.show(getSupportFragmentManager());
    }


    /**
     * Ends a stream. If living, it counts analytics and tells the scene and manager to end. It
     * then either waits for the push to stop (state STOPPING, finished later through onLiveFinish
     * or onComplete via resetLive) or, when nothing is pushing, finishes at once with stopSuccess.
     * A manager that is already stopping is forced to finish. The network receiver is unregistered
     * on every call.
     */
    private void stopLive() {
        /**
         * 先判断是否开始过直播
         */
        if (mLiveManager != null && mLiveManager.isLiving()) {
            int platform = mLiveManager.getPlatform();
            StopLivePlatformParam stopLivePlatformParam = new StopLivePlatformParam();
            if (mCaptureMode == CaptureMode.LIVE) {
                // Duration in whole seconds, taken from the camera in live mode and from the
                // fragment in animation mode.
                stopLivePlatformParam.time = (int) (AirCamera.getInstance().getLiveTimeMillis() / 1000);
            } else if (mCaptureMode == CaptureMode.LIVE_ANIMATION) {
                stopLivePlatformParam.time = (int) (mCaptureFragment.getLiveTimeMillis() / 1000);
            }
            StopLiveParam stopLiveParam = new StopLiveParam();
            switch (platform) {
                case LiveManager.PLATFORM_FACEBOOK:
                    stopLiveParam.platform = "facebook";
                    ARVAnalytics.count(this, AnalyticsEvent.CAMERA_PAGE_FB_STOP_LIVE, stopLivePlatformParam.toMap());
                    break;
                case LiveManager.PLATFORM_YOUTUBE:
                    stopLiveParam.platform = "youtube";
                    ARVAnalytics.count(this, AnalyticsEvent.CAMERA_PAGE_YOUTUBE_STOP_LIVE, stopLivePlatformParam.toMap());
                    break;
                case LiveManager.PLATFORM_WEIBO:
                    stopLiveParam.platform = "weibo";
                    ARVAnalytics.count(this, AnalyticsEvent.CAMERA_PAGE_WEIBO_STOP_LIVE, stopLivePlatformParam.toMap());
                    break;
                case LiveManager.PLATFORM_RTMP:
                    stopLiveParam.platform = "RTMP";
                    ARVAnalytics.count(this, AnalyticsEvent.CAMERA_PAGE_OTHER_STOP_LIVE, stopLivePlatformParam.toMap());
                    break;
            }
            ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_STOP_LIVE, stopLiveParam.toMap());

            mLiveScene.liveEndForPlatform(mLiveManager.getPlatform());
            mLiveManager.stop();

            if (mCaptureMode == CaptureMode.LIVE) {
                // Live mode stops the camera's stream; animation mode stops the fragment's stream,
                // then marks the manager as stopping.
                if (mLiveManager.isPushing()) {
                    logger.d("live stop pushing");
                    mLiveManager.setLiveState(LiveManager.STATE_STOPPING);
                    mLiveScene.liveDisconnectingDisplay();
                    AirCamera.getInstance().stopLive();
                } else {
                    mLiveManager.stopSuccess();
                    mLiveScene.liveResetDisplay();
                }
            } else if (mCaptureMode == CaptureMode.LIVE_ANIMATION) {
                if (mLiveManager.isPushing()) {
                    logger.d("live animation stop pushing");
                    mCaptureFragment.stopLiveAnimition();
                    mLiveManager.setLiveState(LiveManager.STATE_STOPPING);
                    mLiveScene.liveDisconnectingDisplay();
                } else {
                    mLiveManager.stopSuccess();
                    mLiveScene.liveResetDisplay();
                }
            }

        } else if (mLiveManager != null && mLiveManager.isStopping()){
                mLiveManager.stopSuccess();
            mLiveScene.liveResetDisplay();
        }
        // Unregistering a receiver that is not registered throws. The exception is caught, so
        // stopLive can be called repeatedly.
        try {
            unregisterReceiver(wifiStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens this app's details page in system settings.
     */
    public void getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
        }
        startActivity(localIntent);
    }

    /**
     * Completes a stop that stopLive left in STOPPING; otherwise nothing happens.
     */
    private void resetLive() {
        if (mLiveManager != null && mLiveManager.isStopping()){
            mLiveManager.stopSuccess();
            mLiveScene.liveResetDisplay();
        }
    }

    /**
     * Shows the current YouTube link with a copy action.
     */
    @OnClick(R.id.capture_live_info)
    public void share() {
        final LiveInfoDialog dialog = new LiveInfoDialog();
        dialog.setUrl(mLiveManager.getYtUrl());
        dialog.setListener(new LiveInfoDialog.onCopyListener() {
            @Override
            public void onCopy() {
                dialog.toast(getString(R.string.copy_link));
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Called when the camera reports a live path. Error 0 completes a pending stop. Any other code
     * clears pushing first, so the stopLive that follows finishes immediately instead of waiting.
     */
    private void onLiveFinish() {
        switch (AirCamera.getInstance().getLiveErrorCode()) {
            case 0:
                sLogger.d("update ui", "complete");
                resetLive();
                break;
            default:
                sLogger.d("update ui", "not complete");
                toast(getString(R.string.live_fail));
                mLiveManager.setPushing(false);
                stopLive();
                break;
        }
    }

    /**
     * Handles the exit-live answer or a disconnect. Weibo streams refuse to exit before 10,000 ms
     * in either mode. Facebook shows its parameter dialog and Weibo requests its summary, then the
     * manager is reset and the stream stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveSureEvent(LiveSureDialogFragment.LiveSureEvent event) {
        if (event.isExitLive() && AirCamera.getInstance().isReady() && mLiveManager.getPlatform() == LiveManager.PLATFORM_WEIBO) {
            /**
             * 微博直播间添加的功能，大于10秒才能退出直播
             */
            if (mCaptureMode == CaptureMode.LIVE
                    && AirCamera.getInstance().getLiveTimeMillis() < 10 * 1000) {
                toast(getString(R.string.wb_live_time_limit_desc));
                return;
            }
            if (mCaptureMode == CaptureMode.LIVE_ANIMATION && mCaptureFragment != null
                    && mCaptureFragment.getLiveTimeMillis() < 10 * 1000) {
                toast(getString(R.string.wb_live_time_limit_desc));
                return;
            }

        }
        if (event.isExitLive() || event.isNetDisconnect()) {
            if (mLiveManager.getPlatform() == LiveManager.PLATFORM_FACEBOOK) {
                mLiveScene.showLiveParamsDialog();
            } else if (mLiveManager.getPlatform() == LiveManager.PLATFORM_WEIBO) {
                mLiveManager.wbShowLive();
            }

            mLiveManager.resetLive();
            stopLive();
        }
    }


    private void showNetworkChange() {
        final CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog();
        commonConfirmDialog.configureDialog(getString(R.string.live_wifi_title), getString(R.string.live_change_net));
        commonConfirmDialog.setCommonConfirmDialogListener(new CommonConfirmDialog.CommonConfirmDialogListener() {
            @Override
            public void onCommonConfirmDialogConfirm() {
            }

            @Override
            public void onCommonConfirmDialogCancel() {
                tryLive();
            }
        });
        commonConfirmDialog.show(getSupportFragmentManager());
    }

    @OnClick(R.id.stop_yt_live)
    public void stopYtLive() {
        showExitLiveDialog();
    }

    /**
     * Live-animation failure; mirrors the error branch of onLiveFinish.
     */
    @Override
    public void onError(int errorCode) {
        sLogger.d("live anmation onError: " + errorCode);
        toast(getString(R.string.live_fail));
        mLiveManager.setPushing(false);
        stopLive();
    }

    /**
     * Live-animation completion finishes a pending stop and redraws.
     */
    @Override
    public void onComplete() {
        sLogger.d("live anmation onComplete");
        resetLive();
        updateUI();
    }

    /**
     * Ignored.
     */
    @Override
    public void onInfo(int what, int arg1, Object extra) {

    }

    /**
     * Redraws so the live-animation timer in updateUI shows the fragment's latest time.
     */
    @Override
    public void refreshTime() {
        updateUI();
    }


}
