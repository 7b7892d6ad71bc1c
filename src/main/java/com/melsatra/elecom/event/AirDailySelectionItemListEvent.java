/*
 * Carries an event id and a list of daily recommend items. The setter stores the caller's list
 * reference directly, so changes the sender makes afterwards are visible to receivers.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.model.Recommend.DailyRecommendItem;

import java.util.List;

/**
 * 日推列表请求包
 */

public class AirDailySelectionItemListEvent extends BaseEvent {

    /**
     * Null until set, which is distinct from an empty list.
     */
    private List<DailyRecommendItem> mDailyRecommendItems;


    public AirDailySelectionItemListEvent(int eventId) {
        super(eventId);
    }

    public List<DailyRecommendItem> getDailyRecommendItems() {
        return mDailyRecommendItems;
    }

    public void setDailyRecommendItems(List<DailyRecommendItem> dailyRecommendItems) {
        mDailyRecommendItems = dailyRecommendItems;
    }
}
