/*
 * Runs the full-screen viewer for one panoramic photo or video from the PlayerManager playlist,
 * embedding a PlayerFragment that renders it and driving that fragment from header and bottom-bar
 * controls. The current work's per-file settings (anti-shake, gyro auto fix, purple removal, style
 * filter, beauty level) are copied into fields by getDefaultSettingsFromFile, changed through
 * popups, and written back by saveSettingsToFile on pause or before playSource switches works.
 * updateUI rebuilds every control's visibility and text from those fields, so handlers change
 * state first and then call it. Sharing goes through a ShareTarget login whose outcome returns as
 * an EventBus event matched by event id, and analytics events are counted along each path.
 */
package com.melsatra.elecom.ui.display;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melsatra.android.gpuimage.extra.impl.BeautifyTypeFilter;
import com.melsatra.elecom.R;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.analytics.param.player.CloseAutoImageCalibrationParam;
import com.melsatra.elecom.analytics.param.player.OpenAutoImageCalibrationParam;
import com.melsatra.elecom.analytics.param.player.SaveBeautyParam;
import com.melsatra.elecom.analytics.param.player.SaveFilterParam;
import com.melsatra.elecom.analytics.param.player.ViewChangeModeParam;
import com.melsatra.elecom.analytics.param.player.ViewPhotoParam;
import com.melsatra.elecom.analytics.param.player.ViewPhotoSelectPlatformParam;
import com.melsatra.elecom.analytics.param.player.ViewVideoDoneParam;
import com.melsatra.elecom.analytics.param.player.ViewVideoParam;
import com.melsatra.elecom.analytics.param.player.ViewVideoSelectPlatformParam;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.event.AirLoginEvent;
import com.melsatra.elecom.event.RefreshCaptureThumbEvent;
import com.melsatra.elecom.event.RefreshGalleryEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.service.AirShareManager;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilter;
import com.melsatra.elecom.service.display.PlayerManager;
import com.melsatra.elecom.service.share.SharePostManager;
import com.melsatra.elecom.service.share.target.ShareTarget;
import com.melsatra.elecom.service.user.LoginUser;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.fragment.PlayerFragment;
import com.melsatra.elecom.ui.share.ShareEditActivity;
import com.melsatra.elecom.ui.sticker.StickerActivity;
import com.melsatra.elecom.ui.view.dialog.AirConfirmDialog;
import com.melsatra.elecom.ui.view.dialog.AirNewFeatureStickerDialog;
import com.melsatra.elecom.ui.view.popupwindow.AirToast;
import com.melsatra.elecom.ui.view.popupwindow.BeautyFilterPopupWindow;
import com.melsatra.elecom.ui.view.popupwindow.PlayerSettingPopupWindow;
import com.melsatra.elecom.ui.view.popupwindow.StyleFilterPopupWindow;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.StrKit;
import com.melsatra.elecom.util.SystemUtils;

import discreteseekbar.DiscreteSeekBar;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * initData reads bound views and fills the fragment container from this layout, so it relies on
 * the layout being inflated and bound first.
 */
@LayoutId(R.layout.activity_player)
public class PlayerActivity extends BaseActivity {
    private static final Logger slogger = Logger.getLogger(PlayerActivity.class);

    /**
     * Fragment-manager tags for the dialogs this screen shows; the new-feature tag is used only by
     * showNewFeatureDialogIfNeeded.
     */
    private static final String DIALOG_DELETE_TAG = "dialog_delete_tag";
    private static final String DIALOG_FILE_NOT_EXIST_TAG = "dialog_file_not_exist_tag";
    private static final String DIALOG_FILE_DAMAGE_TAG = "dialog_file_damage_tag";
    private static final String DIALOG_NEW_FEATURE_STICKER_TAG = "dialog_new_feature_sticker_tag";

    /**
     * Viewing projections in cycling order. onPerspectiveClicked advances mPerspectiveIndex
     * through values() and wraps to index 0, so reordering the constants changes both the cycle
     * and the starting projection.
     */
    private enum Perspective {
        FISH_EYE,
        NORMAL,
        LITTLE_STAR,
        MAGIC_BALL,
    }

    /**
     * View fields are package-private because the binder assigns them directly; they are null
     * again after unbind.
     */
    @Bind(R.id.player_header_bar)
    LinearLayout mHeaderBar;
    @Bind(R.id.player_title)
    TextView mTitle;
    @Bind(R.id.player_previous)
    ImageView mPrevious;
    @Bind(R.id.player_next)
    ImageView mNext;

    @Bind(R.id.player_bottom_bar)
    LinearLayout mBottomBar;

    @Bind(R.id.player_video_progress)
    DiscreteSeekBar mVideoProgress;
    @Bind(R.id.player_video_control)
    ImageView mVideoControl;
    @Bind(R.id.player_video_control_word)
    TextView mVideoControlWord;
    @Bind(R.id.player_video_time)
    TextView mVideoTime;
    @Bind(R.id.player_filter_text)
    TextView mFilterText;
    @Bind(R.id.player_sticker)
    LinearLayout mSticker;
    @Bind(R.id.player_sticker_image)
    ImageView mStickerImage;
    @Bind(R.id.player_sticker_text)
    TextView mStickerText;
    @Bind(R.id.player_perspective_image)
    ImageView mPerspectiveImage;
    @Bind(R.id.player_perspective_text)
    TextView mPerspectiveText;

