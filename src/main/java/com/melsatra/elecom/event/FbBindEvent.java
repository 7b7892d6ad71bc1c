package com.melsatra.elecom.event;

/**
 * Description: 绑定事件, 由FB type db 专用
 */
public class FbBindEvent {
    /**
     * No fields; unlike FbUnbindEvent it carries no status or error code.
     */
    public FbBindEvent() {
    }
}
