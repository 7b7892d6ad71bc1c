// Stand-in for com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation.IFrameAnimation (panorama renderer
// SDK): one animated property, driven by the animator with the elapsed fraction (0..1) of the whole animation.
package com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation;

import android.view.animation.Interpolator;

public interface IFrameAnimation {

    void setInterpolator(Interpolator interpolator);

    void onFrame(double fraction);
}
