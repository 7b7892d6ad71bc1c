package com.melsatra.insta360.export.services;

import android.content.Context;

/**
 * One export run by the export service. Subclasses call super.run() first and report through the
 * send* methods, which reach every ExportManager that enqueued the request.
 */
abstract class Task implements Runnable {
    protected Context mContext;

    @Override
    public void run() {
        Thread.currentThread().setName("ExportTask-" + Thread.currentThread().getId());
    }

    public abstract void cancel();

    protected void sendProgress(String id, float progress) {
        ExportService.dispatchProgress(id, (int) progress);
    }

    protected void sendFileSizeChanged(String id, String path, long size) {
        ExportService.dispatchFileSizeChanged(id, path, size);
    }

    protected void sendFinish(String id) {
        ExportService.dispatchComplete(id);
    }

    protected void sendError(String id, int errorCode) {
        ExportService.dispatchError(id, errorCode);
    }

    protected void sendCancel(String id) {
        ExportService.dispatchCancel(id);
    }
}
