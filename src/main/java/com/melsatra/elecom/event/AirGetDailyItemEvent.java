/*
 * Carries one daily feed entry from DailyController; the entry is null until setDailyInfo is
 * called, so receivers should check for null.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.service.DailyController;

/**
 * Description: 获取到的日推feed
 */
public class AirGetDailyItemEvent extends BaseEvent {

    private DailyController.DailyInfo mDailyInfo; //日推数据
    
    public AirGetDailyItemEvent(int eventId) {
        super(eventId);
    }

    public void setDailyInfo(DailyController.DailyInfo dailyInfo) {
        mDailyInfo = dailyInfo;
    }

    public DailyController.DailyInfo getDailyInfo() {
        return mDailyInfo;
    }
}
