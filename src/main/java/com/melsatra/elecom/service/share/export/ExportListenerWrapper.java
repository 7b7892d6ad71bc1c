/*
 * Broadcasts the five export callbacks (progress, completion, error, cancel and file-size change)
 * to a list of listeners, calling them in the order they were added with the same arguments;
 * addListener skips a listener already in the list.
 */
package com.melsatra.elecom.service.share.export;

import com.melsatra.insta360.export.services.OnExportListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One export listener that passes every callback on to many listeners (each picks its own ids).
 */
public class ExportListenerWrapper implements OnExportListener {
    /**
     * Copy-on-write: each loop walks a snapshot, so a listener added during a callback doesn't
     * disturb that loop and only gets later callbacks.
     */
    private final List<OnExportListener> mListeners = new CopyOnWriteArrayList<>();

    public void addListener(OnExportListener listener) {
        // contains compares with equals, so a listener equal to one already added is ignored.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void onProgress(String id, int progress) {
        for (OnExportListener listener : mListeners) {
            listener.onProgress(id, progress);
        }
    }

    @Override
    public void onComplete(String id) {
        for (OnExportListener listener : mListeners) {
            listener.onComplete(id);
        }
    }

    @Override
    public void onError(String id, int errorCode) {
        for (OnExportListener listener : mListeners) {
            listener.onError(id, errorCode);
        }
    }

    @Override
    public void onCancel(String id) {
        for (OnExportListener listener : mListeners) {
            listener.onCancel(id);
        }
    }

    @Override
    public void onFileSizeChanged(String id, String path, long size) {
        for (OnExportListener listener : mListeners) {
            listener.onFileSizeChanged(id, path, size);
        }
    }
}
