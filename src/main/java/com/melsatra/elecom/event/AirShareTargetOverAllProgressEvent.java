/*
 * Carries an event id and one overall progress value, which starts at 0 and is not range-checked.
 */
package com.melsatra.elecom.event;

public class AirShareTargetOverAllProgressEvent extends BaseEvent {

    private int mProgress;

    public AirShareTargetOverAllProgressEvent(int eventId) {
        super(eventId);
    }

    public void setProgress(int progess) {
        mProgress = progess;
    }

    public int getProgress() {
        return mProgress;
    }
}
