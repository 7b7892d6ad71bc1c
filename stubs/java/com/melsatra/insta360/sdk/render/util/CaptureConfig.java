// Stand-in for com.melsatra.insta360.sdk.render.util.CaptureConfig (panorama renderer SDK): which part of the rendered
// screen to grab and whom to hand the bitmap.
package com.melsatra.insta360.sdk.render.util;

import android.graphics.Bitmap;

public class CaptureConfig {

    private final int mX;
    private final int mY;
    private final int mWidth;
    private final int mHeight;
    private final Bitmap.Config mConfig;
    private final int mSkipFrames;
    private final boolean mFlipVertical;
    private final int mQuality;
    private final CaptureScreenCallback mCallback;

    public CaptureConfig(int x, int y, int width, int height, Bitmap.Config config, int skipFrames,
                         boolean flipVertical, int quality, CaptureScreenCallback callback) {
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
        mConfig = config;
        mSkipFrames = skipFrames;
        mFlipVertical = flipVertical;
        mQuality = quality;
        mCallback = callback;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public Bitmap.Config getConfig() {
        return mConfig;
    }

    public CaptureScreenCallback getCallback() {
        return mCallback;
    }
}
