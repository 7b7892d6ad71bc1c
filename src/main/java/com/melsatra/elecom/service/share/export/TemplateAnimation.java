package com.melsatra.elecom.service.share.export;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation.AnimationState;

/**
 * Key frames of the template animations (the ShareTemplateAnimation choices): the views the camera
 * passes through, and the easing between each two. Interpolator i runs from state i to state i+1.
 */
public class TemplateAnimation {

    public enum TemplateAnimationType {
        asteroid_to_around, around_to_asteriod, around_to_magicball, multi_person_photograph,
        group_photo, sky, food, face_to_face
    }

    // Views: fov (degrees), camera distance, then the model's angles about X, Y, Z.
    private static final double[] LITTLE_STAR = {135, 750, -90};
    private static final double[] AROUND = {90, 0, 0};
    private static final double[] MAGIC_BALL = {100, 1044, 0};
    private static final double[] SKY = {90, 0, 60};
    private static final double[] GROUND = {90, 0, -60};

    private static AnimationState state(double fraction, double[] view, double yaw) {
        return new AnimationState(fraction, view[0], view[1], view[2], yaw, 0);
    }

    public static AnimationState[] getAnimationStates(TemplateAnimationType type) {
        switch (type) {
            case asteroid_to_around:
                return new AnimationState[]{state(0, LITTLE_STAR, 0), state(0.4, LITTLE_STAR, 120), state(1, AROUND, 360)};
            case around_to_asteriod:
                return new AnimationState[]{state(0, AROUND, 0), state(0.6, AROUND, 240), state(1, LITTLE_STAR, 360)};
            case around_to_magicball:
                return new AnimationState[]{state(0, AROUND, 0), state(0.6, AROUND, 240), state(1, MAGIC_BALL, 360)};
            case multi_person_photograph:
                return new AnimationState[]{state(0, AROUND, 0), state(0.5, AROUND, 180), state(1, AROUND, 360)};
            case group_photo:
                return new AnimationState[]{state(0, AROUND, 0), state(0.5, LITTLE_STAR, 180), state(1, AROUND, 360)};
            case sky:
                return new AnimationState[]{state(0, AROUND, 0), state(0.3, SKY, 90), state(1, SKY, 360)};
            case food:
                return new AnimationState[]{state(0, AROUND, 0), state(0.3, GROUND, 90), state(1, GROUND, 360)};
            case face_to_face:
            default:
                return new AnimationState[]{state(0, AROUND, 0), state(0.4, AROUND, 0), state(1, AROUND, 180)};
        }
    }

    public static Interpolator[] getInterpolators(TemplateAnimationType type) {
        // Every template has three key frames: an opening move, then an eased finish.
        return new Interpolator[]{new LinearInterpolator(), new AccelerateDecelerateInterpolator()};
    }
}
