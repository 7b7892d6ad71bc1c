package com.melsatra.insta360.imagecache.cache;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Future;

/**
 * Lets the thumbnail work that a test started end before the test does: loads run one at a time
 * on ImageWorker's executor and each waits for its export, whose end is posted to the main thread.
 * A load still waiting when the app is torn down would hold that executor for later tests, or
 * find the export manager gone.
 */
public final class ThumbnailWork {
    private ThumbnailWork() {
    }

    public static void finish() throws InterruptedException {
        Future<?> marker = ImageWorker.executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        });
        long until = System.currentTimeMillis() + 20000;
        while (!marker.isDone() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The loads' results, posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
