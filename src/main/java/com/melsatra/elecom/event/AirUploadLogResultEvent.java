/*
 * Tracks a log upload as an array of files plus the index of the current file. The index is stored
 * without any check against the array's length, and the array reference is kept as given.
 */
package com.melsatra.elecom.event;

import java.io.File;

/**
 * 上传 log 结果
 */
public class AirUploadLogResultEvent extends BaseEvent {

    private File[] mFiles;
    /**
     * Starts at 0, so it points at the first file until setCurrentIndex is called.
     */
    private int mCurrentIndex;

    public AirUploadLogResultEvent(int eventId) {
        super(eventId);
    }

    public void setFiles(File[] files) {
        mFiles = files;
    }

    public File[] getFiles() {
        return mFiles;
    }

    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }
}
