// Stand-in for com.melsatra.insta360.sdk.render.renderer.strategy.MagicBallStrategy (panorama renderer SDK). Constructor
// values of -1 keep the defaults of initParams().
package com.melsatra.insta360.sdk.render.renderer.strategy;

public class MagicBallStrategy extends BaseEffectStrategy {

    public MagicBallStrategy(int fov, int distance) {
        if (fov != -1) mNormalFov = fov;
        if (distance != -1) mNormalDistance = distance;
    }

    @Override
    protected void initParams() {
        mNormalFov = 60;
        mNormalMinFov = 40;
        mNormalMaxFov = 90;
        mNormalDistance = 1500;
        mNormalMinDistance = 1200;
        mNormalMaxDistance = 1800;
    }
}
