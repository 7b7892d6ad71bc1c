package com.melsatra.elecom.event;

/**
 * Carries no data; subscribers react to the event type alone.
 */
@SuppressWarnings("unused")
public class RefreshSettingsEvent {

    public RefreshSettingsEvent() {

    }

}
