/*
 * Covers thumbnail loading into ImageViews. setUp starts an activity, pushes it on the
 * ActivityStack singleton and writes a work into an OMNIShotMini folder. Tests load the work
 * through the shared LocalWorkThumbLoader or through an ImageFetcher of their own. await then
 * idles the main looper until the view holds a BitmapDrawable. tearDown calls
 * ThumbnailWork.finish, so loads still queued on the image worker's executor end before the next
 * test starts.
 */
package com.melsatra.insta360.export;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.melsatra.elecom.app.ActivityStack;
import com.melsatra.elecom.app.Singleton;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.service.work.LocalWorkThumbLoader;
import com.melsatra.insta360.imagecache.cache.ImageCache;
import com.melsatra.insta360.imagecache.cache.ImageFetcher;

import com.melsatra.insta360.imagecache.cache.ThumbnailWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J16: a thumbnail request exports the work into the image cache and fills the ImageView; a second
 * request is served from the cache; deleting the work clears its cache entries.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailTest {
    private Activity activity;
    private File work;

    @Before
    public void setUp() throws Exception {
        // setup() moves the activity through create, start and resume, so views can be built on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((ActivityStack) Singleton.get(ActivityStack.class)).push(activity);
        work = ExportTestFiles.writeWork(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "OMNIShotMini"), "IMG_1.jpg");
    }

    @After
    public void tearDown() throws InterruptedException {
        // Waits up to 20 s for queued loads, then delivers their results on the main thread.
        ThumbnailWork.finish();
    }

    @Test
    public void thumbnailFillsImageViewThenComesFromCache() throws Exception {
        ImageView first = loadThumb();
        BitmapDrawable thumb = (BitmapDrawable) first.getDrawable();
        // The thumbnail keeps the work's 2:1 shape, e.g. 400x200 scaled to any width W gives
        // height W/2.
        assertEquals(thumb.getBitmap().getWidth(), 2 * thumb.getBitmap().getHeight());

        ImageView second = new ImageView(activity);
        LocalWorkThumbLoader.getInstance().loadThumb(work.getAbsolutePath(), second);
        // Checked straight after loadThumb with no await, so the second load must fill the view at
        // once, from the memory cache.
        assertTrue(loaded(second));
        // assertSame asks for the very same Bitmap object, not just an equal image.
        assertSame(thumb.getBitmap(), ((BitmapDrawable) second.getDrawable()).getBitmap());
    }

    @Test
    public void deleteClearsCacheEntries() throws Exception {
        loadThumb();
        // The cache key is derived from the work's path, the same way the loader derives it.
        String key = ImageFetcher.getInstance().getFileKey(work.getAbsolutePath());
        ImageCache cache = ImageFetcher.getInstance().getImageCache();
        assertTrue(cache.getFileFromDiskCache(key).exists());

        new LocalWork(work).delete();

        assertNull(cache.getBitmapFromMemCache(key));
        // After the delete, the disk cache gives null rather than a file that no longer exists.
        assertNull(cache.getFileFromDiskCache(key));
        assertFalse(work.exists());
    }

    /**
     * A separate fetcher with its own cache name, so the result cannot come from entries the
     * shared loader made.
     */
    private int widthFromOwnFetcher(int initSize, String cacheName) throws InterruptedException {
        ImageFetcher fetcher = new ImageFetcher(activity, 0);
        fetcher.Init(activity, initSize, cacheName);
        // loaded accepts only a drawable of exactly BitmapDrawable, so fade-in is turned off for
        // this fetcher.
        fetcher.setImageFadeIn(false);
        ImageView view = new ImageView(activity);
        fetcher.loadImage(work.getAbsolutePath(), view);
        return ((BitmapDrawable) await(view).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void ownFetcherWithoutSizeExportsAtScreenWidth() throws Exception {
        // Screen width in pixels, e.g. 320 dp at density 1.5 gives 480.
        int width = (int) (activity.getResources().getConfiguration().screenWidthDp * activity.getResources().getDisplayMetrics().density);
        // An initSize of 0 leaves the fetcher without a size, so it exports at screen width.
        assertEquals(width, widthFromOwnFetcher(0, "own"));
    }

    @Test
    public void ownFetcherExportsAtTheSizeGivenToInit() throws Exception {
        assertEquals(200, widthFromOwnFetcher(200, "sized"));
    }

    private ImageView loadThumb() throws InterruptedException {
        ImageView view = new ImageView(activity);
        LocalWorkThumbLoader.getInstance().loadThumb(work.getAbsolutePath(), view);
        return await(view);
    }

    private static ImageView await(ImageView view) throws InterruptedException {
        // On the 10 s timeout the assertTrue below fails, rather than handing an empty view to the
        // caller.
        long until = System.currentTimeMillis() + 10000;
        while (!loaded(view) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(loaded(view));
        return view;
    }

    private static boolean loaded(ImageView view) {
        Drawable drawable = view.getDrawable();
        // The class must be exactly BitmapDrawable: null and every other class, subclasses of
        // BitmapDrawable included, count as not loaded.
        return drawable != null && drawable.getClass() == BitmapDrawable.class;
    }
}