    /**
     * Work currently shown and the source of all per-file settings; it is replaced only in
     * playSource.
     */
    private LocalWork mLocalWork;
    private PlayerFragment mFragment;
    /**
     * Kept after onShareClick so that onActivityResult and onAirLoginEvent talk to the same target
     * that started the login.
     */
    private ShareTarget mShareTarget;
    /**
     * Per-work edits held in memory until saveSettingsToFile compares them with the work's stored
     * values and writes any difference.
     */
    private StyleFilter mStyleFilter;
    /**
     * Level 0 means no beauty filter; a level n above 0 selects BeautifyTypeFilter type n-1.
     */
    private int mBeautyFilterLevel;
    /**
     * Index into Perspective.values(); initData resets it to 0, which is FISH_EYE.
     */
    private int mPerspectiveIndex;

    /**
     * Caller origin read from the intent with a default of 1; saveSettingsToFile reports 1 as
     * capture and 2 as gallery.
     */
    private int mFrom;
    /**
     * Wall-clock start of viewing in ms; onDestroy subtracts it to get the view duration.
     */
    private long mStartViewTime;
    /**
     * Last playback position and total length in ms reported by the fragment; they feed the seek
     * bar, the time text and the view percent.
     */
    private long mCurrentVideoPosition;
    private long mTotalVideoDuration;

    /**
     * Whether the header and bottom bars are shown. A tap toggles it, and share and settings clear
     * it.
     */
    private boolean mIsOperationBarVisiable;
    private boolean mIsFilterPopupVisiable;

    private StyleFilterPopupWindow mStyleFilterPopupWindow;
    private BeautyFilterPopupWindow mBeautyFilterPopupWindow;

    /**
     * Global player preferences stored in AppValue, unlike the per-work flags below.
     */
    private boolean mIsRotationOn;
    private boolean mIsVRModeOn;

    /**
     * Per-work flags loaded from mLocalWork. mHasAntiShakeData only decides whether the anti-shake
     * toggle is offered in settings.
     */
    private boolean mHasAntiShakeData;
    private boolean mIsAntiShakeOn;
    private boolean mIsGyroAutoOn;
    private boolean mIsRemovePurpleOn;

    /**
     * Event id of the latest share login; onAirLoginEvent ignores events carrying any other id.
     */
    private int mEventId;

