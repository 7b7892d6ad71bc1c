/*
 * Callbacks through which an upload task reports progress, the exported thumbnail and its final
 * success, failure or cancellation.
 */
package com.melsatra.elecom.service.share.task;

import com.melsatra.elecom.model.upload.UploadItem;

import java.io.File;

public interface OnUploadWorkProgressListener {
    void onUploadWorkSuccess(UploadItem item);

    void onUploadWorkFailed(UploadItem item, String error);

    void onUploadWorkCancel(UploadItem item);

    void onUploadWorkProgress(UploadItem item, int progress);

    void onExportThumb(UploadItem item, File thumb);
}
