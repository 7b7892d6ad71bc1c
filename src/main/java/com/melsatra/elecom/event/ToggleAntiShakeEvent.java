/*
 * Holds one boolean given at construction. It has no setter, so isAntiShakeOpen returns that same
 * value for the event's life.
 */
package com.melsatra.elecom.event;

@SuppressWarnings("unused")
public class ToggleAntiShakeEvent {

    private boolean isAntiShakeOpen;

    public ToggleAntiShakeEvent(boolean isAntiShakeOpen) {
        this.isAntiShakeOpen = isAntiShakeOpen;
    }

    public boolean isAntiShakeOpen() {
        return isAntiShakeOpen;
    }

}
