/*
 * Carries the target class, fixed at construction with no setter. It may be null if the caller
 * passes null.
 */
package com.melsatra.elecom.event;

/**
 * Description: Setting功能反注册其他的Fragment订阅
 */
public class ClearSubscribeEvent {

    private Class targetClz; //去除多余订阅的目的Fragment.class

    public ClearSubscribeEvent(Class targetClz) {
        this.targetClz = targetClz;
    }

    public Class getTargetClz() {
        return targetClz;
    }
}
