/*
 * Passes the what code to the BaseEvent constructor. It adds a from string, which stays null until
 * setFrom is called.
 */
package com.melsatra.elecom.event;

public class ShowNeedFwDialogEvent extends BaseEvent {

    private String from;

    public ShowNeedFwDialogEvent(int what) {
        super(what);
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

}
