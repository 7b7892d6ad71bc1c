/*
 * Drives a Weibo live room through request and response events. Each request goes out via
 * AirNetworkManager, and the matching event, picked out by the id the request returned, comes back
 * on the main thread. The instance registers on EventBus before every request and unregisters only
 * once the show response arrives, so it can outlive clear. mInfo is shared by every step: create
 * fills mId and mUrl, overLive flips mStop, and show adds the totals.
 */
package com.melsatra.elecom.live;

import android.text.TextUtils;

import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.event.AirWbShowLiveEvent;
import com.melsatra.elecom.event.WbCreateLiveEvent;
import com.melsatra.elecom.event.WbShowLiveEvent;
import com.melsatra.elecom.event.WbUpdateLiveEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.weibo.WbCreateLiveResult;
import com.melsatra.elecom.model.weibo.WbLiveInfo;
import com.melsatra.elecom.model.weibo.WbShowLiveResult;
import com.melsatra.elecom.service.AirCaptureManager;
import com.melsatra.elecom.service.AirNetworkManager;
import com.melsatra.elecom.util.AppConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Weibo live through AirNetworkManager: create opens a live room and gives its push URL; at the
 * end the room is stopped (update) and its totals fetched (show) and posted as AirWbShowLiveEvent.
 * An account Weibo refuses to open rooms for (create answers with an error code) reports
 * "wb_not_identify"; any other create failure "wb_create_fail".
 */
public class WbPlatform implements LivePlatform {
    private static final Logger sLogger = Logger.getLogger(WbPlatform.class);

    private LiveListener mListener;
    private WbLiveInfo mInfo;
    private AirCaptureManager.CaptureMode mCaptureMode;
    /**
     * Ids from the last create and show requests; events with any other id belong to other
     * requests and are ignored.
     */
    private int mCreateEventId = AppConstants.Constants.EVENT_ID_DEFAULT;
    private int mShowEventId = AppConstants.Constants.EVENT_ID_DEFAULT;

    WbPlatform(LiveListener listener, WbLiveInfo info, AirCaptureManager.CaptureMode captureMode) {
        mListener = listener;
        mInfo = info;
        mCaptureMode = captureMode;
    }

    @Override
    public String getName() {
        return "Weibo";
    }

    @Override
    public boolean check() {
        // Only starts the create request and returns true; the outcome reaches the listener later
        // through onWbCreateLiveEvent.
        getUrl();
        return true;
    }

    @Override
    public void getUrl() {
        // Registered before sending so that this object is already listening when the response
        // event is posted.
        register();
        mInfo.mStop = "0";
        mCreateEventId = AirNetworkManager.getInstance().wbCreateLive(AirApplication.getInstance().getEventId(), mInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWbCreateLiveEvent(WbCreateLiveEvent event) {
        if (event.getEventId() != mCreateEventId) {
            return;
        }
        WbCreateLiveResult result = event.getWeiboCreateLiveResult();
        sLogger.i("weibo live", "create result: " + event.getErrorCode() + " " + result);
        // There are three outcomes. A URL means the room is ready. A transport success whose
        // result carries its own error code means Weibo refused the account. Anything else,
        // including a null result, is a plain create failure.
        if (event.getErrorCode() == 0 && result != null && !TextUtils.isEmpty(result.getUrl())) {
            // mId is what overLive later checks before ending the room.
            mInfo.mId = result.getId();
            mInfo.mUrl = result.getUrl();
            mListener.ready(result.getUrl());
            mListener.livingMsg("success");
        } else if (event.getErrorCode() == 0 && result != null && result.getErrorCode() != 0) {
            mListener.livingMsg("wb_not_identify");
        } else {
            mListener.livingMsg("wb_create_fail");
        }
    }

    /**
     * Ends the live room and asks for its totals.
     */
    @Override
    public void overLive() {
        // Without an id the room was never created, so there is nothing to end.
        if (TextUtils.isEmpty(mInfo.mId)) {
            return;
        }
        register();
        mInfo.mStop = "1";
        // The update's request id is not kept, so onWbUpdateLiveEvent logs every update event it
        // receives.
        AirNetworkManager.getInstance().wbUpdateLive(AirApplication.getInstance().getEventId(), mInfo);
        mShowEventId = AirNetworkManager.getInstance().wbShowLive(AirApplication.getInstance().getEventId(), mInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWbUpdateLiveEvent(WbUpdateLiveEvent event) {
        sLogger.i("weibo live", "update result: " + event.getErrorCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWbShowLiveEvent(WbShowLiveEvent event) {
        if (event.getEventId() != mShowEventId) {
            return;
        }
        // Unregistering first ends the cycle; no later event reaches this object until getUrl or
        // overLive registers it again.
        stopRecieveEvent();
        WbShowLiveResult result = event.getWbShowLiveResult();
        if (event.getErrorCode() == 0 && result != null) {
            mInfo.mTotalViews = result.getTotalViews();
            mInfo.mTotalStars = result.getTotalStars();
            mInfo.mCreateTime = result.getCreateTime();
            AirWbShowLiveEvent showEvent = new AirWbShowLiveEvent(event.getEventId());
            showEvent.setWbLiveInfo(mInfo);
            showEvent.setEndTime(event.getEndTime());
            showEvent.setErrorCode(0);
            EventBus.getDefault().post(showEvent);
        } else {
            AirWbShowLiveEvent failEvent = new AirWbShowLiveEvent(event.getEventId());
            failEvent.setWbLiveInfo(mInfo);
            failEvent.setEndTime(event.getEndTime());
            // A transport success with a null result still posts as a failure, using -1 so
            // listeners never see 0 on this branch.
            failEvent.setErrorCode(event.getErrorCode() != 0 ? event.getErrorCode() : -1);
            EventBus.getDefault().post(failEvent);
        }
    }

    @Override
    public void pause() {
    }

    /**
     * Keeps the event subscription: the totals of an ending live arrive after clear.
     */
    @Override
    public void clear() {
    }

    @Override
    public void setLiveListener(LiveListener listener) {
        mListener = listener;
    }

    @Override
    public void stopRecieveEvent() {
        // Guarded so it can be called whether or not the object is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void register() {
        // EventBus throws on a second register of the same subscriber, and both getUrl and
        // overLive call this.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
