// Stand-in for com.melsatra.insta360.sdk.render.renderer.model.sticker.ITouchArea (panorama renderer SDK): something
// the gesture controller can hit-test, topmost z-index first.
package com.melsatra.insta360.sdk.render.renderer.model.sticker;

public interface ITouchArea {
    int getZIndex();
}
