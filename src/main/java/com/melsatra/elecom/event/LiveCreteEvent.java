/*
 * Carries a single boolean decision set in the constructor. Unlike most events here, it can be
 * changed afterwards through setSureCreate.
 */
package com.melsatra.elecom.event;

public class LiveCreteEvent {

    private boolean sureCreate;

    public LiveCreteEvent(boolean sureCreate) {
        this.sureCreate = sureCreate;
    }

    public boolean isSureCreate() {
        return sureCreate;
    }

    public void setSureCreate(boolean sureCreate) {
        this.sureCreate = sureCreate;
    }

}
