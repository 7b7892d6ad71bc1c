package com.melsatra.elecom.event;

/**
 * Unlike the application version event, it has no version string field.
 */
public class GetServerFirmwareVersionEvent extends BaseEvent {

    /**
     * Creates a new instance of this class, with the given event id.
     *
     * @param eventId event id.
     */
    public GetServerFirmwareVersionEvent(int eventId) {
        super(eventId);
    }

}
