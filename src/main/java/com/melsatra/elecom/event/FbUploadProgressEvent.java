/*
 * Carries one progress value, fixed at construction with no setter and no event id.
 */
package com.melsatra.elecom.event;

public class FbUploadProgressEvent {

    int progress;

    public FbUploadProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
