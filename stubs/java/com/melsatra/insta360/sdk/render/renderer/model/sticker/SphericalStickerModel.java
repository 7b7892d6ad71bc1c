// Stand-in for com.melsatra.insta360.sdk.render.renderer.model.sticker.SphericalStickerModel (panorama renderer SDK): a
// sticker on the sphere that can be selected, resized and turned. Its screen outline is a square round the view centre
// sized by its angle (nothing is projected or drawn).
package com.melsatra.insta360.sdk.render.renderer.model.sticker;

import org.rajawali3d.math.vector.Vector3;

import java.util.Stack;

public class SphericalStickerModel extends BaseStickerModel implements ITouchArea {

    public interface OnTouchAreaListener {
        void onSelected(ITouchArea touchArea);

        void onAreaTouch(ITouchArea touchArea);

        void onChangeRotationCenter(ITouchArea touchArea, Vector3 worldCoord);

        void onChangeAngle(ITouchArea touchArea, double angle);

        void onChangeRotation(ITouchArea touchArea, double rotation);
    }

    /** The field of view the outline is sized against. */
    private static final double VIEW_FOV = 100;

    private int mMinAngle = 1;
    private int mMaxAngle = 180;
    private float mShaderAlpha = 1f;
    private OnTouchAreaListener mOnTouchAreaListener;

    public SphericalStickerModel(int resId, String file, double angle, Vector3 center, float rotation, float alpha, boolean logoMode) {
        super(resId, file, angle, center, rotation, alpha, logoMode);
        mShaderAlpha = alpha;
    }

    public void setMinAngle(int minAngle) {
        mMinAngle = minAngle;
    }

    public void setMaxAngle(int maxAngle) {
        mMaxAngle = maxAngle;
    }

    public void setOnTouchAreaListener(OnTouchAreaListener listener) {
        mOnTouchAreaListener = listener;
    }

    public void setSelected() {
        if (mOnTouchAreaListener != null) {
            mOnTouchAreaListener.onSelected(this);
        }
    }

    /** Sets the angular size, kept within the min/max angle, and tells the listener. */
    public void setAngleAndUpdate(int angle) {
        mAngle = Math.max(mMinAngle, Math.min(mMaxAngle, angle));
        if (mOnTouchAreaListener != null) {
            mOnTouchAreaListener.onChangeAngle(this, mAngle);
        }
    }

    public void setRotationAndUpdate(int rotation) {
        mRotation = ((rotation % 360) + 360) % 360;
        if (mOnTouchAreaListener != null) {
            mOnTouchAreaListener.onChangeRotation(this, mRotation);
        }
    }

    public void setShaderAlpha(float alpha) {
        mShaderAlpha = alpha;
    }

    /**
     * The four screen corners of the sticker in the viewport {x, y, width, height}, turned by
     * rotation degrees: a square centred in the viewport whose side is the sticker's share of
     * the view angle.
     */
    public Stack<Vector3> object3DToScreenRect(int[] viewport, float rotation) {
        if (viewport == null || viewport.length < 4 || viewport[2] <= 0 || viewport[3] <= 0) {
            return null;
        }
        double cx = viewport[0] + viewport[2] / 2.0;
        double cy = viewport[1] + viewport[3] / 2.0;
        double half = Math.min(viewport[2], viewport[3]) * (mAngle / VIEW_FOV) / 2;
        double rad = Math.toRadians(rotation);
        double cos = Math.cos(rad), sin = Math.sin(rad);
        double[][] corners = {{-half, -half}, {-half, half}, {half, half}, {half, -half}};
        Stack<Vector3> result = new Stack<>();
        for (double[] c : corners) {
            result.push(new Vector3(cx + c[0] * cos - c[1] * sin, cy + c[0] * sin + c[1] * cos, 0));
        }
        return result;
    }
}
