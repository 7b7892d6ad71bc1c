/*
 * Loads work thumbnails through the shared ImageFetcher at a 2:1 size computed once, from the
 * screen of the top activity, when the instance is first created.
 */
package com.melsatra.elecom.service.work;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.melsatra.elecom.app.ActivityStack;
import com.melsatra.elecom.app.Singleton;
import com.melsatra.elecom.util.DensityKit;
import com.melsatra.insta360.imagecache.cache.ImageFetcher;

public class LocalWorkThumbLoader {
    private int thumbnailWidth;
    private int thumbnailHeight;

    private static LocalWorkThumbLoader instance;

    public static LocalWorkThumbLoader getInstance() {
        if (instance == null) {
            instance = new LocalWorkThumbLoader();
            instance.init();
        }
        return instance;
    }

    private void init() {
        // Needs an activity on the ActivityStack at the first getInstance call; the size is not
        // recomputed later.
        if (thumbnailWidth == 0 || thumbnailHeight == 0) {
            ActivityStack activityStack = Singleton.get(ActivityStack.class);
            Activity topActivity = activityStack.getTopActivity();
            DisplayMetrics dm = new DisplayMetrics();
            topActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // Width is the shorter screen side less a 24 dip margin and height is half of it; on a
            // 1080x1920 screen where 24 dip is 72 px this gives 1008 by 504.
            thumbnailWidth = Math.min(screenWidth, screenHeight) - DensityKit.dip2px(topActivity, 24);
            thumbnailHeight = thumbnailWidth / 2;
        }
    }

    public void loadThumb(String originFilePath, ImageView imageView) {
        // Set before each load so this loader's size applies whatever the shared fetcher held
        // before.
        ImageFetcher.getInstance().setImageSize(thumbnailWidth, thumbnailHeight);
        ImageFetcher.getInstance().loadImage(originFilePath, imageView);
    }
}
