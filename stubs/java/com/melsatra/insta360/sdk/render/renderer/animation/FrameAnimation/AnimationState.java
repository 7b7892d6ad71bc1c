// Stand-in for com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation.AnimationState (panorama renderer
// SDK): a key view of a template animation - when it is reached (fraction 0..1 of the animation), the camera field of
// view and distance, and the model's angles in degrees about X, Y and Z.
package com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation;

import java.io.Serializable;

public class AnimationState implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double mFraction;
    private final double mFov;
    private final double mDistance;
    private final double mDegreeX;
    private final double mDegreeY;
    private final double mDegreeZ;

    public AnimationState(double fraction, double fov, double distance, double degreeX, double degreeY, double degreeZ) {
        mFraction = fraction;
        mFov = fov;
        mDistance = distance;
        mDegreeX = degreeX;
        mDegreeY = degreeY;
        mDegreeZ = degreeZ;
    }

    public double getFraction() {
        return mFraction;
    }

    public double getFov() {
        return mFov;
    }

    public double getDistance() {
        return mDistance;
    }

    public double getDegreeX() {
        return mDegreeX;
    }

    public double getDegreeY() {
        return mDegreeY;
    }

    public double getDegreeZ() {
        return mDegreeZ;
    }
}
