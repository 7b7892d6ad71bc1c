/*
 * Marker event with no data and no event id; receiving it is the whole signal.
 */
package com.melsatra.elecom.event;

/**
 * 相机打开失败事件
 */
public class OnCameraOpenErrorEvent {
    public OnCameraOpenErrorEvent() {
    }
}
