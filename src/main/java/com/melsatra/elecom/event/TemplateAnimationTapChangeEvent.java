/*
 * Adds nothing beyond passing the what code to BaseEvent.
 */
package com.melsatra.elecom.event;

public class TemplateAnimationTapChangeEvent extends BaseEvent {

    public TemplateAnimationTapChangeEvent(int what) {
        super(what);
    }

}
