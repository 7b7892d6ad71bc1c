// Stand-in for com.melsatra.insta360.sdk.render.util.CaptureCallback (panorama renderer SDK).
package com.melsatra.insta360.sdk.render.util;

public interface CaptureCallback {
    void onBeforeRender();

    void onSuccess();

    void onFailed(Throwable throwable);
}
