// Stand-in for com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation.FramePropertyAnimation (panorama
// renderer SDK): a value going from one number to another; each frame hands the current value to
// applyTransformation, which subclasses extend.
package com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation;

import android.view.animation.Interpolator;

public class FramePropertyAnimation implements IFrameAnimation {

    protected final double mFrom;
    protected final double mTo;
    protected Interpolator mInterpolator;
    private double mCurrentValue;

    public FramePropertyAnimation(double from, double to) {
        mFrom = from;
        mTo = to;
        mCurrentValue = from;
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    @Override
    public void onFrame(double fraction) {
        double t = Math.max(0, Math.min(1, fraction));
        if (mInterpolator != null) t = mInterpolator.getInterpolation((float) t);
        applyTransformation(mFrom + (mTo - mFrom) * t);
    }

    public void applyTransformation(double currentValue) {
        mCurrentValue = currentValue;
    }

    public double getCurrentValue() {
        return mCurrentValue;
    }
}
