// Stand-in for com.melsatra.insta360.sdk.render.renderer.strategy.FishEyeStrategy (panorama renderer SDK).
package com.melsatra.insta360.sdk.render.renderer.strategy;

public class FishEyeStrategy extends BaseEffectStrategy {

    @Override
    protected void initParams() {
        mNormalFov = 148;
        mNormalMinFov = 80;
        mNormalMaxFov = 160;
        mNormalDistance = 750;
        mNormalMinDistance = 600;
        mNormalMaxDistance = 800;
    }
}
