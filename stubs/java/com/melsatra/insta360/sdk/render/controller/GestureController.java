// Stand-in for com.melsatra.insta360.sdk.render.controller.GestureController (panorama renderer SDK). It takes no
// touches: rotate() turns the holders and the trace rotation, which the app reads back as the trace matrix and as the
// first holder's angles. Trace mode is kept; the camera, the listeners, the enabled gestures and the touch areas are not.
package com.melsatra.insta360.sdk.render.controller;

import android.content.Context;
import android.view.GestureDetector;

import com.melsatra.insta360.arutils.utils.ExtraDataOperator;
import com.melsatra.insta360.sdk.render.renderer.model.sticker.ITouchArea;
import com.melsatra.insta360.sdk.render.util.QuaternionUtils;

import org.rajawali3d.Object3D;
import org.rajawali3d.cameras.Camera;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;

public class GestureController extends BaseController {

    public interface OnGestureChangeListener {
        void onChange();
    }

    public interface OnTraceChangeListener {
        void onChange(Vector3.Axis axis, double degree);
    }

    private boolean mTraceMode;
    private final Quaternion mTrace = new Quaternion();

    /**
     * The rotation of stored Euler angles (degrees about X, Y and Z, as getOrientationValues gives
     * them); none for null.
     */
    public static Quaternion getQuaternionFromEuler(ExtraDataOperator.Data.ExtraData.Euler euler) {
        if (euler == null) return new Quaternion();
        return new Quaternion().fromEuler(euler.getY(), euler.getX(), euler.getZ());
    }

    public static Matrix4 getMatrixFromEuler(ExtraDataOperator.Data.ExtraData.Euler euler) {
        return getQuaternionFromEuler(euler).toRotationMatrix();
    }

    public GestureController(Context context, Camera camera) {
    }

    public void setCamera(Camera camera) {
    }

    public void setOnGestureListener(GestureDetector.OnGestureListener listener) {
    }

    public void setOnGestureChangeListener(OnGestureChangeListener listener) {
    }

    public void setOnTraceChangeListener(OnTraceChangeListener listener) {
    }

    public void setTraceMode(boolean traceMode) {
        mTraceMode = traceMode;
    }

    public boolean getTraceMode() {
        return mTraceMode;
    }

    public void setZoomEnabled(boolean enabled) {
    }

    public void setVerticalEnabled(boolean enabled) {
    }

    public void setHorizontalEnabled(boolean enabled) {
    }

    /** Turns the holders and the trace by degree about axis. */
    public void rotate(Vector3.Axis axis, int degree) {
        Quaternion delta;
        if (axis == Vector3.Axis.X) {
            delta = new Quaternion().fromEuler(0, degree, 0);
        } else if (axis == Vector3.Axis.Y) {
            delta = new Quaternion().fromEuler(degree, 0, 0);
        } else {
            delta = new Quaternion().fromEuler(0, 0, degree);
        }
        for (Object3D holder : mHolders) {
            holder.setOrientation(holder.getOrientation().multiply(delta));
        }
        mTrace.multiply(delta);
    }

    /** The summed trace rotation. */
    public Matrix4 getTraceMatrix() {
        return mTrace.toRotationMatrix();
    }

    /** The 16 values (column-major) of the trace matrix. */
    public double[] getTraceMatrixValues() {
        return getTraceMatrix().getDoubleValues();
    }

    /** The first holder's orientation as degrees {about X, about Y, about Z}. */
    public double[] getOrientationValues() {
        double[] e = QuaternionUtils.quaternion2euler(getHolderQuaternion());
        return new double[]{Math.toDegrees(e[2]), Math.toDegrees(e[0]), Math.toDegrees(e[1])};
    }

    /** A copy of the first holder's orientation (no rotation when there is none). */
    public Quaternion getHolderQuaternion() {
        Object3D holder = getHolder(0);
        return holder != null ? holder.getOrientation() : new Quaternion();
    }

    public void registerTouchArea(ITouchArea touchArea) {
    }

    public void unregisterTouchArea(ITouchArea touchArea) {
    }

    public void sortTouchAreas() {
    }
}
