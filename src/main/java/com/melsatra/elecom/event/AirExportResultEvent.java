/*
 * Reports an export result for one item. Because it extends BaseShareEvent, it holds two separate
 * error fields, the inherited error code and the share error, and both start at ERROR.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.service.share.ExportParams;

/**
 * 转换文件的导出结果事件
 */
public class AirExportResultEvent extends BaseShareEvent {

    private ExportParams mExportParams; // 导出参数
    /**
     * Defaults to 0 until setItemIndex is called.
     */
    private int mItemIndex;


    public AirExportResultEvent(int eventId) {
        super(eventId);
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
