/*
 * Marker event with no data and no event id; receiving it is the whole signal.
 */
package com.melsatra.elecom.event;

/**
 * 删除动作导致后台重置数据源,通知前台调用reset方法重置数据源
 */

public class AlbumItemChangeEvent {

    public AlbumItemChangeEvent() {
    }

}
