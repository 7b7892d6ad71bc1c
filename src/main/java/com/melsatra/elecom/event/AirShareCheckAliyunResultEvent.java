/*
 * Pairs an upload item with the storage it will be uploaded to. Both fields are package-private,
 * so code in this package can read or assign them without going through the setters.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.model.upload.UploadItem;
import com.melsatra.elecom.model.upload.UploadStorage;

/**
 * 拿到管理您的地址，正式准备上传
 */

public class AirShareCheckAliyunResultEvent extends BaseShareEvent {

    /**
     * Null until setUploadItem is called or same-package code assigns it directly.
     */
    UploadItem mUploadItem;

    UploadStorage mUploadStorage;


    public AirShareCheckAliyunResultEvent(int eventId) {
        super(eventId);
    }

    public void setUploadStorage(UploadStorage uploadStorage) {
        mUploadStorage = uploadStorage;
    }

    public void setUploadItem(UploadItem uploadItem) {
        mUploadItem = uploadItem;
    }

    public UploadStorage getUploadStorage() {
        return mUploadStorage;
    }

    public UploadItem getUploadItem() {
        return mUploadItem;
    }
}
