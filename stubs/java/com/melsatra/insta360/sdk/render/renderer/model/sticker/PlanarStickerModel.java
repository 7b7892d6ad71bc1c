// Stand-in for com.melsatra.insta360.sdk.render.renderer.model.sticker.PlanarStickerModel (panorama renderer SDK): a
// sticker on the flat equirectangular model.
package com.melsatra.insta360.sdk.render.renderer.model.sticker;

import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.vector.Vector3;

public class PlanarStickerModel extends BaseStickerModel {

    private Matrix4 mPreMatrix = new Matrix4();

    public PlanarStickerModel(int resId, String file, double angle, Vector3 center, float rotation, float alpha, boolean logoMode) {
        super(resId, file, angle, center, rotation, alpha, logoMode);
    }

    public void setRotationCenter(Vector3 center) {
        mCenter = center.clone();
    }

    public void setAngle(double angle) {
        mAngle = angle;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public void setPreMatrix(Matrix4 matrix) {
        mPreMatrix = matrix != null ? matrix.clone() : new Matrix4();
    }

    public Matrix4 getPreMatrix() {
        return mPreMatrix.clone();
    }
}
