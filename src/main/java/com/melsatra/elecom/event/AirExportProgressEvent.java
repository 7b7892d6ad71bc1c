/*
 * Reports export progress for one item by bundling a progress value, the item's index and its
 * export parameters. All three are set separately after construction.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.service.share.ExportParams;

/**
 * 导出进度事件
 */
public class AirExportProgressEvent extends BaseEvent {

    /**
     * Starts at 0; the class does not clamp or check the range of values passed to setProgress.
     */
    private int mProgress;
    /**
     * Defaults to 0, the same value as the first item, until setItemIndex is called.
     */
    private int mItemIndex;
    private ExportParams mExportParams;

    public AirExportProgressEvent(int eventId) {
        super(eventId);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public void setItemIndex(int itemIndex) {
        mItemIndex = itemIndex;
    }

    public int getItemIndex() {
        return mItemIndex;
    }

    public void setExportParams(ExportParams exportParams) {
        mExportParams = exportParams;
    }

    public ExportParams getExportParams() {
        return mExportParams;
    }
}
