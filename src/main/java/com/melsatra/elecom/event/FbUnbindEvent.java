/*
 * Reports an unbind status fixed at construction. The error code is optional, added afterwards
 * through its setter, and defaults to 0.
 */
package com.melsatra.elecom.event;

/**
 * 解绑事件，由FB type db 专用
 */
public class FbUnbindEvent {

    private int errorCode; //云台返回的错误码
    private int status;

    public FbUnbindEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
