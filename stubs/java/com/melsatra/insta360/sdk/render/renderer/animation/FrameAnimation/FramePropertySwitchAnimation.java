// Stand-in for com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation.FramePropertySwitchAnimation (panorama
// renderer SDK): between the fractions of its two states it moves the camera and the model from one state to the
// other.
package com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation;

import com.melsatra.insta360.sdk.render.util.QuaternionUtils;

public class FramePropertySwitchAnimation extends ModelFrameAnimation {

    private final AnimationState mFrom;
    private final AnimationState mTo;

    public FramePropertySwitchAnimation(AnimationState from, AnimationState to) {
        mFrom = from;
        mTo = to;
    }

    @Override
    public void onFrame(double fraction) {
        double span = mTo.getFraction() - mFrom.getFraction();
        if (fraction < mFrom.getFraction() || fraction > mTo.getFraction()) return;
        double t = interpolate(span > 0 ? (fraction - mFrom.getFraction()) / span : 1);
        if (mCamera != null) {
            mCamera.setFieldOfView(mix(mFrom.getFov(), mTo.getFov(), t));
            mCamera.setZ(mix(mFrom.getDistance(), mTo.getDistance(), t));
        }
        if (mTransformable3D != null) {
            mTransformable3D.setOrientation(QuaternionUtils.angleQuaternion(
                    Math.toRadians(mix(mFrom.getDegreeX(), mTo.getDegreeX(), t)),
                    Math.toRadians(mix(mFrom.getDegreeY(), mTo.getDegreeY(), t)),
                    Math.toRadians(mix(mFrom.getDegreeZ(), mTo.getDegreeZ(), t))));
        }
    }

    private static double mix(double a, double b, double t) {
        return a + (b - a) * t;
    }
}
