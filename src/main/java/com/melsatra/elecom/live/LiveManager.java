/*
 * Runs one live session: it loads the saved OnLiveStartEvent for a capture mode, validates the
 * chosen platform's settings, creates the matching LivePlatform and tracks the connection state.
 * The expected order is the constructor, then checkLive(), and startLive() only after CHECK_OK;
 * startLive sets CONNECTING and calls check() on the new platform, which reports back through the
 * caller's listener. Later states are pushed in from outside through setLiveState, and stopSuccess
 * returns to INIT. Methods that use livePlatform, such as stop, pause, stopSuccess and resetLive,
 * assume startLive has already created one.
 */
package com.melsatra.elecom.live;

import android.content.Context;
import android.text.TextUtils;

import com.melsatra.elecom.R;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.ARVAnalyticsUtil;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.event.OnLiveStartEvent;
import com.melsatra.elecom.event.PlatformSelectEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.weibo.WbLiveInfo;
import com.melsatra.elecom.service.AirCaptureManager;
import com.melsatra.elecom.service.camera.setting.CaptureResolution;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.util.StrKit;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;

import org.greenrobot.eventbus.EventBus;

public class LiveManager {
    public static Logger sLogger = Logger.getLogger(LiveManager.class);
    /**
     * These platform codes are compared with the value stored in OnLiveStartEvent.getPlatform().
     */
    public static final int PLATFORM_FACEBOOK = 0;
    public static final int PLATFORM_YOUTUBE = 1;
    public static final int PLATFORM_WEIBO = 2;
    public static final int PLATFORM_RTMP = 3;
    /**
     * checkLive results: CHECK_OK means start, CHECK_ERROR means settings are missing or expired,
     * and CHECK_ELSE means a toast has already told the user why.
     */
    public static final int CHECK_OK = 0;
    public static final int CHECK_ERROR = 1;
    public static final int CHECK_ELSE = 2;
    /**
     * isLiving counts both CONNECTING and LIVING, while isWorking counts every state except INIT,
     * STOPPING included.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_LIVING = 2;
    public static final int STATE_STOPPING = 3;
    private Context mContext;
    private LivePlatform livePlatform;
    private OnLiveStartEvent onLiveStartEvent;
    private boolean isPushing = false;
    private int mLiveState = STATE_INIT;
    private boolean pauseFlag = false;
    /**
     * stop() installs this no-op listener so that late platform callbacks are dropped.
     */
    private LiveListener defaultListener = new LiveListener() {
        @Override
        public void ready(String url) {

        }

        @Override
        public void livingMsg(String msg) {

        }

        @Override
        public void onError(String msg) {

        }
    };

    private AirCaptureManager.CaptureMode mCaptureMode;

    public LiveManager(Context context, AirCaptureManager.CaptureMode mode) {
        mContext = context;
        mCaptureMode = mode;

        // 初始化获取本地OnLiveStartEvent
        LivePlatformManager.getInstance().loadLocal(mContext, mode);

        // Must follow loadLocal, which fills the shared singleton this reads.
        onLiveStartEvent = LivePlatformManager.getInstance().getOnLiveStartEvent();

        // youtube直播结束时间比当前时间早，则信息重置
        checkYoutubeLive(mode);
    }

    /**
     * An end time of 0 means none is set, so only a set end time that has already passed clears
     * the YouTube info and saves it.
     */
    private void checkYoutubeLive(AirCaptureManager.CaptureMode mode) {
        if (onLiveStartEvent.getYtLiveInfo() != null
                && onLiveStartEvent.getYtLiveInfo().getEndTime() != 0) {
            if (System.currentTimeMillis() > onLiveStartEvent.getYtLiveInfo().getEndTime()) {
                onLiveStartEvent.getYtLiveInfo().reset();
                onLiveStartEvent.save(mContext, mode);
            }
        }
    }


    public LivePlatform getLivePlatform() {
        return livePlatform;
    }

