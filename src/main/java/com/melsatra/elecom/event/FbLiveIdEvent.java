package com.melsatra.elecom.event;

/**
 * Posted when a Facebook live video exists: carries its Graph id.
 */
public class FbLiveIdEvent {

    private final String id;

    public FbLiveIdEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
