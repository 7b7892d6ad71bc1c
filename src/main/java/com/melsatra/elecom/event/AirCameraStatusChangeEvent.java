/*
 * Carries only an event id and the inherited error code, which starts at ERROR.
 */
package com.melsatra.elecom.event;

public class AirCameraStatusChangeEvent extends BaseEvent {

    public AirCameraStatusChangeEvent(int eventId) {
        super(eventId);
    }


}
