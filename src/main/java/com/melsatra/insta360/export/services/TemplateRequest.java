package com.melsatra.insta360.export.services;

import com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation.IFrameAnimation;
import com.melsatra.insta360.sdk.render.renderer.model.RenderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * An animated video export: the input is rendered with a model of the given class while the frame
 * animations play for the duration, and the frames are encoded at fps.
 */
public class TemplateRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;

    private final Class<? extends RenderModel> mModelClass;
    private int mDuration;
    private int mFps;
    private final List<IFrameAnimation> mFrameAnimations = new ArrayList<>();

    public TemplateRequest(Class<? extends RenderModel> modelClass) {
        super();
        mType = -1;
        mModelClass = modelClass;
    }

    /**
     * A new model for the renderer with this id, made through the model class's (String id)
     * constructor.
     */
    public RenderModel getRenderModel(String id) {
        try {
            return mModelClass.getConstructor(String.class).newInstance(id);
        } catch (Exception e) {
            throw new IllegalStateException("can't create " + mModelClass.getName(), e);
        }
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getFps() {
        return mFps;
    }

    public void setFps(int fps) {
        mFps = fps;
    }

    public List<IFrameAnimation> getFrameAnimations() {
        return mFrameAnimations;
    }

    @Override
    public String toString() {
        return "TemplateRequest{" + super.toString() + "mModelClass=" + mModelClass.getSimpleName()
                + ", mDuration=" + mDuration + ", mFps=" + mFps + ", mFrameAnimations=" + mFrameAnimations.size() + '}';
    }
}
