/*
 * Delivers an upload-storage result for a log upload, together with the event id and the inherited
 * error code, which stays ERROR unless the sender sets it.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.api.apiresult.work_upload.UploadStorageResultData;

/**
 * 上传 log 结果
 */
public class AirDoUploadLogResultEvent extends BaseEvent {

    /**
     * Null until setUploadStorageResultData is called.
     */
    private UploadStorageResultData mUploadStorageResultData;


    public AirDoUploadLogResultEvent(int eventId) {
        super(eventId);
    }


    public void setUploadStorageResultData(UploadStorageResultData uploadStorageResultData) {
        mUploadStorageResultData = uploadStorageResultData;
    }

    public UploadStorageResultData getUploadStorageResultData() {
        return mUploadStorageResultData;
    }
}
