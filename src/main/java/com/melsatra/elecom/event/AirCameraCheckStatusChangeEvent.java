/*
 * Carries only an event id and the inherited error code, which starts at ERROR.
 */
package com.melsatra.elecom.event;

public class AirCameraCheckStatusChangeEvent extends BaseEvent {

    public AirCameraCheckStatusChangeEvent(int eventId) {
        super(eventId);
    }

}