    /**
     * Handles returns from the share editor, the sticker editor and manual fix. It then forwards
     * every result to the share target so a login flow started by ShareTarget.login can complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case AppConstants.RequestCode.START_SHARE_EDIT_FROM_PLAYER:
                if (resultCode == ShareEditActivity.RESULT_SHARE_SUCCESS) {
                    String shareToastTitle = data.getStringExtra(AppConstants.Key.SHARE_RESULT_TOAST);
                    // Toasts only when the share screen supplied a non-empty message.
                    if (shareToastTitle != null && !shareToastTitle.equals("")) {
                        toast(shareToastTitle);
                    }
                }
                break;
            case AppConstants.RequestCode.START_STICKER:
                if (resultCode == StickerActivity.RESULT_STICKER_SAVED) {
                    // Requests replay of the manager's playing work. playSource skips the request
                    // when that URL equals the current work's or when a load is in progress.
                    playSource(PlayerManager.getInstance().getPlayingWork());
                } else if (resultCode == StickerActivity.RESULT_STICKER_FAILED) {
                    AirToast airToast = new AirToast().setInfoText(R.string.sticker_save_fail);
                    showToastBelowHeadbar(airToast);
                }
                break;
            case AppConstants.RequestCode.START_MANUAL_FIX:
                if (resultCode == ManualFixActivity.RESULT_MANUAL_FIX_SAVED) {
                    // A saved manual calibration is applied to the fragment's current view.
                    mFragment.applyGyroManual();
                }
                break;
            default:
                break;
        }
        // This runs for every request code, after the switch has handled the screens above.
        if (mShareTarget != null) {
            mShareTarget.onLoginResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initUI() {
        setFullScreen(true);
    }

    @Override
    protected void initData() {
        // Falls back to 1, which saveSettingsToFile logs as capture.
        mFrom = getIntent().getIntExtra(AppConstants.Key.PLAYER_ACTIVITY_FROM, 1);
        // The playing work must already be set in PlayerManager, because everything below
        // dereferences it.
        mLocalWork = PlayerManager.getInstance().getPlayingWork();
        //get default settings
        mIsRotationOn = AppValue.getAsBoolean(AppConstants.Key.PLAYER_ROTATION, false);
        mIsVRModeOn = AppValue.getAsBoolean(AppConstants.Key.PLAYER_VRMODE, false);
        //init
        getDefaultSettingsFromFile();
        mIsOperationBarVisiable = true;
        mIsFilterPopupVisiable = false;
        mPerspectiveIndex = 0;
        //setup ui
        mFragment = new PlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.Key.PANO_FRAGMENT_SOURCE_FILE_PATH, mLocalWork.getUrl());
        bundle.putBoolean(AppConstants.Key.PANO_FRAGMENT_INITIAL_ROTATION, mIsRotationOn);
        bundle.putBoolean(AppConstants.Key.PANO_FRAGMENT_INITIAL_VRMODE, mIsVRModeOn);
        mFragment.setArguments(bundle);
        mFragment.setPlayerFragmentListener(new PlayerFragment.IPlayerFragmentListener() {
            @Override
            public void onVideoProgressChanged(long playedMillis, long totalMillis) {
                // Stores the ms values and redraws; the seek bar, time text and play icon are all
                // derived from them.
                mCurrentVideoPosition = playedMillis;
                mTotalVideoDuration = totalMillis;
                updateUI();
            }

            @Override
            public void onVideoPlaying() {
            }

            @Override
            public void onVideoPaused() {
            }

            @Override
            public void onVideoStopped() {
            }

            @Override
            public void onTapUp() {
                // A tap toggles both bars and always closes the filter popups.
                mIsOperationBarVisiable = !mIsOperationBarVisiable;
                setFilterPopupVisiable(false);
                updateUI();
            }

            @Override
            public void onSourceLoadStatusChanged() {
                // Moves onto the UI thread before touching views. The redraw re-enables previous
                // and next once loading ends.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUI();
                    }
                });
            }

            @Override
            public void onSourceLoadError() {
                // Shows the damaged-file dialog on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFileDamageDialog();
                    }
                });
            }
        });
        // commitNow commits the transaction synchronously rather than queuing it, so the fragment
        // is in place before the code below runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.player_fragment_container, mFragment).commitNow();
        //video controls
        mVideoProgress.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The fromUser check keeps progress set from code from triggering seeks. Dragging
                // to the end seeks to 0 instead: with max 60000 and progress 60000, playback
                // restarts from the beginning.
                if (fromUser && mFragment != null) {
                    mFragment.seekTo(seekBar.getProgress() >= seekBar.getMax() ? 0 : seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                // Playback pauses while the thumb is dragged and resumes on release.
                if (mFragment != null) {
                    mFragment.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                if (mFragment != null) {
                    mFragment.resume();
                }
            }
        });
        // Draws the initial state before any callback arrives.
        updateUI();
        //log
        if (mLocalWork.isPhoto()) {
            ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAYBACK_PAGE_ENTER);
        }
        mStartViewTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen on only while the activity is in the foreground.
        setScreenAlwaysWaked(true);
    }

    @Override
    protected void onPause() {
        // Dismisses the popups and writes per-work edits before leaving the foreground. Because
        // finish() also passes through onPause, exits via finish are saved too.
        setScreenAlwaysWaked(false);
        setFilterPopupVisiable(false);
        saveSettingsToFile();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        long endViewTime = System.currentTimeMillis();
        // Whole seconds, truncated: 5900 ms gives 5.
        int duration = (int) ((endViewTime - mStartViewTime) / 1000);
        if (mLocalWork.isPhoto()) {
            ViewPhotoParam viewPhotoParam = new ViewPhotoParam();
            viewPhotoParam.viewDuration = duration;
            ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAYBACK_PAGE_VIEW_PHOTO, viewPhotoParam.toMap());
        } else {
            ViewVideoParam viewVideoParam = new ViewVideoParam();
            viewVideoParam.viewDuration = duration;
            // Share of the video watched as an integer percent, computed in float; for example,
            // 30000 of 60000 ms gives 50.
            viewVideoParam.viewPercent = (int) (((float) mCurrentVideoPosition / mTotalVideoDuration) * 100f);
            ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAYBACK_PAGE_VIEW_VIDEO, viewVideoParam.toMap());
            ViewVideoDoneParam viewVideoDoneParam = new ViewVideoDoneParam();
            viewVideoDoneParam.viewDuration = duration;
            ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAYBACK_PAGE_VIEW_VIDEO_DONE, viewVideoDoneParam.toMap());
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redraws so the title text and the time weight match the new orientation.
        updateUI();
    }

    /**
     * Recomputes every bound view from the activity fields and from the fragment's loading and
     * playing state. It keeps no state of its own, so callers set fields first and then call it.
     */
    private void updateUI() {
        // JPEG or INSP files count as stills and show the filter, sticker and perspective labels.
        // Other files show the video progress, play control and time instead.
        boolean isOriginImage = SystemUtils.isJpegOrInsp(mLocalWork.getUrl());
        //top
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mTitle.setText(mLocalWork.getTitle_portrait());
            ((LinearLayout.LayoutParams) mVideoTime.getLayoutParams()).weight = 5;
        } else {
            mTitle.setText(mLocalWork.getTitle_landscape());
            ((LinearLayout.LayoutParams) mVideoTime.getLayoutParams()).weight = 10;
        }
        //bottom
        mVideoProgress.setVisibility(isOriginImage ? View.GONE : View.VISIBLE);
        mVideoControl.setVisibility(isOriginImage ? View.GONE : View.VISIBLE);
        mVideoTime.setVisibility(isOriginImage ? View.GONE : View.VISIBLE);

        mFilterText.setVisibility(isOriginImage ? View.VISIBLE : View.GONE);

        // The sticker entry is hidden on every refresh, whatever the file type.
        mSticker.setVisibility(View.GONE);
        // JPEG files get the dimmed sticker icon and a fixed semi-transparent white label,
        // matching onStickerClicked refusing them. Other files use the clickable selector colours.
        mStickerImage.setImageResource(SystemUtils.isJpeg(mLocalWork.getUrl()) ? R.mipmap.play_ic_sticker_d : R.drawable.player_sticker);
        mStickerText.setVisibility(isOriginImage ? View.VISIBLE : View.GONE);
        if (SystemUtils.isJpeg(mLocalWork.getUrl())) {
            mStickerText.setTextColor(Color.parseColor("#33FFFFFF"));
        } else {
            mStickerText.setTextColor(getResources().getColorStateList(R.drawable.textcolor_click_selector));
        }