    /**
     * Each case counts its analytics event before validating. A platform code outside 0 to 3 skips
     * the switch and returns CHECK_OK.
     */
    public int checkLive() {
        int platform = onLiveStartEvent.getPlatform();

        sLogger.i("weibo live", "live start event platform: "+platform);

        switch (platform) {
            case LiveManager.PLATFORM_FACEBOOK:
                ARVAnalytics.count(mContext, AnalyticsEvent.CAMERA_PAGE_CHOOSE_PLATFORM_CLICK_F_B);
                if (onLiveStartEvent.getFbLiveInfo() == null) {
                    return CHECK_ERROR;
                }
                break;
            case LiveManager.PLATFORM_YOUTUBE:
                ARVAnalytics.count(mContext, AnalyticsEvent.CAMERA_PAGE_CHOOSE_PLATFORM_CLICK_YOUTUBE);
                if (onLiveStartEvent.getYtLiveInfo() == null
                        || onLiveStartEvent.getYtLiveInfo().getBroadcastId().equals("")) {
                    // 未设置直播
                    return CHECK_ERROR;
                } else {
                    long currentTime = System.currentTimeMillis();
                    if (onLiveStartEvent.getYtLiveInfo().getEndTime() == 0){ //未设置结束时间
                        // A start time in the future shows a toast and returns CHECK_ELSE. The
                        // toast needs mContext to be a BaseActivity.
                        if (onLiveStartEvent.getYtLiveInfo().getStartTime() > currentTime) {
                            ((BaseActivity) mContext).toast(StrKit.getString(R.string.youtube_live_not_start_yet));
                            // 直播未开始
                            return LiveManager.CHECK_ELSE;
                        }
                    }else { //已设置结束时间
                        // With an end time set, the start time is checked first. An end time at or
                        // before now clears the broadcast, saves it and returns CHECK_ERROR, so
                        // the user must set up the live again.
                        if (onLiveStartEvent.getYtLiveInfo().getStartTime() > currentTime) {
                            ((BaseActivity) mContext).toast(StrKit.getString(R.string.youtube_live_not_start_yet));
                            // 直播未开始
                            return LiveManager.CHECK_ELSE;
                        } else if (onLiveStartEvent.getYtLiveInfo().getEndTime() <= currentTime) {
                            // 设置的直播已过期,将直播id置为空
                            onLiveStartEvent.getYtLiveInfo().reset();
                            onLiveStartEvent.save(mContext, mCaptureMode);
                            return CHECK_ERROR;
                        }
                    }
                    // 已设置直播 并且在直播期间
                    break;
                }
            case LiveManager.PLATFORM_WEIBO:
                ARVAnalytics.count(mContext, AnalyticsEvent.CAMERA_PAGE_CHOOSE_PLATFORM_CLICK_WEIBO);
                // Weibo needs saved live info plus a stored Weibo token whose expiry time is not
                // yet in the past.
                if (onLiveStartEvent.getWbLiveInfo() == null || AccessTokenKeeper.readAccessToken(AirApplication.getInstance()).getExpiresTime()< System.currentTimeMillis() ) {
                    return CHECK_ERROR;
                }
                break;
            case LiveManager.PLATFORM_RTMP:
                ARVAnalytics.count(mContext, AnalyticsEvent.CAMERA_PAGE_CHOOSE_PLATFORM_CLICK_OTHER);
                if (TextUtils.isEmpty(onLiveStartEvent.getLivePath()) || !onLiveStartEvent.getLivePath().matches("^((https|http|ftp|rtmp|mms)?:\\/\\/)[^\\s]+")) {
                    ((BaseActivity) mContext).toast(StrKit.getString(R.string.live_start_fail));
                    return CHECK_ELSE;
                }
                break;
        }

        return CHECK_OK;
    }

    /**
     * 开始直播
     */
    public void startLive(LiveListener listener, int height) {
        // The state becomes CONNECTING before any platform work and stays there until setLiveState
        // or stopSuccess changes it.
        mLiveState = STATE_CONNECTING;
        switch (onLiveStartEvent.getPlatform()) {
            case LiveManager.PLATFORM_FACEBOOK:
                livePlatform = new FacebookPlatform(mContext, listener, onLiveStartEvent.getFbLiveInfo(), mCaptureMode, height);
                livePlatform.check();
                break;
            case LiveManager.PLATFORM_YOUTUBE:
                // The YouTube quality follows the LIVE-mode resolution for this platform:
                // CAPTURE_960P sends "1080p", and any other resolution sends "1440p".
                livePlatform = new YoutubePlatform(mContext, listener,
                        AirCaptureManager.getInstance().getCaptureResolution(AirCaptureManager.CaptureMode.LIVE, onLiveStartEvent.getPlatform()) == CaptureResolution.CAPTURE_960P?
                                "1080p":"1440p"
                        , onLiveStartEvent.getYtLiveInfo(), mCaptureMode);
                livePlatform.check();
                break;
            case LiveManager.PLATFORM_WEIBO:
                WbLiveInfo info = onLiveStartEvent.getWbLiveInfo();
                livePlatform = new WbPlatform(listener,info,mCaptureMode);
                livePlatform.check();

                break;
            case LiveManager.PLATFORM_RTMP:
                livePlatform = new RtmpPlatform(listener, onLiveStartEvent.getLivePath());
                livePlatform.check();
                break;
        }
    }

