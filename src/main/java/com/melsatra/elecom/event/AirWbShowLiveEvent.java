/*
 * Pairs live-stream info with an end time. Both fields are package-private and start as null and
 * 0, and this class does not show the unit of the end time.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.model.weibo.WbLiveInfo;

public class AirWbShowLiveEvent extends BaseEvent {

    long mEndTime;
    WbLiveInfo mWbLiveInfo;

    public AirWbShowLiveEvent(int eventId) {
        super(eventId);
    }

    public WbLiveInfo getWbLiveInfo() {
        return mWbLiveInfo;
    }

    public void setWbLiveInfo(WbLiveInfo wbLiveInfo) {
        mWbLiveInfo = wbLiveInfo;
    }

    public long getEndTime() {
        return mEndTime;
    }


    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }
}
