/*
 * Shows a media file with a magic-ball effect and a planar thumbnail strip, and lets the user
 * straighten it by dragging and by setting a Z-axis angle. A trace-mode gesture controller turns
 * the main model's first layer. After each scroll and each rotate call, its trace matrix is copied
 * as the pre-matrix of the separate planar model, so the thumbnail follows the same correction.
 * onBeforeApplyRenderer wires the player, the gestures and the thumbnail, and applies the gyro and
 * Euler corrections stored in the file's extra data. On source load it seeks to the position held
 * by ManualFixManager and pauses there. mPlanarRenderModel is assigned only in getRenderModel, so
 * that must have run before onBeforeApplyRenderer, the gyro methods, resetEuler or rotate.
 */
package com.melsatra.elecom.ui.fragment;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melsatra.elecom.service.edit.ManualFixManager;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.insta360.arutils.exception.SourceException;
import com.melsatra.insta360.arutils.source.ISource;
import com.melsatra.insta360.arutils.source.SourceFactory;
import com.melsatra.insta360.arutils.utils.ExtraDataOperator;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.controller.gyro.CImageGyroController;
import com.melsatra.insta360.sdk.render.renderer.model.PlanarLoopModel;
import com.melsatra.insta360.sdk.render.renderer.model.PlanarRenderModel;
import com.melsatra.insta360.sdk.render.renderer.model.PlanarStitchLoopModel;
import com.melsatra.insta360.sdk.render.renderer.model.RenderModel;
import com.melsatra.insta360.sdk.render.renderer.screen.BaseScreen;
import com.melsatra.insta360.sdk.render.renderer.screen.ThumbnailScreen;
import com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.MagicBallStrategy;
import com.melsatra.insta360.sdk.render.source.OnLoadSourceListener;

import org.rajawali3d.materials.textures.ISurfacePlayer;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;

public class ManualFixFragment extends BasicPreviewFragment {

    /**
     * Host callback. onDegreeChanged fires on every trace change on any axis; onZDegreeChanged
     * fires in addition only for the Z axis, with the reported degree.
     */
    public interface ManualFixFragmentListener {
        void onDegreeChanged();
        void onZDegreeChanged(double degree);
    }

    private ManualFixFragmentListener mManualFixFragmentListener;
    /**
     * Planar model drawn in the thumbnail layer. It is not a gesture holder, so its pre-matrix is
     * copied from the gesture controller by hand.
     */
    private PlanarRenderModel mPlanarRenderModel;
    /**
     * Last absolute Z angle passed to rotate, kept so rotate can turn by the difference only;
     * resetEuler sets it back to 0.
     */
    private int mAngle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The image view from the base layout is hidden unconditionally here, while PlayerFragment
        // hides it only when a source could be created.
        mImageView.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    protected IRenderEffectStrategy getRenderEffectStrategy() {
        return new MagicBallStrategy(-1, 1500);
    }

