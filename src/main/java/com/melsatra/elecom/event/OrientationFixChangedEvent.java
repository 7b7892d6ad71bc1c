/*
 * Carries one public boolean, set by the constructor and still writable afterwards.
 */
package com.melsatra.elecom.event;

@SuppressWarnings("unused")
public class OrientationFixChangedEvent {

    public boolean enabled;

    public OrientationFixChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }

}
