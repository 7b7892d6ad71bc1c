// Stand-in base of the renderer SDK's frame animations that move a model and its camera (panorama renderer SDK).
package com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation;

import android.view.animation.Interpolator;

import com.melsatra.insta360.sdk.render.renderer.model.RenderModel;

import org.rajawali3d.cameras.Camera;

public abstract class ModelFrameAnimation implements IFrameAnimation {

    protected RenderModel mTransformable3D;
    protected Camera mCamera;
    protected Interpolator mInterpolator;

    public void setTransformable3D(RenderModel model) {
        mTransformable3D = model;
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    protected double interpolate(double t) {
        t = Math.max(0, Math.min(1, t));
        return mInterpolator != null ? mInterpolator.getInterpolation((float) t) : t;
    }
}