    @Override
    protected ISurfacePlayer.OnPreparedListener createOnPreparedListener() {
        return new ISurfacePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(ISurfacePlayer player) {
                // JPEG and INSP sources are never started; every other source plays once without
                // looping, unlike PlayerFragment, which loops.
                if (!SystemUtils.isJpegOrInsp(mUrl)) {
                    player.setLooping(false);
                    player.start();
                }
            }
        };
    }

    @Override
    protected GestureController createGestureController() {
        GestureController gestureController = new GestureController(getActivity(), null);
        gestureController.setEnabled(true);
        // Trace mode makes the controller keep a trace matrix, which onScroll and rotate copy to
        // the planar model.
        gestureController.setTraceMode(true);
        gestureController.setZoomEnabled(true);
        gestureController.setVerticalEnabled(true);
        gestureController.setHorizontalEnabled(true);

        // Gestures move only the first layer of the main render model; the planar model is kept in
        // step through the trace matrix.
        gestureController.setHolders(mRenderer.getRenderModel().getLayerAt(0));
        gestureController.setOnGestureListener(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // This reads the field mGestureController rather than the local variable;
                // onBeforeApplyRenderer assigns that field from this method's return value.
                if (mGestureController.getTraceMode()) {
                    Matrix4 matrix = mGestureController.getTraceMatrix();
                    mPlanarRenderModel.setPreMatrixOnGLThread(mRenderer, matrix);
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        gestureController.setOnTraceChangeListener(new GestureController.OnTraceChangeListener() {
            @Override
            public void onChange(Vector3.Axis axis, double degree) {
                // With no listener set, trace changes are dropped.
                if (mManualFixFragmentListener != null) {
                    mManualFixFragmentListener.onDegreeChanged();
                    if (axis == Vector3.Axis.Z) {
                        mManualFixFragmentListener.onZDegreeChanged(degree);
                    }
                }
            }
        });

        return gestureController;
    }

    @Override
    protected void onBeforeApplyRenderer() {
        // super.onBeforeApplyRenderer is not called here (PlayerFragment does call it), so this
        // override installs the prepared listener and the gesture controller itself.
        mRenderer.getTextureHolder().getPlayerDelegate().setOnPreparedListener(createOnPreparedListener());
        mGestureController = createGestureController();
        if (mGestureController != null) {
            mRenderer.getControllerManager().addController(GestureController.class.getSimpleName(), mGestureController);
        }

        mRenderer.getRenderModelScene().setBackgroundColor(0xFFFFFF);
        ((ThumbnailScreen)mRenderer.getRenderScreen()).setThumbHolder(mPlanarRenderModel);

        // The stored corrections run after the thumbnail holder is set; both gyro methods write to
        // mPlanarRenderModel as well as to the main model.
        applyGyroAuto();
        applyGyroManual();
        applyLogo();
        applyStyleFilter();
        applyBeautyFilter();

        mRenderer.getSourceManager().setOnLoadSourceListener(new OnLoadSourceListener() {
            @Override
            public void loadSourceFinish(ISource source) {
                // Each load seeks to the saved position. When the seek completes, playback pauses
                // and is marked as user-paused, so the frame being fixed stays still.
                int position = ManualFixManager.getInstance().getVideoPlayPosition();
                mRenderer.getTextureHolder().getPlayerDelegate().seekTo(position);
                // The listener is set after seekTo is called and is not removed anywhere shown, so
                // every later seek completion also pauses.
                mRenderer.getTextureHolder().getPlayerDelegate().setOnSeekCompleteListener(new ISurfacePlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(ISurfacePlayer player) {
                        isUserPaused = true;
                        player.pause();
                    }
                });
            }

            @Override
            public void loadSourceError(SourceException e) {

            }
        });
    }

    /**
     * Anti-shake, logo, style and beauty filters are no-ops in this view, so the footage shows
     * without them.
     */
    @Override
    public void applyAntishake() {

    }

    @Override
    public void applyGyroAuto() {
        ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(mUrl);
        // Only when extra data exists and gyro is enabled: the gyro quaternion becomes the
        // post-matrix of both models, so the main view and the thumbnail get the same levelling.
        if (data != null && data.getExtraData().isGyroEnabled()) {
            Quaternion q = new CImageGyroController(data.getInfo().getGyro().getGyro()).getGyroQuaternion();
            mRenderer.getRenderModel().setPostMatrixOnGLThread(mRenderer, q.toRotationMatrix());
            mPlanarRenderModel.setPostMatrixOnGLThread(mRenderer, q.toRotationMatrix());
        }
    }

    @Override
    public void applyGyroManual() {
        ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(mUrl);
        // With no extra data, no manual correction is applied.
        if (data == null) {
            return;
        }
        // The same stored Euler angles feed both the planar pre-matrix and the main layer
        // orientation, so both views start from the same correction.
        Matrix4 matrix = GestureController.getMatrixFromEuler(data.getExtraData().getEuler());
        mPlanarRenderModel.setPreMatrixOnGLThread(mRenderer, matrix);
        Quaternion quaternion = GestureController.getQuaternionFromEuler(data.getExtraData().getEuler());
        mRenderer.getRenderModel().setOrientationOnGLThread(mRenderer, mRenderer.getRenderModel().getLayerAt(0), quaternion);
    }

    @Override
    public void applyLogo() {

    }

    @Override
    public void applyStyleFilter() {

    }

    @Override
    public void applyBeautyFilter() {

    }

    @Override
    protected RenderModel getRenderModel(String id) {
        ISource source = SourceFactory.create(mUrl);
        // Sources with an offset get the stitch variant of the planar model; both variants use the
        // same arguments. The main model still comes from the superclass.
        if (source.hasOffset()) {
            mPlanarRenderModel = new PlanarStitchLoopModel(id, 1.34f, 40, 20);
        } else {
            mPlanarRenderModel = new PlanarLoopModel(id, 1.34f, 40, 20);
        }
        return super.getRenderModel(id);
    }

    @Override
    protected BaseScreen getRenderScreen(String id) {
        ThumbnailScreen thumbnailScreen = new ThumbnailScreen();
        thumbnailScreen.setOnCustomLayersCallback(new ThumbnailScreen.OnCustomLayersCallback() {
            @Override
            public BaseScreen.RenderLayer createThumbLayer(int width, int height) {
                // The thumbnail layer starts at 0,0, spans the full width and is a third as tall
                // as it is wide, e.g. 1080 wide gives a 1080 by 360 strip.
                return new BaseScreen.RenderLayer(0, 0, width, width / 3);
            }
        });
        return thumbnailScreen;
    }

    public void resetEuler() {
        // The planar pre-matrix is reset to identity and the main layer to the identity
        // quaternion, and mAngle is zeroed so the next rotate measures from 0.
        mPlanarRenderModel.setPreMatrixOnGLThread(mRenderer, new Matrix4());
        mRenderer.getRenderModel().getLayerAt(0).setOrientation(new Quaternion());
        mAngle = 0;
    }

    public void rotate(int angle) {
        // angle is absolute, so the controller turns only by the change. E.g. with mAngle 10,
        // rotate(25) turns 15 degrees and stores 25; calling rotate(25) again turns 0.
        mGestureController.rotate(Vector3.Axis.Z, angle - mAngle);
        mAngle = angle;

        // This is the same sync as in onScroll, so the thumbnail follows the new angle.
        if (mGestureController.getTraceMode()) {
            Matrix4 matrix = mGestureController.getTraceMatrix();
            mPlanarRenderModel.setPreMatrixOnGLThread(mRenderer, matrix);
        }
    }

    /**
     * Both readers go through mGestureController, so they need createGestureController to have run
     * first.
     */
    public double[] getTraceMatrixValues() {
        return mGestureController.getTraceMatrixValues();
    }

    public double[] getOrientationValues() {
        return mGestureController.getOrientationValues();
    }

    public void setManualFixFragmentListener(ManualFixFragmentListener manualFixFragmentListener) {
        mManualFixFragmentListener = manualFixFragmentListener;
    }
}
