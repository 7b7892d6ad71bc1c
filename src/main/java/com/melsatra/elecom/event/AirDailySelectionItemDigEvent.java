/*
 * Pairs an event id with a like count; the count is 0 until setDigCount is called.
 */
package com.melsatra.elecom.event;

/**
 * 日推点赞请求事件
 */

public class AirDailySelectionItemDigEvent extends BaseEvent {

    private int mDigCount;

    public AirDailySelectionItemDigEvent(int eventId) {
        super(eventId);
    }

    public int getDigCount() {
        return mDigCount;
    }

    public void setDigCount(int digCount) {
        mDigCount = digCount;
    }
}
