package com.melsatra.insta360.export.services;

/**
 * Export callbacks, by request id. Each export ends with exactly one of onComplete, onError or
 * onCancel.
 */
public interface OnExportListener {
    void onProgress(String id, int progress);

    void onComplete(String id);

    void onError(String id, int errorCode);

    void onCancel(String id);

    void onFileSizeChanged(String id, String path, long size);
}
