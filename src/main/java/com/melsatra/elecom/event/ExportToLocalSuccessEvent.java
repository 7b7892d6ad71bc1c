/*
 * Marker event with no data and no event id; receiving it is the whole signal.
 */
package com.melsatra.elecom.event;

/**
 * 转码管理到本地成功
 */

public class ExportToLocalSuccessEvent {

    public ExportToLocalSuccessEvent() {
    }

}
