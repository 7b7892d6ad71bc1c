package com.melsatra.insta360.export.services;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A client of the export service. Requests it enqueues are queued in the service; while registered
 * it hears (on the main thread) about the requests it enqueued, until each one's complete, error or
 * cancel.
 */
public class ExportManager {
    private final Context mContext;
    private final List<OnExportListener> mListeners = new CopyOnWriteArrayList<>();
    private final Set<String> mIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private OnExportListener mListener;

    public ExportManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void register() {
        ExportService.addManager(this);
    }

    public void unregister() {
        ExportService.removeManager(this);
    }

    /**
     * Queues the request and returns its id; the callbacks name the request by this id.
     */
    public String enqueue(BaseRequest request) {
        String id = request.getId();
        mIds.add(id);
        ExportService.enqueue(mContext, request);
        return id;
    }

    public void cancel(String id) {
        ExportService.cancel(id);
    }

    /**
     * Replaces the listener set by an earlier call; listeners added with addOnExportListener stay.
     */
    public void setOnExportListener(OnExportListener listener) {
        if (mListener != null) {
            mListeners.remove(mListener);
        }
        mListener = listener;
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void addOnExportListener(OnExportListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeExportListener(OnExportListener listener) {
        mListeners.remove(listener);
        if (listener == mListener) {
            mListener = null;
        }
    }

    void deliverProgress(String id, int progress) {
        if (mIds.contains(id)) {
            for (OnExportListener listener : mListeners) {
                listener.onProgress(id, progress);
            }
        }
    }

    void deliverFileSizeChanged(String id, String path, long size) {
        if (mIds.contains(id)) {
            for (OnExportListener listener : mListeners) {
                listener.onFileSizeChanged(id, path, size);
            }
        }
    }

    void deliverComplete(String id) {
        if (mIds.remove(id)) {
            for (OnExportListener listener : mListeners) {
                listener.onComplete(id);
            }
        }
    }

    void deliverError(String id, int errorCode) {
        if (mIds.remove(id)) {
            for (OnExportListener listener : mListeners) {
                listener.onError(id, errorCode);
            }
        }
    }

    void deliverCancel(String id) {
        if (mIds.remove(id)) {
            for (OnExportListener listener : mListeners) {
                listener.onCancel(id);
            }
        }
    }
}
