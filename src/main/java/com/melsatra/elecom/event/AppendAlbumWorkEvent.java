/*
 * Marker event with no data and no event id; receiving it is the whole signal.
 */
package com.melsatra.elecom.event;

/**
 * 相册增加一条数据
 */

public class AppendAlbumWorkEvent {

    public AppendAlbumWorkEvent() {
    }

}
