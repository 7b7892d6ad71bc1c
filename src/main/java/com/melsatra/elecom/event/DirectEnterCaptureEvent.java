/*
 * Marker event with no data and no event id; receiving it is the whole signal.
 */
package com.melsatra.elecom.event;

/**
 * setting 直接进入拍摄
 */

public class DirectEnterCaptureEvent {

    public DirectEnterCaptureEvent() {
    }

}
