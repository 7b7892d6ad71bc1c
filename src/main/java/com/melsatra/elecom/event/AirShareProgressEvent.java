/*
 * Carries an event id and a share progress value that starts at 0 until it is set.
 */
package com.melsatra.elecom.event;

public class AirShareProgressEvent extends BaseEvent {

    private int mProgress;

    public AirShareProgressEvent(int eventId) {
        super(eventId);
    }

    public void setProgress(int progess) {
        mProgress = progess;
    }

    public int getProgress() {
        return mProgress;
    }
}
