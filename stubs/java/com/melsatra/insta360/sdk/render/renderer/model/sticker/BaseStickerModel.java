// Stand-in base of the sticker models (panorama renderer SDK): the image (resource or file), its angular size,
// rotation, mirror and alpha; nothing is drawn.
package com.melsatra.insta360.sdk.render.renderer.model.sticker;

import android.content.Context;

import org.rajawali3d.Object3D;
import org.rajawali3d.math.vector.Vector3;

public abstract class BaseStickerModel extends Object3D implements ISticker {

    protected int mResId;
    protected String mFile;
    protected double mAngle;
    protected float mRotation;
    protected float mAlpha;
    protected boolean mLogoMode;
    protected boolean mHorizontalMirror;
    protected Vector3 mCenter;

    protected BaseStickerModel(int resId, String file, double angle, Vector3 center, float rotation, float alpha, boolean logoMode) {
        super("sticker");
        mResId = resId;
        mFile = file;
        mAngle = angle;
        mCenter = center != null ? center.clone() : Vector3.NEG_Y.clone();
        mRotation = rotation;
        mAlpha = alpha;
        mLogoMode = logoMode;
    }

    public void updateTexture(Context context, int resId) {
        mResId = resId;
        mFile = null;
    }

    public boolean isHorizontalMirrorImage() {
        return mHorizontalMirror;
    }

    public void setHorizontalMirrorImage(boolean mirror) {
        mHorizontalMirror = mirror;
    }

    public double getAngle() {
        return mAngle;
    }

    public float getRotation() {
        return mRotation;
    }
}
