/*
 * Carries only an event id and the inherited error code, which starts at ERROR.
 */
package com.melsatra.elecom.event;

/**
 * 分享目标准备完成
 */
public class AirShareTargetsReadyEvent extends BaseEvent {

    public AirShareTargetsReadyEvent(int eventId) {
        super(eventId);
    }
}
