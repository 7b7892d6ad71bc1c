/*
 * Carries one public boolean, modeOn, set at construction.
 */
package com.melsatra.elecom.event;

/**
 * VR模式切换
 */
@SuppressWarnings("unused")
public class ToggleVRModeEvent {

    public boolean modeOn;

    public ToggleVRModeEvent(boolean modeOn) {
        this.modeOn = modeOn;
    }

}
