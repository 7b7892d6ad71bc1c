/*
 * Carries one public editMode flag, set by the constructor and still writable afterwards.
 */
package com.melsatra.elecom.event;

@SuppressWarnings("unused")
public class SwitchGalleryModeEvent {

    public boolean editMode;

    public SwitchGalleryModeEvent(boolean editMode) {
        this.editMode = editMode;
    }

}
