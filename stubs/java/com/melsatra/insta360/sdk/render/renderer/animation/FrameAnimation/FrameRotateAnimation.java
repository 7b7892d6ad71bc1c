// Stand-in for com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation.FrameRotateAnimation (panorama renderer
// SDK): turns the model about Y from one angle to another (degrees) over the animation.
package com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation;

import org.rajawali3d.math.Quaternion;

public class FrameRotateAnimation extends ModelFrameAnimation {

    private final double mFromDegree;
    private final double mToDegree;

    public FrameRotateAnimation(double fromDegree, double toDegree) {
        mFromDegree = fromDegree;
        mToDegree = toDegree;
    }

    @Override
    public void onFrame(double fraction) {
        if (mTransformable3D == null) return;
        double t = interpolate(fraction);
        mTransformable3D.setOrientation(new Quaternion().fromEuler(mFromDegree + (mToDegree - mFromDegree) * t, 0, 0));
    }
}