    /**
     * This acts only while a YouTube live is in the LIVING state. It clears and saves the
     * broadcast, ends the platform's live and posts PlatformSelectEvent so the user picks a
     * platform again.
     */
    public void resetLive() {
        if (onLiveStartEvent.getPlatform() == PLATFORM_YOUTUBE && mLiveState == STATE_LIVING) {
            onLiveStartEvent.getYtLiveInfo().reset();
            onLiveStartEvent.save(mContext, mCaptureMode);
            livePlatform.overLive();
            EventBus.getDefault().post(new PlatformSelectEvent());
        }
    }

    /**
     * A record of 0 is skipped, so it never overwrites a saved nonzero count.
     */
    public void saveLive(long record) {
        if (onLiveStartEvent.getPlatform() == PLATFORM_FACEBOOK) {
            if (record != 0) {
                onLiveStartEvent.getFbLiveInfo().setLastRecord(record);
                onLiveStartEvent.save(mContext, mCaptureMode);
            }
        }
    }

    /**
     * clear() runs first, then the caller's listener is replaced, so the listener passed to
     * startLive gets no further callbacks.
     */
    public void stop() {
        livePlatform.clear();
        livePlatform.setLiveListener(defaultListener);
    }

    /**
     * The state returns to INIT only here, which lets a new startLive run. livePlatform's name
     * labels the analytics event.
     */
    public void stopSuccess() {
        mLiveState = STATE_INIT;//停止成功后直播才可开启
        isPushing = false;
        String platform = livePlatform.getName();
        ARVAnalytics.count(mContext, AnalyticsEvent.CAMERA_PAGE_STOP_LIVE_SUCCESS, ARVAnalyticsUtil.createPlatformMap(platform));
    }

    /**
     * With the Facebook info gone, checkLive returns CHECK_ERROR for Facebook until new info is
     * saved.
     */
    public void clearFacebook() {
        onLiveStartEvent.setFbLiveInfo(null);
        onLiveStartEvent.save(mContext, mCaptureMode);
    }

    public void pause() {
        livePlatform.pause();
    }

    public boolean isLiving() {
        return mLiveState == STATE_CONNECTING || mLiveState == STATE_LIVING;
    }

    public boolean isStopping() {

        return mLiveState == STATE_STOPPING;
    }

    public boolean isWorking() {
        return mLiveState != STATE_INIT;
    }

    public boolean isPushing() {
        return isPushing;
    }

    public void setPushing(boolean pushing) {
        isPushing = pushing;
    }

    public void setLiveState(int liveState) {
        this.mLiveState = liveState;
    }

    public boolean isYoutubeLiving() {
        return mLiveState == STATE_LIVING && onLiveStartEvent.getPlatform() == PLATFORM_YOUTUBE;
    }

    public boolean isLiveConnecting() {
        return mLiveState == STATE_CONNECTING;
    }

    public boolean isPauseFlag() {
        return pauseFlag;
    }

    public void setPauseFlag(boolean pauseFlag) {
        this.pauseFlag = pauseFlag;
    }

    /**
     * This gives a YouTube watch URL built from the broadcast id when YouTube is selected and its
     * info exists, otherwise "".
     */
    public String getYtUrl() {
        return onLiveStartEvent.getPlatform()==LiveManager.PLATFORM_YOUTUBE && onLiveStartEvent.getYtLiveInfo() != null ?
                "https://www.youtube.com/watch?v="+onLiveStartEvent.getYtLiveInfo().getBroadcastId() : "";
    }

    /**
     * This reads the count kept by saveLive and expects the Facebook info to be set.
     */
    public long getFbCount() {
        return onLiveStartEvent.getFbLiveInfo().getLastRecord();
    }

    public int getPlatform() {
        return onLiveStartEvent.getPlatform();
    }

    /**
     * Only Weibo forwards this to overLive, and only Weibo forwards stopRecieveEvent below.
     */
    public void wbShowLive(){
        if (onLiveStartEvent.getPlatform() == PLATFORM_WEIBO){
            livePlatform.overLive();
        }
    }

    public void stopRecieveEvent(){
        if (onLiveStartEvent.getPlatform() == PLATFORM_WEIBO){
            livePlatform.stopRecieveEvent();
        }
    }
}
