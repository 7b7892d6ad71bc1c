/*
 * Base for events that carry an id. The id is fixed in the constructor and has no setter, while
 * the error code starts at ERROR until a sender overwrites it.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.util.AppConstants;

/**
 * 事件基类
 */
public class BaseEvent {

    /**
     * This default is always replaced, because the only constructor assigns the id passed in.
     */
    private int mEventId = AppConstants.Constants.EVENT_ID_DEFAULT;
    private int mErrorCode = AppConstants.ErrorCode.ERROR;


    public BaseEvent(int eventId) {
        mEventId = eventId;
    }

    public int getEventId() {
        return mEventId;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

}
