/*
 * Adds a share-specific error field separate from the inherited error code. Both start at ERROR
 * and each is set independently.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.util.AppConstants;

public class BaseShareEvent extends BaseEvent {

    private int mError = AppConstants.ErrorCode.ERROR;

    public BaseShareEvent(int eventId) {
        super(eventId);
    }

    public void setError(int error) {
        mError = error;
    }

    public int getError() {
        return mError;
    }

}
