/*
 * Carries a source value fixed at construction, with no setter and no event id.
 */
package com.melsatra.elecom.event;

/**
 * 固件升级成功事件
 */
public class FwUpgradeSucessEvent {

    int from;

    public FwUpgradeSucessEvent(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }
}
