/*
 * Adds nothing beyond passing the what code to BaseEvent.
 */
package com.melsatra.elecom.event;

public class WbUpdateLiveEvent extends BaseEvent {

    public WbUpdateLiveEvent(int what) {
        super(what);
    }

}
