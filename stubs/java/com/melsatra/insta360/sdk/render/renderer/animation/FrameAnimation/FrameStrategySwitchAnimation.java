// Stand-in for com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation.FrameStrategySwitchAnimation (panorama
// renderer SDK): moves the camera from one view effect's field of view and distance to another's.
package com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation;

import com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy;

public class FrameStrategySwitchAnimation extends ModelFrameAnimation {

    private final IRenderEffectStrategy mFrom;
    private final IRenderEffectStrategy mTo;

    public FrameStrategySwitchAnimation(IRenderEffectStrategy from, IRenderEffectStrategy to) {
        mFrom = from;
        mTo = to;
    }

    @Override
    public void onFrame(double fraction) {
        if (mCamera == null) return;
        double t = interpolate(fraction);
        mCamera.setFieldOfView(mFrom.getFov() + (mTo.getFov() - mFrom.getFov()) * t);
        mCamera.setZ(mFrom.getDistance() + (mTo.getDistance() - mFrom.getDistance()) * t);
    }
}
