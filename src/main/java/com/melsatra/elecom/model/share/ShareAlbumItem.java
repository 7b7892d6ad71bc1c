/*
 * Mutable per-row state for sharing one LocalWork. The work is fixed at construction, and every
 * other field starts as null, 0 or false and changes only through its setter. Nothing ties the
 * fields together: uploadDone and fail can both be true, and progress is stored without a range
 * check.
 */
package com.melsatra.elecom.model.share;

import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.model.upload.UploadItem;
import com.melsatra.elecom.service.share.task.UploadWorkTask;

import java.io.File;

/**
 * One row of a share album: the work, its upload task and state, and its description.
 */
public class ShareAlbumItem {
    private LocalWork work;
    /**
     * hintText and description are independent values; setting one leaves the other unchanged.
     */
    private String hintText;
    private String description;
    /**
     * The task and the server's UploadItem are set separately and may be null at any time before
     * their setters run.
     */
    private UploadWorkTask uploadWorkTask;
    private UploadItem uploadItem;
    /**
     * Null until a thumbnail is assigned; the class neither creates nor deletes the file.
     */
    private File thumbFile;
    private int progress;
    private boolean uploadDone;
    private boolean fail;

    public ShareAlbumItem(LocalWork work) {
        this.work = work;
    }

    public LocalWork getWork() {
        return work;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UploadWorkTask getUploadWorkTask() {
        return uploadWorkTask;
    }

    public void setUploadWorkTask(UploadWorkTask uploadWorkTask) {
        this.uploadWorkTask = uploadWorkTask;
    }

    public UploadItem getUploadItem() {
        return uploadItem;
    }

    public void setUploadItem(UploadItem uploadItem) {
        this.uploadItem = uploadItem;
    }

    public File getThumbFile() {
        return thumbFile;
    }

    public void setThumbFile(File thumbFile) {
        this.thumbFile = thumbFile;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isUploadDone() {
        return uploadDone;
    }

    public void setUploadDone(boolean uploadDone) {
        this.uploadDone = uploadDone;
    }

    public boolean isFail() {
        return fail;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }
}
