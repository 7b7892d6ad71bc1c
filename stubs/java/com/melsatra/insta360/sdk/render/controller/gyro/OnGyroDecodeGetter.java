// Stand-in for com.melsatra.insta360.sdk.render.controller.gyro.OnGyroDecodeGetter (panorama renderer SDK): the SDK
// calls it on each frame so the app can supply the current gyro rotation (the stand-in draws no frames).
package com.melsatra.insta360.sdk.render.controller.gyro;

public interface OnGyroDecodeGetter {
    void onUpdate();
}
