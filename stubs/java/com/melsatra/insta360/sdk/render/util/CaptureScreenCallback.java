// Stand-in for com.melsatra.insta360.sdk.render.util.CaptureScreenCallback (panorama renderer SDK).
package com.melsatra.insta360.sdk.render.util;

import android.graphics.Bitmap;

public interface CaptureScreenCallback {
    void onCapture(Bitmap bitmap);
}
