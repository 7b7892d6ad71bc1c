// Stand-in for com.melsatra.insta360.sdk.render.renderer.strategy.PerspectiveStrategy (panorama renderer SDK).
package com.melsatra.insta360.sdk.render.renderer.strategy;

public class PerspectiveStrategy extends BaseEffectStrategy {

    @Override
    protected void initParams() {
        mNormalFov = 75;
        mNormalMinFov = 30;
        mNormalMaxFov = 110;
        mNormalDistance = 0;
        mNormalMinDistance = 0;
        mNormalMaxDistance = 0;
    }
}
