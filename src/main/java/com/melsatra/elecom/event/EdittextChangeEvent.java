/*
 * Marker event with no data and no event id; receiving it is the whole signal.
 */
package com.melsatra.elecom.event;

/**
 * 作品描述改变
 */

public class EdittextChangeEvent {

    public EdittextChangeEvent() {
    }

}
