// Stand-in for com.melsatra.insta360.sdk.render.controller.gyro.OnGyroDecodeGetter (panorama renderer SDK): called on
// each frame so the app can supply the current gyro rotation.
package com.melsatra.insta360.sdk.render.controller.gyro;

public interface OnGyroDecodeGetter {
    void onUpdate();
}
