/*
 * Event carrying a single goFix flag, set at construction and publicly readable.
 */
package com.melsatra.elecom.check.event;

public class OnCheckOffsetDoneEvent {

    public boolean goFix;

    public OnCheckOffsetDoneEvent(boolean goFix) {
        this.goFix = goFix;
    }
}
