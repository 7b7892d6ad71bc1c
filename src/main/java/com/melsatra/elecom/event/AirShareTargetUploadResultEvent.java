/*
 * Carries only an event id and the two inherited error fields, both starting at ERROR.
 */
package com.melsatra.elecom.event;

/**
 * shareModel中构建的ShareItem中点击之后的上传结果事件
 */
public class AirShareTargetUploadResultEvent extends BaseShareEvent {

    public AirShareTargetUploadResultEvent(int eventId) {
        super(eventId);
    }

}
