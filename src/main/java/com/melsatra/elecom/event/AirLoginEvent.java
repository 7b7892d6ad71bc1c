/*
 * Reports a login outcome for a named platform. It declares three distinct codes, 0, 1 and 2, and
 * the platform string stays null until setPlatform is called.
 */
package com.melsatra.elecom.event;

/**
 * Description: 用户登录状态Event
 */
public class AirLoginEvent extends BaseEvent {

    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_FAIL = 1;
    public static final int LOGIN_CANCEL = 2;


    private String mPlatform;


    public AirLoginEvent(int eventId) {
        super(eventId);
    }


    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }
}
