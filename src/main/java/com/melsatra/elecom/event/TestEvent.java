/*
 * Extends BaseEvent with a what code and an optional string, which stays null until setTestString
 * is called.
 */
package com.melsatra.elecom.event;

/**
 * 测试
 */
@SuppressWarnings("unused")
public class TestEvent extends BaseEvent {

    private String mTestString;

    public TestEvent(int what) {
        super(what);
    }

    public void setTestString(String testString) {
        mTestString = testString;
    }

    public String getTestString() {
        return mTestString;
    }

}
