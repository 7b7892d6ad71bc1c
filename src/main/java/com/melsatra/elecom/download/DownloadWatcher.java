package com.melsatra.elecom.download;

import java.io.File;

/**
 * Told of a Downloader's progress, of its finished file, or of its failure (on the download
 * thread).
 */
public abstract class DownloadWatcher {

    public abstract void onDownloadProgress(long finished, long total);

    public abstract void onDownloadSuccess(File file);

    public void onDownloadFail() {
    }
}
