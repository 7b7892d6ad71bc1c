package com.melsatra.elecom.event;

/**
 * Carries no data; subscribers react to the event type alone.
 */
public class PlayerResumeEvent {

    public PlayerResumeEvent() {
    }

}
