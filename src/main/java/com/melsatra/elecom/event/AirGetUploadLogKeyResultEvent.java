/*
 * Returns the upload-storage data fetched for a log upload key. The data is null until the setter
 * is called, and the inherited error code stays ERROR unless the sender changes it.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.api.apiresult.work_upload.UploadStorageResultData;

/**
 * getUploadKey
 */

public class AirGetUploadLogKeyResultEvent extends BaseEvent {

    /**
     * Stores the reference as given.
     */
    private UploadStorageResultData mUploadStorageResultData;

    public AirGetUploadLogKeyResultEvent(int eventId) {
        super(eventId);
    }

    public void setUploadStorageResultData(UploadStorageResultData uploadStorageResultData) {
        mUploadStorageResultData = uploadStorageResultData;
    }

    public UploadStorageResultData getUploadStorageResultData() {
        return mUploadStorageResultData;
    }
}
