/*
 * Runs one HTTP download on its own "Downloader" thread, bracketed by DownloadManager begin and
 * end for the URL. Bytes stream into a sibling ".tmp" file, which replaces the target only after
 * the whole body has been read. Every watcher callback arrives on that thread. Success is reported
 * both for a fresh download and for a file kept because overwrite is off.
 */
package com.melsatra.elecom.download;

import com.melsatra.elecom.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one address into a file on a background thread. The data goes to "<file>.tmp" first and
 * is renamed when complete. An existing file is fetched again only when overwrite is set;
 * otherwise it is handed to the watcher as it is.
 */
public class Downloader {

    private static final Logger logger = Logger.getLogger(Downloader.class);

    private final String mUrl;
    private final File mFile;
    private final boolean mOverwrite;

    public Downloader(String url, File file, boolean overwrite) {
        mUrl = url;
        mFile = file;
        mOverwrite = overwrite;
    }

    public void start(final DownloadWatcher watcher) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When begin refuses the URL, the thread ends at once and the watcher gets no
                // callback; otherwise end in the finally releases the URL after success or
                // failure.
                if (!DownloadManager.getInstance().begin(mUrl)) return;
                try {
                    // With overwrite off, an existing file is kept as it is and is still reported
                    // as success.
                    if (mOverwrite || !mFile.exists()) {
                        download(watcher);
                    }
                    if (watcher != null) watcher.onDownloadSuccess(mFile);
                } catch (IOException e) {
                    logger.e("download failed", mUrl + " " + e);
                    if (watcher != null) watcher.onDownloadFail();
                } finally {
                    DownloadManager.getInstance().end(mUrl);
                }
            }
        }, "Downloader").start();
    }

    private void download(DownloadWatcher watcher) throws IOException {
        File dir = mFile.getParentFile();
        // If the folder cannot be made, opening the .tmp stream throws and the watcher gets
        // onDownloadFail.
        if (dir != null && !dir.exists()) dir.mkdirs();
        File tmp = new File(mFile.getPath() + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        try {
            // Only 2xx passes: a 404 gives 404 / 100 = 4, so it throws and takes the fail path.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length, and that -1 is passed on
            // as total.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                long finished = 0;
                int n;
                // read returns -1 at end of stream; each chunk of up to 8192 bytes triggers one
                // progress call with the running total.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    finished += n;
                    if (watcher != null) watcher.onDownloadProgress(finished, total);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        // The old file is removed first so renameTo does not meet an existing target; a failed
        // rename counts as a failed download.
        if (mFile.exists()) mFile.delete();
        if (!tmp.renameTo(mFile)) {
            throw new IOException("cannot rename " + tmp);
        }
    }
}
