package com.melsatra.elecom.download;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the downloads that are running, so one address is fetched only once at a time.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final List<String> mRunning = new ArrayList<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    synchronized boolean begin(String url) {
        if (mRunning.contains(url)) return false;
        mRunning.add(url);
        return true;
    }

    synchronized void end(String url) {
        mRunning.remove(url);
    }
}