        mPerspectiveText.setVisibility(isOriginImage ? View.VISIBLE : View.GONE);

        //update VISIBILITY
        mHeaderBar.setVisibility(mIsOperationBarVisiable ? View.VISIBLE : View.GONE);
        // Previous and next appear only when the bars are visible and a non-sample neighbour
        // exists. They are disabled while a source loads, and playSource checks the same
        // condition.
        mPrevious.setVisibility(mIsOperationBarVisiable && getPrevious(mLocalWork) != null ? View.VISIBLE : View.GONE);
        mPrevious.setEnabled(!mFragment.isLoadingSource());
        mNext.setVisibility(mIsOperationBarVisiable && getNext(mLocalWork) != null ? View.VISIBLE : View.GONE);
        mNext.setEnabled(!mFragment.isLoadingSource());
        mBottomBar.setVisibility(mIsOperationBarVisiable ? View.VISIBLE : View.GONE);
        //update DATA
        mVideoProgress.setProgress((int) mCurrentVideoPosition);
        mVideoProgress.setMax((int) mTotalVideoDuration);
        mVideoTime.setText(SystemUtils.getVideoPlayedTimeText(mCurrentVideoPosition, mTotalVideoDuration));
        mVideoControl.setImageResource(mFragment.isPlaying() ? R.mipmap.btn_player_pause : R.mipmap.btn_player_play);
        mVideoControlWord.setText(mFragment.isPlaying() ? R.string.display_pause : R.string.display_play);
        // The icon and label follow the currently selected projection.
        switch (Perspective.values()[mPerspectiveIndex]) {
            case FISH_EYE:
                mPerspectiveImage.setImageResource(R.drawable.player_fisheye_selector);
                mPerspectiveText.setText(StrKit.getString(R.string.fisheye));
                break;
            case NORMAL:
                mPerspectiveImage.setImageResource(R.drawable.player_lay_selector);
                mPerspectiveText.setText(StrKit.getString(R.string.selection_perspective));
                break;
            case LITTLE_STAR:
                mPerspectiveImage.setImageResource(R.drawable.player_planet_selector);
                mPerspectiveText.setText(StrKit.getString(R.string.little_star));
                break;
            case MAGIC_BALL:
                mPerspectiveImage.setImageResource(R.drawable.player_magicball_selector);
                mPerspectiveText.setText(StrKit.getString(R.string.magicball));
                break;
        }
    }

    /**
     * Opening builds fresh style and beauty popups, seeds them with the current values and stacks
     * them above the bottom bar; closing dismisses whichever is showing. Selections apply to the
     * fragment at once, and saveSettingsToFile persists them later.
     */
    private void setFilterPopupVisiable(boolean isVisiable) {
        mIsFilterPopupVisiable = isVisiable;
        if (isVisiable) {
            mStyleFilterPopupWindow = new StyleFilterPopupWindow(SystemUtils.getSupportedStyleFilterList(), new StyleFilterPopupWindow.RecyclerAdapter.IOnItemClickListener() {
                @Override
                public void onItemClick(int position, StyleFilter styleFilter) {
                    mStyleFilter = styleFilter;
                    if (mFragment != null) {
                        mFragment.setStyleFilter(mStyleFilter.newGPUImageFilter());
                    }
                }
            }, 2);
            // Outside touches do not close these popups. They close only through
            // setFilterPopupVisiable(false), which taps, navigation, share, settings, the filter
            // button and onPause all call.
            mStyleFilterPopupWindow.doNotDisappearWhenTouchOutside();
            mBeautyFilterPopupWindow = new BeautyFilterPopupWindow(SystemUtils.getSupportedBeautyFilterLevelList(), new BeautyFilterPopupWindow.RecyclerAdapter.IOnItemClickListener() {
                @Override
                public void onItemClick(int position, int level) {
                    mBeautyFilterLevel = level;
                    BeautifyTypeFilter beautifyTypeFilter = null;
                    // Level 0 clears the beauty filter by passing null; level 3, for example,
                    // builds type 2.
                    if (mBeautyFilterLevel > 0) {
                        beautifyTypeFilter = new BeautifyTypeFilter(AirApplication.getInstance(), mBeautyFilterLevel - 1);
                    }
                    if (mFragment != null) {
                        mFragment.setBeautyFilter(beautifyTypeFilter);
                    }
                }
            }, 2);
            mBeautyFilterPopupWindow.doNotDisappearWhenTouchOutside();
            if (!mStyleFilterPopupWindow.isShowing()) {
                mStyleFilterPopupWindow.setValue(mStyleFilter);
                // The style popup sits directly on top of the bottom bar, and the beauty popup
                // below is offset a further 48 dp higher.
                mStyleFilterPopupWindow.showAtLocation(mBottomBar, Gravity.LEFT | Gravity.BOTTOM, 0, mBottomBar.getMeasuredHeight());
            }
            if (!mBeautyFilterPopupWindow.isShowing()) {
                mBeautyFilterPopupWindow.setValue(mBeautyFilterLevel);
                mBeautyFilterPopupWindow.showAtLocation(mBottomBar, Gravity.LEFT | Gravity.BOTTOM, 0, mBottomBar.getMeasuredHeight() + SystemUtils.dp2px(48));
            }
        } else {
            if (mStyleFilterPopupWindow != null && mStyleFilterPopupWindow.isShowing()) {
                mStyleFilterPopupWindow.dismiss();
            }
            if (mBeautyFilterPopupWindow != null && mBeautyFilterPopupWindow.isShowing()) {
                mBeautyFilterPopupWindow.dismiss();
            }
        }
    }

    /**
     * Switches the fragment's projection and logs the change. Choosing the current index returns
     * early, so neither a strategy call nor an analytics event happens.
     */
    private void setPerspectiveEffectStrategy(int perspectiveIndex) {
        if (perspectiveIndex != mPerspectiveIndex) {
            mPerspectiveIndex = perspectiveIndex;
        } else {
            return;
        }

        switch (Perspective.values()[mPerspectiveIndex]) {
            case FISH_EYE:
                mFragment.setFishEyeEffectStrategy();
                break;
            case NORMAL:
                mFragment.setNormalEffectStrategy();
                break;
            case LITTLE_STAR:
                mFragment.setLittleStarEffectStrategy();
                break;
            case MAGIC_BALL:
                mFragment.setMagicBallEffectStrategy();
                break;
        }

        //send change mode log
        ViewChangeModeParam param = new ViewChangeModeParam();
        switch (Perspective.values()[mPerspectiveIndex]) {
            case FISH_EYE:
                param.mode = Perspective.FISH_EYE.name();
                break;
            case NORMAL:
                param.mode = Perspective.NORMAL.name();
                break;
            case LITTLE_STAR:
                param.mode = Perspective.LITTLE_STAR.name();
                break;
            case MAGIC_BALL:
                param.mode = Perspective.MAGIC_BALL.name();
                break;
        }
        if (mLocalWork.isPhoto()) {
            ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAYBACK_PAGE_VIEW_PHOTO_CHANGE_MODE, param.toMap());
        } else {
            ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAYBACK_PAGE_VIEW_VIDEO_CHANGE_MODE, param.toMap());
        }
    }

    /**
     * Called when the fragment fails to load. A missing file triggers a gallery refresh and lets
     * the user only close the player. An existing file that failed to load can be deleted or kept,
     * and both choices close the player.
     */
    private void showFileDamageDialog() {
        String filePath = mLocalWork.getUrl();
        File file = new File(filePath);
        if (!file.exists()) {
            EventBus.getDefault().post(new RefreshGalleryEvent());
            new AirConfirmDialog().setIcon(R.mipmap.delete_file_icon)
                    .setTitle(R.string.file_damage)
                    .setCancelBtnVisible(false)
                    .setAirConfirmDialogButtonClickListener(new AirConfirmDialog.AirConfirmDialogButtonClickListener() {
                        @Override
                        public void onConfirmClicked() {
                            finish();
                        }

                        @Override
                        public void onCancelClicked() {
                        }
                    })
                    .show(getSupportFragmentManager(), DIALOG_FILE_NOT_EXIST_TAG);
        } else {
            new AirConfirmDialog().setIcon(R.mipmap.delete_file_icon)
                    .setTitle(R.string.file_damage)
                    .setButtonConfirm(R.string.delete)
                    .setButtonCancel(R.string.cancel)
                    .setAirConfirmDialogButtonClickListener(new AirConfirmDialog.AirConfirmDialogButtonClickListener() {
                        @Override
                        public void onConfirmClicked() {
                            // Deletes before posting the refresh so the gallery reloads without
                            // this work.
                            mLocalWork.delete();
                            EventBus.getDefault().post(new RefreshGalleryEvent());
                            finish();
                        }

                        @Override
                        public void onCancelClicked() {
                            finish();
                        }
                    })
                    .show(getSupportFragmentManager(), DIALOG_FILE_DAMAGE_TAG);
        }
    }

    @OnClick(R.id.player_back)
    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Both arrows share this handler and are told apart by view id. A null neighbour is ignored by
     * playSource, and the filter popups are closed either way.
     */
    @OnClick({R.id.player_previous, R.id.player_next})
    public void onPreviousNextClick(View view) {
        LocalWork localWork = null;
        switch (view.getId()) {
            case R.id.player_previous:
                localWork = getPrevious(mLocalWork);
                break;
            case R.id.player_next:
                localWork = getNext(mLocalWork);
                break;
        }
        playSource(localWork);
        setFilterPopupVisiable(false);
        updateUI();
    }

    /**
     * Hides the controls, then starts a login on the local share target under a fresh event id.
     * The outcome returns as an AirLoginEvent carrying that id, and any activity result is
     * forwarded in onActivityResult.
     */
    @OnClick(R.id.player_share)
    public void onShareClick(View view) {
        mIsOperationBarVisiable = false;
        setFilterPopupVisiable(false);
        updateUI();
        mShareTarget = AirShareManager.getInstance().getTargetForLocal();
        mEventId = AirApplication.getInstance().getEventId();
        mShareTarget.login(mEventId, this);
    }

    /**
     * Seeds the popup from the current fields. Each toggle updates its field and pushes the change
     * to the fragment; rotation and VR also store the global preference in AppValue, while
     * per-work toggles are saved later by saveSettingsToFile.
     */
    @OnClick(R.id.player_settings)
    public void onSettingsClicked() {
        mIsOperationBarVisiable = false;
        setFilterPopupVisiable(false);
        updateUI();

        final PlayerSettingPopupWindow playerSettingPopupWindow = new PlayerSettingPopupWindow();
        // Rotation cannot be toggled while VR mode is on; onVRModeChanged keeps this in sync when
        // VR changes.
        playerSettingPopupWindow.setRotationEnabled(!mIsVRModeOn);
        playerSettingPopupWindow.setRotationOn(mIsRotationOn);
        playerSettingPopupWindow.setVRModeOn(mIsVRModeOn);
        playerSettingPopupWindow.setAntiShakeOn(mIsAntiShakeOn);
        playerSettingPopupWindow.setAutoFixOn(mIsGyroAutoOn);
        playerSettingPopupWindow.setRemovePurpleOn(mIsRemovePurpleOn);
        // Anti-shake is offered only for videos with anti-shake data, auto fix only for non-video
        // works with an offset, and manual fix for any work with an offset.
        playerSettingPopupWindow.setAntiShakeVisibility(mLocalWork.isVideo() && mHasAntiShakeData);
        playerSettingPopupWindow.setAutoFixVisibility(!mLocalWork.isVideo() && mLocalWork.hasOffset());
        playerSettingPopupWindow.setManualFixVisibility(mLocalWork.hasOffset());
        playerSettingPopupWindow.setPlayerSettingChangedListener(new PlayerSettingPopupWindow.IPlayerSettingChanged() {
            @Override
            public void onRotationChanged(boolean isOn) {
                mIsRotationOn = isOn;
                AppValue.setAsBoolean(AppConstants.Key.PLAYER_ROTATION, mIsRotationOn);
                mFragment.setIsHeadTrackerEnabled(mIsRotationOn);
                if (mIsRotationOn) {
                    ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAYBACK_PAGE_SWITCH_TO_GYRO_CONTROLLER);
                } else {
                    ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAYBACK_PAGE_SWITCH_TO_GESTURE_CONTROLLER);
                }
            }

            @Override
            public void onVRModeChanged(boolean isOn) {
                mIsVRModeOn = isOn;
                AppValue.setAsBoolean(AppConstants.Key.PLAYER_VRMODE, mIsVRModeOn);
                playerSettingPopupWindow.setRotationEnabled(!mIsVRModeOn);
                mFragment.setVREnabled(mIsVRModeOn);
                if (mIsVRModeOn) {
                    ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAYBACK_PAGE_SWITCH_TO_V_R_MODE);
                } else {
                    ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAYBACK_PAGE_SWITCH_TO_NORMAL_MODE);
                }
            }

            @Override
            public void onAntiShakeChanged(boolean isOn) {
                mIsAntiShakeOn = isOn;
                mFragment.setAntiShakeEnabled(mIsAntiShakeOn);
            }

            @Override
            public void onGyroAutoChanged(boolean isOn) {
                mIsGyroAutoOn = isOn;
                mFragment.setAutoFixEnabled(mIsGyroAutoOn);
                // Calibration open and close events are sent for photos only.
                if (mLocalWork.isPhoto() && mIsGyroAutoOn) {
                    OpenAutoImageCalibrationParam param = new OpenAutoImageCalibrationParam();
                    ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAYBACK_PAGE_OPEN_AUTO_IMAGE_CALIBRATION, param.toMap());
                } else if (mLocalWork.isPhoto() && !mIsGyroAutoOn) {
                    CloseAutoImageCalibrationParam param = new CloseAutoImageCalibrationParam();
                    ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAYBACK_PAGE_CLOSE_AUTO_IMAGE_CALIBRATION, param.toMap());
                }
            }

            @Override
            public void onGyroManualClicked() {
                playerSettingPopupWindow.dismiss();
                // The result comes back in onActivityResult, which applies the manual calibration
                // when it was saved.
                Intent intent = new Intent(PlayerActivity.this, ManualFixActivity.class);
                intent.putExtra(AppConstants.Key.MANUAL_FIX_FILE_PATH, mLocalWork.getUrl());
                startActivityForResult(intent, AppConstants.RequestCode.START_MANUAL_FIX);
                if (mLocalWork.isPhoto()) {
                    ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAYBACK_PAGE_ENTER_PHOTO_MANUAL_CALIBRATION);
                } else {
                    ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAYBACK_PAGE_ENTER_VIDEO_MANUAL_CALIBRATION);
                }
            }

            @Override
            public void onRemovePurpleChanged(boolean isOn) {
                mIsRemovePurpleOn = isOn;
                mFragment.setRemovePurpleEnabled(mIsRemovePurpleOn);
            }

            @Override
            public void onDeleteClicked() {
                playerSettingPopupWindow.dismiss();
                new AirConfirmDialog().setIcon(R.mipmap.delete_file_icon)
                        .setTitle(R.string.delete_files_confirm_tips)
                        .setButtonConfirm(R.string.delete)
                        .setButtonCancel(R.string.cancel)
                        .setAirConfirmDialogButtonClickListener(new AirConfirmDialog.AirConfirmDialogButtonClickListener() {
                            @Override
                            public void onConfirmClicked() {
                                // Picks the replacement before deleting: the next item, otherwise
                                // the previous one. With [A, B, C], deleting B plays C and
                                // deleting C plays B. Deleting a lone A empties the list and
                                // closes the player. Deleting the first entry also posts a
                                // capture-thumbnail refresh.
                                List<LocalWork> works = PlayerManager.getInstance().getPlaylist();
                                //next
                                LocalWork newWork = null;
                                int position = works.indexOf(mLocalWork);
                                if (position + 1 < works.size()) {
                                    newWork = works.get(position + 1);
                                } else if (position > 0) {
                                    newWork = works.get(position - 1);
                                }
                                //delete & notify & play next or finish
                                mLocalWork.delete();
                                works.remove(mLocalWork);
                                EventBus.getDefault().post(new RefreshGalleryEvent());
                                if (works.size() == 0) {
                                    finish();
                                } else {
                                    playSource(newWork);
                                }
                                //notify
                                if (position == 0) {
                                    EventBus.getDefault().post(new RefreshCaptureThumbEvent());
                                }
                            }

                            @Override
                            public void onCancelClicked() {
                            }
                        })
                        .show(getSupportFragmentManager(), DIALOG_DELETE_TAG);
            }
        });
        playerSettingPopupWindow.showAtLocation(mHeaderBar, Gravity.TOP, 0, 0);
    }

    @OnClick(R.id.player_video_control)
    public void onVideoControlClicked() {
        // Toggles play or pause in the fragment, then redraws so the icon and label match.
        mFragment.switchVideoState();
        updateUI();
    }

    @OnClick(R.id.player_filter)
    public void onFilterClicked() {
        // Toggles the filter popups open or closed.
        setFilterPopupVisiable(!mIsFilterPopupVisiable);
        updateUI();
    }

    @OnClick(R.id.player_sticker)
    public void onStickerClicked() {
        // JPEG files are refused with a toast. Other files open the sticker editor with the file
        // path and the fragment's current holder quaternion, and its result is handled in
        // onActivityResult.
        if (SystemUtils.isJpeg(mLocalWork.getUrl())) {
            showToastBelowHeadbar(new AirToast().setInfoText(R.string.player_sticker_not_support));
            ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAY_BACK_PAGE_CLICK_JPG_ENTER_STICKER_MODE);
        } else {
            Intent intent = new Intent(PlayerActivity.this, StickerActivity.class);
            intent.putExtra(AppConstants.Key.STICKER_FILE_PATH, mLocalWork.getUrl());
            intent.putExtra(AppConstants.Key.STICKER_HOLDER_QUATERNION, mFragment.getHolderQuaternion());
            startActivityForResult(intent, AppConstants.RequestCode.START_STICKER);
            ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAY_BACK_PAGE_CLICK_ENTER_STICKER_MODE);
        }
    }

    @OnClick(R.id.player_perspective)
    public void onPerspectiveClicked() {
        // Cycles through 0, 1, 2, 3 and back to 0; for example, MAGIC_BALL at 3 wraps to FISH_EYE
        // at 0.
        int perspectiveIndex = mPerspectiveIndex + 1;
        if (perspectiveIndex >= Perspective.values().length) {
            perspectiveIndex = 0;
        }
        setPerspectiveEffectStrategy(perspectiveIndex);
        updateUI();
    }

    /**
     * Delivered on the main thread, and only an event whose id matches mEventId from the last
     * onShareClick is handled. Code 0 opens the share editor for this work, 2 does nothing, and
     * any other code shows a login tip naming the platform. The platform analytics event is sent
     * in every matched case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirLoginEvent(AirLoginEvent airLoginEvent) {
        if (mEventId == airLoginEvent.getEventId()) {
            switch (airLoginEvent.getErrorCode()) {
                case 0:
                    // The post manager for this work receives the target before ShareEditActivity
                    // starts.
                    SharePostManager sharePostManager = SharePostManager.forWork(mLocalWork);
                    sharePostManager.setShareTarget(mShareTarget);
                    Intent intent = new Intent(this, ShareEditActivity.class);
                    startActivityForResult(intent, AppConstants.RequestCode.START_SHARE_EDIT_FROM_PLAYER);
                    break;
                case 2:
                    break;
                default:
                    toastTop(airLoginEvent.getErrorCode(), getString(R.string.login_tip, airLoginEvent.getPlatform()));
                    break;
            }
            //send log
            if (mLocalWork.isPhoto()) {
                ViewPhotoSelectPlatformParam param = new ViewPhotoSelectPlatformParam();
                param.platform = mShareTarget.getId();
                if (LoginUser.getInstance() != null && !TextUtils.isEmpty(LoginUser.getInstance().getAccount())) {
                    param.isLogin = true;
                } else {
                    param.isLogin = false;
                }
                ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAYBACK_PAGE_VIEW_PHOTO_SELECT_PLATFORM, param.toMap());
            } else {
                ViewVideoSelectPlatformParam param = new ViewVideoSelectPlatformParam();
                param.platform = mShareTarget.getId();
                if (LoginUser.getInstance() != null && !TextUtils.isEmpty(LoginUser.getInstance().getAccount())) {
                    param.isLogin = true;
                } else {
                    param.isLogin = false;
                }
                ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAYBACK_PAGE_VIEW_VIDEO_SELECT_PLATFORM, param.toMap());
            }
        }
    }

    /**
     * Walks backwards from the work's playlist index, skipping sample video thumbnails, and
     * returns null at the start. A work not in the list gives index -1, so the loop ends at once.
     */
    private LocalWork getPrevious(LocalWork localWork) {
        List<LocalWork> works = PlayerManager.getInstance().getPlaylist();
        int position = works.indexOf(localWork);
        while (--position >= 0) {
            LocalWork work = works.get(position);
            if (!work.isSampleVideoThumb()) {
                return work;
            }
        }
        return null;
    }

    /**
     * Walks forward, skipping sample video thumbnails, and returns null past the end. A work not
     * in the list gives index -1, so the search starts at entry 0 and yields the first non-sample
     * entry.
     */
    private LocalWork getNext(LocalWork localWork) {
        List<LocalWork> works = PlayerManager.getInstance().getPlaylist();
        int position = works.indexOf(localWork);
        while (++position < works.size()) {
            LocalWork work = works.get(position);
            if (!work.isSampleVideoThumb()) {
                return work;
            }
        }
        return null;
    }

    /**
     * Switches only when no source is loading, the target is non-null and its URL differs from the
     * current one. The old work's edits are saved before mLocalWork changes, and the new work's
     * flags are loaded before the fragment plays it, so these three steps must stay in this order.
     */
    private void playSource(LocalWork localWork) {
        slogger.d("try to play " + (localWork == null ? "null" : localWork.getUrl()));
        if (!mFragment.isLoadingSource() && localWork != null && (mLocalWork == null || !localWork.getUrl().equals(mLocalWork.getUrl()))) {
            saveSettingsToFile();
            mLocalWork = localWork;
            getDefaultSettingsFromFile();
            mFragment.playSource(mLocalWork.getUrl());
        }
    }

    /**
     * Copies the work's stored per-file settings into the fields, overwriting any edits not yet
     * saved.
     */
    private void getDefaultSettingsFromFile() {
        mIsAntiShakeOn = mLocalWork.isAntiShakeEnabled();
        mHasAntiShakeData = mLocalWork.hasAntiShakeData();
        mIsGyroAutoOn = mLocalWork.isGyroAutoEnabled();
        mIsRemovePurpleOn = mLocalWork.isRemovePurpleOn();
        mStyleFilter = mLocalWork.getStyleFilter();
        mBeautyFilterLevel = mLocalWork.getBeautyFilterLevel();
    }

    /**
     * Writes only when the file still exists and some field differs from the work's stored value.
     * The work is reloaded first; JPEG or INSP files then get the gyro auto flag and other files
     * the anti-shake flag. Filter, beauty level and purple removal are saved for both, followed by
     * save analytics.
     */
    private void saveSettingsToFile() {
        if (mLocalWork.getFile().exists() && (
                mIsAntiShakeOn != mLocalWork.isAntiShakeEnabled() ||
                        mHasAntiShakeData != mLocalWork.hasAntiShakeData() ||
                        mIsGyroAutoOn != mLocalWork.isGyroAutoEnabled() ||
                        mIsRemovePurpleOn != mLocalWork.isRemovePurpleOn() ||
                        mStyleFilter != mLocalWork.getStyleFilter() ||
                        mBeautyFilterLevel != mLocalWork.getBeautyFilterLevel())) {
            mLocalWork.load();
            if (SystemUtils.isJpegOrInsp(mLocalWork.getUrl())) {
                mLocalWork.setGyroAutoEnabled(mIsGyroAutoOn);
            } else {
                mLocalWork.setAntiShakeEnabled(mIsAntiShakeOn);
            }
            mLocalWork.setStyleFilter(mStyleFilter.getFilterName())
                    .setBeautyFilterLevel(mBeautyFilterLevel)
                    .setRemovePurpleBoundary(mIsRemovePurpleOn)
                    .save();
            SaveBeautyParam saveBeautyParam = new SaveBeautyParam();
            saveBeautyParam.level = mBeautyFilterLevel;

            SaveFilterParam saveFilterParam = new SaveFilterParam();
            saveFilterParam.filterName = mStyleFilter.getFilterName();

            // mFrom 2 is reported as gallery and 1 as capture; any other value leaves from unset.
            if (mLocalWork.isPhoto()) {
                if (mFrom == 2) {
                    saveBeautyParam.from = "gallery";
                    saveFilterParam.from = "gallery";
                } else if (mFrom == 1) {
                    saveBeautyParam.from = "capture";
                    saveFilterParam.from = "capture";
                }
                ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAY_BACK_PAGE_SAVE_PHOTO_BEAUTY, saveBeautyParam.toMap());
                ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAY_BACK_PAGE_SAVE_PHOTO_FILTER, saveFilterParam.toMap());
            } else {
                if (mFrom == 2) {
                    saveBeautyParam.from = "gallery";
                    saveFilterParam.from = "gallery";
                } else if (mFrom == 1) {
                    saveBeautyParam.from = "capture";
                    saveFilterParam.from = "capture";
                }
                ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAY_BACK_PAGE_SAVE_VIDEO_BEAUTY, saveBeautyParam.toMap());
                ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAY_BACK_PAGE_SAVE_VIDEO_FILTER, saveFilterParam.toMap());
            }
        }
    }

    /**
     * Shows the sticker new-feature dialog only when its AppValue flag is unset and the file is
     * JPEG-or-INSP but not JPEG. Pressing back in the dialog dismisses it and closes the player.
     */
    private void showNewFeatureDialogIfNeeded() {
        if (!AppValue.getAsBoolean(AppConstants.Key.NEW_FEATURE_STICKER, false)
                && SystemUtils.isJpegOrInsp(mLocalWork.getUrl())
                && !SystemUtils.isJpeg(mLocalWork.getUrl())) {
            final AirNewFeatureStickerDialog dialog = new AirNewFeatureStickerDialog();
            dialog.setOnBackPressedListener(new AirNewFeatureStickerDialog.IOnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    dialog.setOnBackPressedListener(null);
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show(getSupportFragmentManager(), DIALOG_NEW_FEATURE_STICKER_TAG);
        }
    }
}
