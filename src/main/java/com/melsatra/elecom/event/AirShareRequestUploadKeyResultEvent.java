/*
 * Returns the result of an upload-key request as a storage plus the item it applies to. Both are
 * null until their setters are called, and the inherited error code and share error both start at
 * ERROR.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.model.upload.UploadItem;
import com.melsatra.elecom.model.upload.UploadStorage;

/**
 * 申请上传线程结果
 */

public class AirShareRequestUploadKeyResultEvent extends BaseShareEvent {

    /**
     * Set separately from mUploadItem, so a receiver may find one set and the other still null.
     */
    private UploadStorage mUploadStorage;
    private UploadItem mUploadItem;


    public AirShareRequestUploadKeyResultEvent(int eventId) {
        super(eventId);
    }

    public void setUploadStorage(UploadStorage uploadStorage) {
        mUploadStorage = uploadStorage;
    }

    public UploadStorage getUploadStorage() {
        return mUploadStorage;
    }

    public void setUploadItem(UploadItem uploadItem) {
        mUploadItem = uploadItem;
    }

    public UploadItem getUploadItem() {
        return mUploadItem;
    }
}
