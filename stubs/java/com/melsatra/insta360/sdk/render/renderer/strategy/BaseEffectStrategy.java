// Stand-in base of the render effect strategies (panorama renderer SDK): holds the normal field of view and distance
// with their bounds, filled by initParams(), which subclasses override.
package com.melsatra.insta360.sdk.render.renderer.strategy;

public abstract class BaseEffectStrategy implements IRenderEffectStrategy {

    protected double mNormalFov;
    protected double mNormalMinFov;
    protected double mNormalMaxFov;
    protected double mNormalDistance;
    protected double mNormalMinDistance;
    protected double mNormalMaxDistance;
    protected double mDegreeX;

    protected BaseEffectStrategy() {
        initParams();
    }

    protected abstract void initParams();

    @Override
    public double getFov() {
        return mNormalFov;
    }

    @Override
    public double getDistance() {
        return mNormalDistance;
    }

    @Override
    public double getMinFov() {
        return mNormalMinFov;
    }

    @Override
    public double getMaxFov() {
        return mNormalMaxFov;
    }

    @Override
    public double getMinDistance() {
        return mNormalMinDistance;
    }

    @Override
    public double getMaxDistance() {
        return mNormalMaxDistance;
    }

    public double getDegreeX() {
        return mDegreeX;
    }
}
