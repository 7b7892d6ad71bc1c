/*
 * Reports a single daily download by pairing the download parameters with the index of the item
 * they belong to. Both are set after construction.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.service.DownloadDailyParams;

/**
 * Description: 点击单个日推下载时的回调
 */
public class AirDownloadDailyResultEvent extends BaseEvent{

    private DownloadDailyParams mDownloadDailyParams;
    /**
     * Defaults to 0, which cannot be told apart from the first item, so senders need to set it
     * explicitly.
     */
    private int mItemIndex;

    public AirDownloadDailyResultEvent(int eventId) {
        super(eventId);
    }

    public void setItemIndex(int itemIndex) {
        mItemIndex = itemIndex;
    }

    public int getItemIndex() {
        return mItemIndex;
    }

    public void setDownloadDailyParams(DownloadDailyParams downloadDailyParams) {
        mDownloadDailyParams = downloadDailyParams;
    }

    public DownloadDailyParams getDownloadDailyParams() {
        return mDownloadDailyParams;
    }
}
