/*
 * Carries one orientation int, fixed at construction and read back through getOrientation.
 */
package com.melsatra.elecom.event;

public class OnScreenOrientationChangeEvent {

    private int orientation;

    public OnScreenOrientationChangeEvent(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

}
