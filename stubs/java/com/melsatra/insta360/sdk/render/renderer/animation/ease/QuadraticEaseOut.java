// Stand-in for com.melsatra.insta360.sdk.render.renderer.animation.ease.QuadraticEaseOut (panorama renderer SDK).
package com.melsatra.insta360.sdk.render.renderer.animation.ease;

import android.view.animation.Interpolator;

public class QuadraticEaseOut implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        return -t * (t - 2);
    }
}
