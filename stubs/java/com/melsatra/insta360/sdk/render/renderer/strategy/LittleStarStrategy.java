// Stand-in for com.melsatra.insta360.sdk.render.renderer.strategy.LittleStarStrategy (panorama renderer SDK). Constructor
// values of -1 keep the defaults of initParams().
package com.melsatra.insta360.sdk.render.renderer.strategy;

public class LittleStarStrategy extends BaseEffectStrategy {

    public LittleStarStrategy() {
    }

    public LittleStarStrategy(int fov, int distance) {
        if (fov != -1) mNormalFov = fov;
        if (distance != -1) mNormalDistance = distance;
    }

    public LittleStarStrategy(int fov, int distance, int minFov, int maxFov, int degreeX) {
        this(fov, distance);
        if (minFov != -1) mNormalMinFov = minFov;
        if (maxFov != -1) mNormalMaxFov = maxFov;
        mDegreeX = degreeX;
    }

    @Override
    protected void initParams() {
        mNormalFov = 100;
        mNormalMinFov = 80;
        mNormalMaxFov = 148;
        mNormalDistance = 650;
        mNormalMinDistance = 600;
        mNormalMaxDistance = 750;
        mDegreeX = 90;
    }
}
