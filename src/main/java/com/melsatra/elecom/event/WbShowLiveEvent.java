package com.melsatra.elecom.event;

import com.melsatra.elecom.model.weibo.WbShowLiveResult;

/**
 * Passes the what code to BaseEvent. The show-live result and end time are filled in after
 * construction through setters. Until they are set, the getters return null and 0.
 */
public class WbShowLiveEvent extends BaseEvent {

    WbShowLiveResult mWbShowLiveResult;

    long mEndTime;

    public WbShowLiveEvent(int what) {
        super(what);
    }

    public WbShowLiveResult getWbShowLiveResult() {
        return mWbShowLiveResult;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void setWbShowLiveResult(WbShowLiveResult wbShowLiveResult) {
        this.mWbShowLiveResult = wbShowLiveResult;
    }
}
