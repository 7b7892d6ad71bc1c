// Stand-in for com.melsatra.insta360.sdk.render.renderer.model.sticker.StickerInfo (panorama renderer SDK): the
// serializable description of a sticker for an export; resid -1 means the image is the file.
package com.melsatra.insta360.sdk.render.renderer.model.sticker;

import org.rajawali3d.math.vector.Vector3;

import java.io.Serializable;

public class StickerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int mResid;
    private final String mFile;
    private final int mAngle;
    private final int mRotation;
    private final float mAlpha;
    private final boolean mLogoMode;
    private final Vector3 mCenter;

    public StickerInfo(int resid, String file, int angle, int rotation, float alpha, boolean logoMode, Vector3 center) {
        mResid = resid;
        mFile = file;
        mAngle = angle;
        mRotation = rotation;
        mAlpha = alpha;
        mLogoMode = logoMode;
        mCenter = center;
    }

    public int getResid() {
        return mResid;
    }

    public String getFile() {
        return mFile;
    }

    public int getAngle() {
        return mAngle;
    }

    public int getRotation() {
        return mRotation;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public boolean isLogoMode() {
        return mLogoMode;
    }

    public Vector3 getCenter() {
        return mCenter;
    }

    @Override
    public String toString() {
        return "StickerInfo{resid=" + mResid + ", file=" + mFile + ", angle=" + mAngle + ", rotation=" + mRotation
                + ", alpha=" + mAlpha + ", logoMode=" + mLogoMode + ", center=" + mCenter + '}';
    }
}
