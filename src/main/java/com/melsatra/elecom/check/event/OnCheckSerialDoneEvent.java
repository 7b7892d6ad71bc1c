/*
 * Event class with no fields, whose only member is an empty constructor.
 */
package com.melsatra.elecom.check.event;

public class OnCheckSerialDoneEvent {

    public OnCheckSerialDoneEvent() {

    }

}
