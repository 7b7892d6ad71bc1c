package com.melsatra.elecom.service;

import android.net.Uri;

/**
 * What AirDownloadManager.startDownloadDaily fetches: mUris[i] is saved to mFilePaths[i].
 */
public class DownloadDailyParams {
    public Uri[] mUris;
    public String[] mFilePaths;
}
