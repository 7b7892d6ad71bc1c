// Stand-in for com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy (panorama renderer SDK): a view
// effect, reduced to the camera field of view and distance it sets and the bounds gestures keep them in.
package com.melsatra.insta360.sdk.render.renderer.strategy;

public interface IRenderEffectStrategy {

    double getFov();

    double getDistance();

    double getMinFov();

    double getMaxFov();

    double getMinDistance();

    double getMaxDistance();
}
