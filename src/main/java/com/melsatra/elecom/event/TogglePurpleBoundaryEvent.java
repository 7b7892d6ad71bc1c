/*
 * Holds one boolean given at construction. No setter exists, so isPurpleBoundaryOpen returns that
 * same value for as long as the instance lives.
 */
package com.melsatra.elecom.event;

@SuppressWarnings("unused")
public class TogglePurpleBoundaryEvent {

    private boolean isPurpleBoundaryOpen;

    public TogglePurpleBoundaryEvent(boolean isPurpleBoundaryOpen) {
        this.isPurpleBoundaryOpen = isPurpleBoundaryOpen;
    }

    public boolean isPurpleBoundaryOpen() {
        return isPurpleBoundaryOpen;
    }

}
