/*
 * Carries the export parameters for a share target along with the share error and error code
 * inherited from BaseShareEvent.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.service.share.ExportParams;

public class AirShareTargetExportResultEvent extends BaseShareEvent {

    /**
     * Null until setExportParams is called.
     */
    private ExportParams mExportParams; // 导出参数

    public AirShareTargetExportResultEvent(int eventId) {
        super(eventId);
    }

    public void setExportParams(ExportParams exportParams) {
        mExportParams = exportParams;
    }

    public ExportParams getExportParams() {
        return mExportParams;
    }
}
