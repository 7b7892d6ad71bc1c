/*
 * Carries only an event id and the inherited error code, which starts at ERROR.
 */
package com.melsatra.elecom.event;

/**
 * 上传log到服务器结果
 */
public class AirSendLogUrlToServerResultEvent extends BaseEvent {

    public AirSendLogUrlToServerResultEvent(int eventId) {
        super(eventId);
    }
}
