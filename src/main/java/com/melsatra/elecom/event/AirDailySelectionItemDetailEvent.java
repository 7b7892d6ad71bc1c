/*
 * Wraps a daily-selection result with its event id. The result stays null until
 * setDailySelectionResultData is called, so receivers see null if the sender skipped that step.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.api.apiresult.recommend.DailySelectionResultData;

/**
 * 日推详情请求
 */

public class AirDailySelectionItemDetailEvent extends BaseEvent {

    /**
     * Stores the reference passed to the setter, not a copy.
     */
    private DailySelectionResultData mDailySelectionResultData;


    public AirDailySelectionItemDetailEvent(int eventId) {
        super(eventId);
    }

    public DailySelectionResultData getDailySelectionResultData() {
        return mDailySelectionResultData;
    }

    public void setDailySelectionResultData(DailySelectionResultData dailySelectionResultData) {
        mDailySelectionResultData = dailySelectionResultData;
    }
}
