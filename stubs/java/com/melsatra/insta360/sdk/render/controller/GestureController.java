// Stand-in for com.melsatra.insta360.sdk.render.controller.GestureController (panorama renderer SDK): drags turn the
// holders (yaw for horizontal, pitch for vertical), pinches zoom the camera's field of view, and the app's gesture
// listener gets every gesture. The turns are summed into the trace rotation; in trace mode each turn is also
// reported with the total angle about its axis.
package com.melsatra.insta360.sdk.render.controller;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.melsatra.insta360.arutils.utils.ExtraDataOperator;
import com.melsatra.insta360.sdk.render.renderer.model.sticker.ITouchArea;

import org.rajawali3d.Object3D;
import org.rajawali3d.cameras.Camera;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GestureController extends BaseController {

    public interface OnGestureChangeListener {
        void onChange();
    }

    public interface OnTraceChangeListener {
        void onChange(Vector3.Axis axis, double degree);
    }

    /** Degrees turned per pixel dragged. */
    private static final double DEGREES_PER_PIXEL = 0.1;
    private static final double MIN_FOV = 30;
    private static final double MAX_FOV = 150;

    private Camera mCamera;
    private GestureDetector.OnGestureListener mOnGestureListener;
    private OnGestureChangeListener mOnGestureChangeListener;
    private OnTraceChangeListener mOnTraceChangeListener;
    private boolean mTraceMode;
    private boolean mZoomEnabled = true;
    private boolean mVerticalEnabled = true;
    private boolean mHorizontalEnabled = true;
    private final Quaternion mTrace = new Quaternion();
    private final double[] mTraceDegrees = new double[3];
    private final List<ITouchArea> mTouchAreas = new ArrayList<>();
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;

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
        mCamera = camera;
        if (context != null) {
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    if (mOnGestureListener != null) mOnGestureListener.onDown(e);
                    return true;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                    if (mOnGestureListener != null) mOnGestureListener.onShowPress(e);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return mOnGestureListener != null && mOnGestureListener.onSingleTapUp(e);
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    if (mHorizontalEnabled) turn(Vector3.Axis.Y, -distanceX * DEGREES_PER_PIXEL);
                    if (mVerticalEnabled) turn(Vector3.Axis.X, -distanceY * DEGREES_PER_PIXEL);
                    if (mOnGestureListener != null) mOnGestureListener.onScroll(e1, e2, distanceX, distanceY);
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (mOnGestureListener != null) mOnGestureListener.onLongPress(e);
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return mOnGestureListener != null && mOnGestureListener.onFling(e1, e2, velocityX, velocityY);
                }
            });
            mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    if (!mZoomEnabled || mCamera == null || detector.getScaleFactor() <= 0) return false;
                    double fov = mCamera.getFieldOfView() / detector.getScaleFactor();
                    mCamera.setFieldOfView(Math.max(MIN_FOV, Math.min(MAX_FOV, fov)));
                    notifyGestureChange();
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (mScaleGestureDetector != null) handled = mScaleGestureDetector.onTouchEvent(event);
        if (mGestureDetector != null) handled |= mGestureDetector.onTouchEvent(event);
        return handled;
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    public void setOnGestureListener(GestureDetector.OnGestureListener listener) {
        mOnGestureListener = listener;
    }

    public void setOnGestureChangeListener(OnGestureChangeListener listener) {
        mOnGestureChangeListener = listener;
    }

    public void setOnTraceChangeListener(OnTraceChangeListener listener) {
        mOnTraceChangeListener = listener;
    }

    public void setTraceMode(boolean traceMode) {
        mTraceMode = traceMode;
    }

    public boolean getTraceMode() {
        return mTraceMode;
    }

    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }

    public void setVerticalEnabled(boolean enabled) {
        mVerticalEnabled = enabled;
    }

    public void setHorizontalEnabled(boolean enabled) {
        mHorizontalEnabled = enabled;
    }

    /** Turns the holders and the trace by degree about axis. */
    public void rotate(Vector3.Axis axis, int degree) {
        turn(axis, degree);
    }

    private void turn(Vector3.Axis axis, double degree) {
        if (degree == 0) return;
        Quaternion delta = axisRotation(axis, degree);
        for (Object3D holder : mHolders) {
            holder.setOrientation(holder.getOrientation().multiply(delta));
        }
        mTrace.multiply(delta);
        mTraceDegrees[axis.ordinal()] += degree;
        if (mTraceMode) {
            if (mOnTraceChangeListener != null) {
                mOnTraceChangeListener.onChange(axis, mTraceDegrees[axis.ordinal()]);
            }
        }
        notifyGestureChange();
    }

    private static Quaternion axisRotation(Vector3.Axis axis, double degree) {
        switch (axis) {
            case X:
                return new Quaternion().fromEuler(0, degree, 0);
            case Y:
                return new Quaternion().fromEuler(degree, 0, 0);
            default:
                return new Quaternion().fromEuler(0, 0, degree);
        }
    }

    private void notifyGestureChange() {
        if (mOnGestureChangeListener != null) mOnGestureChangeListener.onChange();
    }

    /** The summed trace rotation. */
    public Matrix4 getTraceMatrix() {
        return mTrace.toRotationMatrix();
    }

    /** The 16 values (column-major) of the trace matrix. */
    public double[] getTraceMatrixValues() {
        return getTraceMatrix().getDoubleValues().clone();
    }

    /** The first holder's orientation as degrees {about X, about Y, about Z}. */
    public double[] getOrientationValues() {
        double[] e = com.melsatra.insta360.sdk.render.util.QuaternionUtils.quaternion2euler(getHolderQuaternion());
        return new double[]{Math.toDegrees(e[2]), Math.toDegrees(e[0]), Math.toDegrees(e[1])};
    }

    /** A copy of the first holder's orientation (no rotation when there is none). */
    public Quaternion getHolderQuaternion() {
        Object3D holder = getHolder(0);
        return holder != null ? holder.getOrientation() : new Quaternion();
    }

    @Override
    public void resetHolders() {
        super.resetHolders();
        mTrace.identity();
        mTraceDegrees[0] = mTraceDegrees[1] = mTraceDegrees[2] = 0;
    }

    public void registerTouchArea(ITouchArea touchArea) {
        if (!mTouchAreas.contains(touchArea)) mTouchAreas.add(touchArea);
        sortTouchAreas();
    }

    public void unregisterTouchArea(ITouchArea touchArea) {
        mTouchAreas.remove(touchArea);
    }

    /** Orders the touch areas topmost (highest z-index) first. */
    public void sortTouchAreas() {
        Collections.sort(mTouchAreas, new Comparator<ITouchArea>() {
            @Override
            public int compare(ITouchArea a, ITouchArea b) {
                return Integer.compare(b.getZIndex(), a.getZIndex());
            }
        });
    }
}
