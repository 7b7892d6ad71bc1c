/*
 * Carries an event id and an application-check object. The getter returns null until
 * setmApplicationCheck is called, so a sender must set the check before posting.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.check.BaseApplicationCheck;

public class AirAppCheckStatusChangeEvent extends BaseEvent {

    private BaseApplicationCheck mApplicationCheck;

    public AirAppCheckStatusChangeEvent(int eventId) {
        super(eventId);
    }

    public BaseApplicationCheck getmApplicationCheck() {
        return mApplicationCheck;
    }

    public void setmApplicationCheck(BaseApplicationCheck applicationCheck) {
        mApplicationCheck = applicationCheck;
    }

}
