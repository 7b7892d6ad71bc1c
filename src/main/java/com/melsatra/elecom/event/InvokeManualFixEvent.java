/*
 * Marker event with no data and no event id; receiving it is the whole signal.
 */
package com.melsatra.elecom.event;

/**
 * 触发显示矫正帮助浮层重置数据源,通知前台调用reset方法重置数据源并显示矫正帮助浮层
 * 矫正一学习 矫正二学习
 */

public class InvokeManualFixEvent {

    public InvokeManualFixEvent() {
    }

}
