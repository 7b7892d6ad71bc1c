package com.melsatra.elecom.ui.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.insta360.imagecache.cache.ThumbnailWork;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's gallery folder for a test that writes works into it, and the screens the test opens,
 * closed after it.
 */
public class GalleryScreens extends ExternalResource {

    public File galleryDir;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Override
    protected void before() {
        galleryDir = new File(SystemUtils.getCurrentStoragePath(), "OMNIShotMini/galleryOriginal");
        galleryDir.mkdirs();
    }

    @Override
    protected void after() {
        // Thumbnails are made on the export threads and reported on the main thread; let those in
        // flight finish before the app is torn down.
        try {
            ThumbnailWork.finish();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // paused or destroyed by the test itself
            }
        }
        idle();
    }

    public <T extends Activity> ActivityController<T> open(ActivityController<T> controller) {
        opened.add(controller);
        controller.setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a view out as on a 1080 px wide screen (a popup's content gets no layout pass here). */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }
}
