package com.melsatra.elecom.service;

import com.melsatra.elecom.event.AirGetDailyItemEvent;
import com.melsatra.elecom.model.Recommend.DailyRecommendItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily items the viewer pages through, and which one is shown. Moving posts an
 * AirGetDailyItemEvent with the item now shown.
 */
public class DailyController {

    /**
     * One shown item: the item, its place in the list and the list size.
     */
    public static class DailyInfo {
        public final DailyRecommendItem mItem;
        public final int mPosition;
        public final int mCount;

        public DailyInfo(DailyRecommendItem item, int position, int count) {
            mItem = item;
            mPosition = position;
            mCount = count;
        }

        public boolean hasPrevious() {
            return mPosition > 0;
        }

        public boolean hasNext() {
            return mPosition < mCount - 1;
        }
    }

    private final List<DailyRecommendItem> mItems = new ArrayList<>();
    private int mPosition;

    public DailyController(List<DailyRecommendItem> items, int position) {
        if (items != null) {
            mItems.addAll(items);
        }
        mPosition = Math.max(0, Math.min(position, mItems.size() - 1));
    }

    public DailyRecommendItem getCurrentItem() {
        return mItems.isEmpty() ? null : mItems.get(mPosition);
    }

    public DailyInfo getCurrentInfo() {
        return new DailyInfo(getCurrentItem(), mPosition, mItems.size());
    }

    /**
     * Moves by step (-1 previous, 1 next) when there is an item there, and posts it under eventId.
     */
    public boolean move(int eventId, int step) {
        int position = mPosition + step;
        if (position < 0 || position >= mItems.size()) {
            return false;
        }
        mPosition = position;
        AirGetDailyItemEvent event = new AirGetDailyItemEvent(eventId);
        event.setErrorCode(0);
        event.setDailyInfo(getCurrentInfo());
        EventBus.getDefault().post(event);
        return true;
    }
}
