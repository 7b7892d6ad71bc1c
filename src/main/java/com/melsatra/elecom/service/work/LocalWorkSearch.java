/*
 * Finds panoramic media on external storage. start launches a background thread that walks the
 * tree depth-first, skipping hidden entries and excluded folders; for each folder holding at least
 * one match it calls onDirectoryFound before descending into subfolders, then onSearchFinish once
 * the walk completes. stop, or a newer start, makes the old walk unwind by throwing StopSignal
 * from checkRunning. A file matches if it is a non-empty insp or insv file, or a jpg, jpeg or mp4
 * whose metadata gives a width exactly twice its height.
 */
package com.melsatra.elecom.service.work;

import android.os.Environment;

import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.FileKit;
import com.melsatra.insta360.arutils.metadata.ARMetadata;
import com.melsatra.insta360.arutils.metadata.ARMetadataRetriever;
import com.melsatra.insta360.arutils.source.ISource;
import com.melsatra.insta360.arutils.source.SourceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalWorkSearch {

    public static final Logger logger = Logger.getLogger(LocalWorkSearch.class);

    private static LocalWorkSearch instance;

    private static List<String> ACCEPT_EXTENSIONS = Arrays.asList("jpg", "jpeg", "mp4", "insp", "insv");
    private static List<String> PANO_EXTENSIONS = Arrays.asList("insp", "insv");
    private static List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "insv");
    /**
     * Compared with Float.equals, so only an exact ratio of 2.0 matches, as with 5760x2880;
     * 1920x1080 gives about 1.78 and fails.
     */
    private static List<Float> ACCEPT_RATIOS = Arrays.asList(2f);
    private static List<String> EXCLUDE_DIR_NAMES = Arrays.asList("Android", "insta360atom", "album_share", "MicroMsg");

    private LocalWorkSearchListener localWorkSearchListener;

    /**
     * Set by each start and also read by listPanoFiles, which follows the last search's setting.
     */
    private boolean filterVideo;

    private volatile boolean running;

    /**
     * Identifies the current search thread; any other thread stops at its next check.
     */
    private volatile Thread worker;

    public static LocalWorkSearch getInstance() {
        if (instance == null) {
            instance = new LocalWorkSearch();
        }
        return instance;
    }

    /**
     * Checks direct entries only, on the calling thread, without stop checks.
     */
    public List<File> listPanoFiles(File dir) {
        List<File> panoFiles = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return panoFiles;
        }
        for (File file : files) {
            if ('.' != file.getName().charAt(0) && file.isFile()) {
                if (isPanoSource(file)) {
                    panoFiles.add(file);
                }
            }
        }
        return panoFiles;
    }

    public void start() {
        start(false);
    }

    public boolean isRunning() {
        return running;
    }

    public synchronized void start(boolean filterVideo) {
        // stop clears running at once, so a new search can start while the old thread is still
        // unwinding; that thread then fails checkRunning because worker has moved on.
        if (running) {
            throw new RuntimeException("Already in searching");
        }
        running = true;
        this.filterVideo = filterVideo;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                logger.d("Start searching");
                try {
                    searchDir(getRoot());

                    if (localWorkSearchListener != null) {
                        localWorkSearchListener.onSearchFinish();
                    }
                } catch (StopSignal e) {
                    logger.d("Stop searching");
                } finally {
                    synchronized (LocalWorkSearch.this) {
                        // The identity check keeps an older, replaced thread from clearing running
                        // for the newer search.
                        if (worker == Thread.currentThread()) {
                            running = false;
                        }
                    }
                }
            }
        });
        worker.start();

    }

    public void stop() {
        running = false;
    }

    private void searchDir(File dir) {
        // Checked at each directory and again before each file test, so a stop takes effect within
        // one file.
        checkRunning();
        List<File> dirs = new ArrayList<>();
        List<File> panoFiles = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if ('.' != file.getName().charAt(0)) {
                    if (file.isDirectory()) {
                        if (!isDirectoryExcluded(file)) {
                            dirs.add(file);
                        }
                    } else {
                        checkRunning();
                        if (isPanoSource(file)) {
                            panoFiles.add(file);
                        }
                    }
                }
            }
        }
        // Listener calls run on the worker thread, before this folder's subfolders are searched.
        if (panoFiles.size() > 0 && localWorkSearchListener != null) {
            localWorkSearchListener.onDirectoryFound(dir, panoFiles);
        }
        for (File child : dirs) {
            searchDir(child);
        }
    }

    private boolean isDirectoryExcluded(File file) {

        // A folder is skipped if its name is listed or its path plus a trailing slash contains
        // DIR_MAIN, which covers descendants of that path too.
        return EXCLUDE_DIR_NAMES.contains(file.getName()) || (file.getAbsolutePath() + "/").contains(AppConstants.Constants.DIR_MAIN);
    }

    private boolean isPanoSource(File file) {
        boolean isPano = false;
        // Zero-length files never match.
        if (file.length() != 0) {
            String extension = FileKit.getFileExtension(file);
            // With filterVideo on, mp4 and insv files are rejected before any other test.
            if (!filterVideo || !VIDEO_EXTENSIONS.contains(extension)) {
                if (PANO_EXTENSIONS.contains(extension)) {
                    isPano = true;
                } else if (ACCEPT_EXTENSIONS.contains(extension)) {
                    ISource source = SourceFactory.createSourceFromFile(file);
                    ARMetadata arMetadata = ARMetadataRetriever.getInstance().getARMetadata(source.getData().toString(), source.getType());
                    int w = arMetadata.getWidth();
                    int h = arMetadata.getHeight();
                    // A height of 0 gives an infinite or NaN ratio, which never matches.
                    float ratio = w * 1f / h;
                    isPano = ACCEPT_RATIOS.contains(ratio);
                }
            }
        }
        return isPano;
    }

    private void checkRunning() {
        if (!running || worker != Thread.currentThread()) {
            throw new StopSignal();
        }
    }

    private File getRoot() {
        return Environment.getExternalStorageDirectory();
    }

    public void setLocalWorkSearchListener(LocalWorkSearchListener localWorkSearchListener) {
        this.localWorkSearchListener = localWorkSearchListener;
    }

    /**
     * Tests the extension only, with no size or ratio check; LocalWorkLoader filters with it.
     */
    public static boolean isSupportedFile(File pathname) {
        String extension = FileKit.getFileExtension(pathname);
        return ACCEPT_EXTENSIONS.contains(extension);
    }

    /**
     * Unchecked, so it passes up through the recursive searchDir calls to the worker's catch.
     */
    private class StopSignal extends RuntimeException {
    }

    public interface LocalWorkSearchListener {

        void onDirectoryFound(File dir, List<File> panoFiles);

        void onSearchFinish();
    }
}
