/*
 * Reports a share result with an optional error message and the platform id it came from. Both
 * strings stay null until set, and the numeric errors inherited from BaseShareEvent both start at
 * ERROR.
 */
package com.melsatra.elecom.event;

/**
 * Description: ShareModel中构建的ShareItem中点击之后的分享结果事件
 */
public class AirShareTargetShareResultEvent extends BaseShareEvent {

    private String mErrorMessage;

    private String platformId;


    public AirShareTargetShareResultEvent(int eventId) {
        super(eventId);
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }
}
