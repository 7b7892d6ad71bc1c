/*
 * Lets the user place image stickers on a spherical panorama and export a flat rendering of the
 * result. Two render models are kept in step: the spherical model shown by mRenderer, where
 * stickers are touched and dragged, and mPlanarRenderModel, which serves as the thumbnail and as
 * the source for export. Every sticker added through the private attachSticker is created twice,
 * once per model, and mStickerMaps pairs each spherical sticker with its planar twin so that touch
 * callbacks, mirroring, texture swaps and removal reach both. Stickers go either at a fixed point
 * in front of the view or, after face detection on the source file, one per detected face.
 * Geometry of the selected sticker is reported to an IStickerFragmentListener as screen-space
 * StickerInfo.
 */
package com.melsatra.elecom.ui.fragment;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.melsatra.arcompose.PanoInfo;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.analytics.param.player.ClickAutoStickerParam;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.service.work.LogoManager;
import com.melsatra.elecom.ui.setting.logo.Logo;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.insta360.arutils.metadata.ARMetadata;
import com.melsatra.insta360.arutils.source.ISource;
import com.melsatra.insta360.arutils.source.SourceFactory;
import com.melsatra.insta360.arutils.utils.ExtraDataOperator;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.controller.gyro.CImageGyroController;
import com.melsatra.insta360.sdk.render.renderer.model.PlanarModel;
import com.melsatra.insta360.sdk.render.renderer.model.PlanarRenderModel;
import com.melsatra.insta360.sdk.render.renderer.model.RenderModel;
import com.melsatra.insta360.sdk.render.renderer.model.ShaderPlanarStitchModel;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalRenderModel;
import com.melsatra.insta360.sdk.render.renderer.model.sticker.ISticker;
import com.melsatra.insta360.sdk.render.renderer.model.sticker.ITouchArea;
import com.melsatra.insta360.sdk.render.renderer.model.sticker.PlanarStickerModel;
import com.melsatra.insta360.sdk.render.renderer.model.sticker.SphericalStickerModel;
import com.melsatra.insta360.sdk.render.renderer.model.sticker.StickerFactory;
import com.melsatra.insta360.sdk.render.renderer.screen.BaseScreen;
import com.melsatra.insta360.sdk.render.renderer.screen.ThumbnailScreen;
import com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.LittleStarStrategy;
import com.melsatra.insta360.sdk.render.util.CaptureCallback;
import com.melsatra.insta360.sdk.render.util.QuaternionUtils;
import com.megvii.facepp.sdk.Facepp;
import com.megvii.landmark.FaceDetector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;

public class StickerFragment extends BasicPreviewFragment {

    private static final Logger sLogger = Logger.getLogger(StickerFragment.class);

    /**
     * The detector callback keeps a face only if its confidence is strictly above this limit,
     * while calculateFaceRect drops only faces strictly below it.
     */
    private static final float FACE_CONFIDENCE_LIMIT = 0f;

    /** Sticker */
    private static final String STICKER_NAME = "sticker_name";
    /**
     * Pairs each spherical sticker with its planar twin, its texture resource id and whether it
     * was placed on a face. The list getters below all walk this map in its iteration order, so
     * their results line up with one another only while the map is left unchanged between calls.
     */
    private HashMap<SphericalStickerModel, PlanarStickerRes> mStickerMaps = new HashMap<>();
    /**
     * The currently selected sticker, or null when none is selected. It is set by attachSticker
     * and onAreaTouch, and cleared by onDown and removeSticker; all of the single-sticker setters
     * act on it alone.
     */
    private SphericalStickerModel mSphericalSticker;
    /**
     * Grows by one on every attach and every touch, so the most recently touched or added sticker
     * always holds the highest z-index. It is also part of generated sticker names.
     */
    private int mZIndex = 0;

    /**
     * Receives touch events from the spherical stickers and repeats each change on the planar twin
     * found through mStickerMaps, so the thumbnail and the export match what is shown on the
     * sphere.
     */
    private SphericalStickerModel.OnTouchAreaListener mOnTouchAreaListener = new SphericalStickerModel.OnTouchAreaListener() {
        @Override
        public void onSelected(ITouchArea touchArea) {
            // The rectangle is computed for mSphericalSticker, not for the touchArea argument.
            if (mStickerFragmentListener != null) {
                mStickerFragmentListener.onStickerSelected(calculateStickerRect(mSphericalSticker));
            }
        }

        @Override
        public void onAreaTouch(ITouchArea touchArea) {
            // Brings the touched sticker to the front: it becomes the selection and receives the
            // next z-index on both models. Both scene nodes and the gesture touch areas are then
            // re-sorted so that drawing order and hit-testing order follow the new z-index.
            mSphericalSticker = (SphericalStickerModel) touchArea;
            mSphericalSticker.setZIndex(mZIndex);
            mRenderer.getRenderModel().getLastNode().sortChildren(mRenderer);
            mStickerMaps.get(mSphericalSticker).mPlanarStickerModel.setZIndex(mZIndex);
            mPlanarRenderModel.getLastNode().sortChildren(mRenderer);
            mGestureController.sortTouchAreas();
            mZIndex++;
        }

        // Mirrors a moved sticker center onto the planar twin, then reports the selected sticker's
        // new screen rectangle.
        @Override
        public void onChangeRotationCenter(ITouchArea touchArea, Vector3 worldCoord) {
            mStickerMaps.get(touchArea).mPlanarStickerModel.setRotationCenter(worldCoord);
            if (mStickerFragmentListener != null && mSphericalSticker != null) {
                mStickerFragmentListener.onStickerCenterChanged(calculateStickerRect(mSphericalSticker));
            }
        }

        // Mirrors a new angular size onto the planar twin, then reports the selected sticker's
        // screen rectangle.
        @Override
        public void onChangeAngle(ITouchArea touchArea, double angle) {
            mStickerMaps.get(touchArea).mPlanarStickerModel.setAngle(angle);
            if (mStickerFragmentListener != null && mSphericalSticker != null) {
                mStickerFragmentListener.onStickerAngleChanged(calculateStickerRect(mSphericalSticker));
            }
        }

        // Mirrors a new in-plane rotation onto the planar twin; the planar setter takes a float,
        // so the double is narrowed.
        @Override
        public void onChangeRotation(ITouchArea touchArea, double rotation) {
            mStickerMaps.get(touchArea).mPlanarStickerModel.setRotation((float) rotation);
            if (mStickerFragmentListener != null && mSphericalSticker != null) {
                mStickerFragmentListener.onStickerRotationChanged(calculateStickerRect(mSphericalSticker));
            }
        }
    };

    /** Face Detect */
    private boolean isFaceDetecting = false;
    /**
     * Resource ids waiting to be placed on faces; the detection callback uses them once faces are
     * known.
     */
    private List<Integer> mResIdListForStickerAtFace;
    private FaceDetector mFaceDetector;
    /**
     * Faces that passed the confidence filter from the last detection that returned a result. It
     * stays null until then, and attachStickerByFace uses it as a cache so the same image is not
     * detected again.
     */
    private List<Facepp.Face> mFaces;
    /**
     * Size of the image the detector analysed; calculateFaceRect divides the face rectangle by it
     * to get UV values in 0..1.
     */
    private int mFaceWidth;
    private int mFaceHeight;

    /**
     * The flat model used as the thumbnail holder and as the render target for export; it is
     * created in getRenderModel.
     */
    private PlanarRenderModel mPlanarRenderModel;
    private IStickerFragmentListener mStickerFragmentListener;

    @Override
    public void onDestroyView() {
        // The detector is released before the superclass tears the view down, and the field is
        // nulled so a later detection pass builds a new one.
        if (mFaceDetector != null) {
            mFaceDetector.release();
            mFaceDetector = null;
        }
        super.onDestroyView();
    }

    @Override
    protected RenderModel getRenderModel(String url) {
        // A source that reports an offset gets the shader stitching model, and any other source
        // gets a plain PlanarModel. The spherical model itself comes from the superclass.
        ISource source = SourceFactory.create(mUrl);
        if (source != null && source.hasOffset()) {
            mPlanarRenderModel = new ShaderPlanarStitchModel(url);
        } else {
            mPlanarRenderModel = new PlanarModel(url);
        }
        return super.getRenderModel(url);
    }

    @Override
    protected BaseScreen getRenderScreen(String url) {
        ThumbnailScreen baseScreen = new ThumbnailScreen();
        baseScreen.setOnCustomLayersCallback(new ThumbnailScreen.OnCustomLayersCallback() {
            @Override
            public BaseScreen.RenderLayer createThumbLayer(int parentWidth, int parentHeight) {
                // The thumbnail sits at the top-left corner with a 2:1 shape taken from the parent
                // width alone; for example, a parent width of 1080 gives a 540 x 270 layer,
                // whatever the parent height is.
                return new BaseScreen.RenderLayer(0, 0, parentWidth / 2, parentWidth / 4);
            }
        });
        return baseScreen;
    }

    @Override
    protected IRenderEffectStrategy getRenderEffectStrategy() {
        return new LittleStarStrategy() {
            @Override
            protected void initParams() {
                // These values are assigned after super.initParams() so they replace the
                // strategy's own defaults for field of view, distance and the X degree.
                super.initParams();
                mNormalFov = 100;
                mNormalMinFov = 80;
                mNormalMaxFov = 148;
                mNormalDistance = 650;
                mNormalMinDistance = 600;
                mNormalMaxDistance = 750;
                mDegreeX = 0;
            }
        };
    }

    @Override
    protected void onBeforeApplyRenderer() {
        super.onBeforeApplyRenderer();
        mRenderer.getRenderModelScene().setBackgroundColor(0xffffff);
        ((ThumbnailScreen) mRenderer.getRenderScreen()).setThumbHolder(mPlanarRenderModel);
        // The planar model is set as the thumbnail holder, and element drawing is turned off on
        // it.
        mPlanarRenderModel.setDrawElement(false);

        ISticker sticker;
        // 拍摄界面设置的贴纸
        Logo logo = LogoManager.getInstance().getCurrentLogo();
        // The logo chosen on the shooting screen goes only into the planar model, under the fixed
        // name "logo_name", so it shows in the thumbnail and the export but not on the touchable
        // sphere. Custom logos are created from their logo id and built-in logos from a resource
        // id, both with the stored angle scaled by 0.65.
        if (logo.isCustomLogo()) {
            sticker = StickerFactory.createPlanarSticker(getActivity(), mRenderer.getId(),
                    logo.getLogoId(), logo.getAngle() * 0.65, Vector3.NEG_Y, logo.getRotation(), logo.getAlpha(), true);
        } else {
            sticker = StickerFactory.createPlanarSticker(getActivity(), mRenderer.getId(),
                    logo.getLogoResId(), logo.getAngle() * 0.65, Vector3.NEG_Y, logo.getRotation(), logo.getAlpha(), true);
        }
        mPlanarRenderModel.getStickerManager().addSticker("logo_name", sticker);
    }

    @Override
    public void applyGyroAuto() {
        // Rebuilds the orientation from the file's extra data: a gyro quaternion when gyro is
        // enabled, multiplied by a matrix made from the stored Euler angles. With no data, both
        // factors stay identity.
        ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(mUrl);
        Quaternion gyroQua = new Quaternion();
        Matrix4 mat = new Matrix4();
        if (data != null) {
            if (data.getExtraData().isGyroEnabled()) {
                gyroQua = new CImageGyroController(data.getInfo().getGyro().getGyro()).getGyroQuaternion();
            }
            mat = GestureController.getMatrixFromEuler(data.getExtraData().getEuler());
        }
        // The same orientation is applied as the post-matrix of both models so they stay aligned.
        // The product is built once per model, which gives each its own Matrix4 object, since
        // Rajawali's multiply changes its receiver.
        mRenderer.getRenderModel().setPostMatrix(gyroQua.toRotationMatrix().multiply(mat));
        mPlanarRenderModel.setPostMatrix(gyroQua.toRotationMatrix().multiply(mat));
    }

    @Override
    public void applyGyroManual() {
        // The holder orientation comes from the launching intent, with identity used when the
        // extra is missing. The planar model receives it as a pre-matrix, and the spherical model
        // receives it as an orientation set on the GL thread.
        Quaternion holderQuaternion = (Quaternion) getActivity().getIntent().getSerializableExtra(AppConstants.Key.STICKER_HOLDER_QUATERNION);
        if (holderQuaternion == null) {
            holderQuaternion = new Quaternion();
        }
        mPlanarRenderModel.setPreMatrix(getMatrixFromQuaternion(holderQuaternion));
        mRenderer.getRenderModel().setOrientationOnGLThread(mRenderer, holderQuaternion);
    }

    private Matrix4 getMatrixFromQuaternion(Quaternion quaternion) {
        // A clone is passed so the caller's quaternion is never handed to the utility itself. The
        // Euler array is read as index 2 for yaw, 0 for pitch and 1 for roll, in radians.
        double[] euler = QuaternionUtils.quaternion2euler(quaternion.clone());

        double yaw = Math.toDegrees(euler[2]);
        double pitch = Math.toDegrees(euler[0]);
        double roll = Math.toDegrees(euler[1]);

        // Each angle is negated, and the roll and pitch values are passed in swapped slots of
        // fromEuler, which takes degrees.
        return new Quaternion().fromEuler(-yaw, -roll, -pitch).toRotationMatrix();
    }

    @Override
    protected GestureController createGestureController() {
        // The controller drives the spherical model's camera, with zoom and both drag directions
        // enabled and trace mode off.
        GestureController gestureController = new GestureController(getActivity(), mRenderer.getRenderModel().getCamera());
        gestureController.setEnabled(true);
        gestureController.setTraceMode(false);
        gestureController.setZoomEnabled(true);
        gestureController.setVerticalEnabled(true);
        gestureController.setHorizontalEnabled(true);
        gestureController.setOnGestureChangeListener(new GestureController.OnGestureChangeListener() {
            @Override
            public void onChange() {
                // After each gesture the planar pre-matrix is replaced by the gesture trace, so
                // the thumbnail follows the user's dragging. The selected sticker's moved screen
                // rectangle is then reported.
                Matrix4 matrix4 = mGestureController.getTraceMatrix();
                mPlanarRenderModel.setPreMatrix(matrix4);
                if (mStickerFragmentListener != null && mSphericalSticker != null) {
                    mStickerFragmentListener.onStickerChangedForUserGesture(calculateStickerRect(mSphericalSticker));
                }
            }
        });
        gestureController.setOnGestureListener(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Any touch-down clears the selection first; touching a sticker selects it again
                // through onAreaTouch.
                mSphericalSticker = null;
                if (mStickerFragmentListener != null) {
                    mStickerFragmentListener.onGestureDown();
                }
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
        // The spherical render model is set as the holder the gestures act on.
        gestureController.setHolders(mRenderer.getRenderModel());
        return gestureController;
    }

    @Override
    protected void initHeadTrackerController() {
        super.initHeadTrackerController();
        mHeadTrackerController.setScreenOrientation(7);
    }

    public StickerInfo attachSticker(int resId) {
        // 贴在球面上的点
        Vector3 vector3;
        // A point a little above straight ahead on the view direction, converted into the sphere's
        // object space. The conversion changes its argument in place, so a fresh vector is used
        // here.
        vector3 = new Vector3(0, 0.435, -0.9).clone();
        // Manual stickers start at an angular size of 20 with no rotation and are selected at
        // once. The returned rectangle is null when the renderer is gone or the projection does
        // not give four corners.
        mSphericalSticker = attachSticker(resId, 20, 0f, worldCoordToObjectPosition(vector3), false);
        mSphericalSticker.setSelected();
        return calculateStickerRect(mSphericalSticker);
    }

    /**
     * Cached faces are reused when present; otherwise detection is started, and its callback
     * performs the attach with the ids stored here. Success analytics are sent only on the cached
     * path, because the callback sends its own.
     */
    public void attachStickerByFace(List<Integer> pendingStickerIds) {
        mResIdListForStickerAtFace = pendingStickerIds;
        if (mFaces == null) {
            tryFaceDetect();
        } else {
            if (mStickerFragmentListener != null) {
                mStickerFragmentListener.onFaceDetectFinish(mResIdListForStickerAtFace, mFaces.size());
            }
            // The listener can change mResIdListForStickerAtFace during onFaceDetectFinish, so the
            // field is read again here.
            if(mResIdListForStickerAtFace != null) {
                doAttachStickerByFace(mResIdListForStickerAtFace);
            }
            ClickAutoStickerParam analyticsParam = new ClickAutoStickerParam();
            analyticsParam.isDetectSuccess = true;
            ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAY_BACK_PAGE_CLICK_AUTO_STICKER, analyticsParam.toMap());
        }
    }

    private void doAttachStickerByFace(List<Integer> pendingStickerIds) {
        // With no faces there is nothing to place, and any existing stickers stay untouched.
        if (mFaces.size() == 0) {
            return;
        }
        // 当人脸数大于贴图数量，贴图循环使用
        int faceCount = mFaces.size();
        // Concatenates shuffled copies of the pending ids until there are at least as many ids as
        // faces, which reuses ids when faces outnumber them. For example, 3 ids and 5 faces give
        // two shuffled rounds, 6 ids, of which the first 5 are used.
        List<Integer> faceAttachStickerIds = new ArrayList<>();
        while (faceAttachStickerIds.size() < faceCount) {
            List<Integer> shuffleStickerIdList = new ArrayList<>(pendingStickerIds);
            Collections.shuffle(shuffleStickerIdList);
            faceAttachStickerIds.addAll(shuffleStickerIdList);
        }

        // If any face sticker already exists, new textures are put on the existing face stickers
        // instead of adding another set.
        boolean updateResource = false;
        for (HashMap.Entry<SphericalStickerModel, PlanarStickerRes> entry : mStickerMaps.entrySet()) {
            if (entry.getValue().isFaceAttach) {
                updateResource = true;
                break;
            }
        }
        if (updateResource) {
            // Ids are handed out to face stickers in the map's iteration order; manual stickers
            // are skipped and keep their textures.
            int i = 0;
            for (HashMap.Entry<SphericalStickerModel, PlanarStickerRes> entry : mStickerMaps.entrySet()) {
                if (entry.getValue().isFaceAttach) {
                    int resId = faceAttachStickerIds.get(i);
                    entry.getKey().updateTexture(getActivity(), resId);
                    entry.getValue().mPlanarStickerModel.updateTexture(getActivity(), resId);
                    i++;
                }
            }
        } else {
            // Each face is placed in detection order with the id at the same index. The placement
            // itself runs later, on the renderer's task queue.
            for (int i = 0; i < faceCount; i++) {
                calculateFaceRect(faceAttachStickerIds.get(i), mFaceWidth, mFaceHeight, mFaces.get(i));
            }
        }
    }

    /**
     * Creates a spherical sticker and its planar twin with the same resource, angle, position and
     * rotation, and registers them in both models and in mStickerMaps. Manual callers pass a
     * position already in object space; face callers pass a world coordinate, which is converted
     * here.
     */
    private SphericalStickerModel attachSticker(int resId, float angle, float rotation, Vector3 vector3, boolean isFaceAttach) {
        if (isFaceAttach) {
            // 人脸识别，贴在球面上的
            Vector3 localVector3 = worldCoordToObjectPosition(vector3);
            // The conversion is done in place, then the vector is normalized to a unit direction.
            vector3 = localVector3;
            // 归一化
            vector3.normalize();
        }

        String stickerName = generateStickerName();

        // Only the spherical sticker is touchable: false is passed here, and true is used only for
        // the logo sticker.
        SphericalStickerModel sphericalSticker = (SphericalStickerModel) StickerFactory.createSphericalSticker(getActivity(), mRenderer.getId(), resId,
                angle, vector3, rotation, 1, false);
        sphericalSticker.setZIndex(mZIndex);
        // Sets the minimum and maximum angular size of the spherical sticker to 5 and 55.
        sphericalSticker.setMinAngle(5);
        sphericalSticker.setMaxAngle(55);
        // Removing by name first keeps at most one sticker under that name in each model's sticker
        // manager.
        mRenderer.getRenderModel().getStickerManager().removeSticker(stickerName);
        mRenderer.getRenderModel().getStickerManager().addSticker(stickerName, sphericalSticker);
        // Registering the sticker as a touch area is what lets the gesture controller deliver
        // onAreaTouch and the change callbacks for it.
        mGestureController.registerTouchArea(sphericalSticker);

        PlanarStickerModel planarStickerModel = (PlanarStickerModel) StickerFactory.createPlanarSticker(
                getActivity(), mRenderer.getId(), resId, angle, vector3, rotation, 1, false);
        planarStickerModel.setZIndex(mZIndex);
        // The twin takes the current gesture trace as its pre-matrix so it appears where the
        // sphere view currently places it, the same matrix that onChange applies later.
        Matrix4 gestureMatrix = mGestureController.getTraceMatrix();
        planarStickerModel.setPreMatrix(gestureMatrix);
        mPlanarRenderModel.getStickerManager().removeSticker(stickerName);
        mPlanarRenderModel.getStickerManager().addSticker(stickerName, planarStickerModel);
        // The entry is added before the listener is set, so by the time a touch callback looks up
        // its twin, the entry is already there.
        mStickerMaps.put(sphericalSticker, new PlanarStickerRes(planarStickerModel, resId, isFaceAttach));

        sphericalSticker.setOnTouchAreaListener(mOnTouchAreaListener);
        mZIndex++;
        return sphericalSticker;
    }

    public void calculateFaceRect(final int resId, final int faceWidth, final int faceHeight, final Facepp.Face face) {
        // The task is dropped when the renderer is gone or the face's confidence is below the
        // limit.
        if (face.confidence < FACE_CONFIDENCE_LIMIT || mRenderer == null) return;
        // The work is queued on the renderer so that reading the render model and adding stickers
        // happen on its thread, not on the caller's.
        mRenderer.internalOfferTask(new Runnable() {
            @Override
            public void run() {
                // Normalises the detector's pixel rectangle into UV values in 0..1 by dividing by
                // the analysed image size.
                float left = face.rect.left * 1.0f / faceWidth;
                float top = face.rect.top * 1.0f / faceHeight;
                float right = face.rect.right * 1.0f / faceWidth;
                float bottom = face.rect.bottom * 1.0f / faceHeight;

                // uv的坐标系：左上角为原点
                // 3D position的坐标系：y轴在屏幕垂直上方向正向，x轴平行屏幕水平方向向右，z轴为镜头方向

                float centerX = (face.rect.left + face.rect.right) / 2f / faceWidth;
                // The sticker center is moved from the rectangle center by a fifth of the face
                // height along the head's up direction, which depends on roll. With roll 0 and a
                // face from v 0.40 to 0.50, the offset is 0.02 and the center moves from v 0.45 to
                // 0.43, toward the top of the image.
                float centerY = (face.rect.top + face.rect.bottom) / 2f / faceHeight;
                float offsetRatio = (bottom - top) / 5;
                centerX -= (float) Math.sin(face.roll) * offsetRatio;
                centerY -= (float) Math.cos(face.roll) * offsetRatio;

                // The four corners and the shifted center are mapped onto the sphere; this needs
                // the spherical model to be a SphericalRenderModel.
                Vector3 leftTop3DPosition = ((SphericalRenderModel) mRenderer.getRenderModel()).uvTo3DPosition(left, top);
                Vector3 leftBottom3DPosition = ((SphericalRenderModel) mRenderer.getRenderModel()).uvTo3DPosition(left, bottom);
                Vector3 rightTop3DPosition = ((SphericalRenderModel) mRenderer.getRenderModel()).uvTo3DPosition(right, top);
                Vector3 rightBottom3DPosition = ((SphericalRenderModel) mRenderer.getRenderModel()).uvTo3DPosition(right, bottom);
                Vector3 centerPosition = ((SphericalRenderModel) mRenderer.getRenderModel()).uvTo3DPosition(centerX, centerY);

                // Half of each 3D diagonal; the larger of the two is used so a tilted face is not
                // undersized.
                float radius1 = (float) Math.sqrt(Math.pow(leftTop3DPosition.x - rightBottom3DPosition.x, 2)
                        + Math.pow(leftTop3DPosition.y - rightBottom3DPosition.y, 2)
                        + Math.pow(leftTop3DPosition.z - rightBottom3DPosition.z, 2)) / 2;

                float radius2 = (float) Math.sqrt(Math.pow(leftBottom3DPosition.x - rightTop3DPosition.x, 2)
                        + Math.pow(leftBottom3DPosition.y - rightTop3DPosition.y, 2)
                        + Math.pow(leftBottom3DPosition.z - rightTop3DPosition.z, 2)) / 2;

                sLogger.d("radius1:" + radius1 + " radius2:" + radius2);

                // Half of the diagonal's chord divided by 800 is turned into an angle through asin
                // and then enlarged by 1.3. For example, a half-diagonal of 80 gives asin(0.1),
                // about 5.74 degrees, and a sticker angle of about 7.5.
                float radius = (float) Math.toDegrees(Math.asin(Math.max(radius1, radius2) / 800)) * 1.3f;
                // The rotation is the negated face roll in degrees, shifted by 360 and taken
                // modulo 360; for a roll of 0.5 rad this gives -28.65 + 360 = 331.35.
                attachSticker(
                        resId,
                        radius,
                        (float) (Math.toDegrees(-face.roll) + 360) % 360,
                        objectPositionToWorldCoord(centerPosition),
                        true);
            }
        });
    }

    private String generateStickerName() {
        // mZIndex only grows, so two names made within the same millisecond still differ.
        return STICKER_NAME + System.currentTimeMillis() + "_" + mZIndex;
    }

    public boolean hasCurrentSticker() {
        return mSphericalSticker != null;
    }

    /**
     * Flips the mirror flag of the selected sticker and copies the same value to its twin, so both
     * keep the same flag.
     */
    public void setStickerHorizontalMirror() {
        if (mSphericalSticker != null) {
            boolean isMirrored = !mSphericalSticker.isHorizontalMirrorImage();
            mSphericalSticker.setHorizontalMirrorImage(isMirrored);
            mStickerMaps.get(mSphericalSticker).mPlanarStickerModel.setHorizontalMirrorImage(isMirrored);
        }
    }

    /**
     * Only the spherical sticker is changed here; within this class the planar twin follows only
     * through the onChangeAngle callback.
     */
    public void setStickerAngle(int angle) {
        if (mSphericalSticker != null) {
            mSphericalSticker.setAngleAndUpdate(angle);
        }
    }

    /**
     * Only the spherical sticker is changed here; within this class the planar twin follows only
     * through the onChangeRotation callback.
     */
    public void setStickerRotation(int rotation) {
        if (mSphericalSticker != null) {
            mSphericalSticker.setRotationAndUpdate(rotation);
        }
    }

    public void replaceSticker(int resId) {
        if (mSphericalSticker != null) {
            mSphericalSticker.updateTexture(getActivity(), resId);
            mStickerMaps.get(mSphericalSticker).mPlanarStickerModel.updateTexture(getActivity(), resId);
            // The stored id is updated so that getStickerResList reports the new texture.
            mStickerMaps.get(mSphericalSticker).mResId = resId;
        }
    }

    /**
     * Detaches the selected sticker from every place that attachSticker registered it: the sphere,
     * the touch areas, the planar model and the map. The selection then becomes null.
     */
    public void removeSticker() {
        if (mSphericalSticker != null) {
            mRenderer.getRenderModel().removeChild(mSphericalSticker);
            mGestureController.unregisterTouchArea(mSphericalSticker);
            mPlanarRenderModel.removeChild(mStickerMaps.get(mSphericalSticker).mPlanarStickerModel);
            mStickerMaps.remove(mSphericalSticker);
            mSphericalSticker.setOnTouchAreaListener(null);
            mSphericalSticker = null;
        }
    }

    /**
     * Returns 0 when nothing is selected; otherwise the sticker's float value is truncated toward
     * zero.
     */
    public int getRotation() {
        return mSphericalSticker == null ? 0 : (int) mSphericalSticker.getRotation();
    }

    public int getAngle() {
        return mSphericalSticker == null ? 0 : (int) mSphericalSticker.getAngle();
    }

    /**
     * Counts every placed sticker, whether or not one is selected.
     */
    public boolean isHasSticker() {
        return mStickerMaps.size() > 0;
    }

    /**
     * Returns null rather than an empty list when there are no stickers.
     */
    public List<Double> getAngleList() {
        List<Double> angleList = null;
        if (mStickerMaps.size() > 0) {
            angleList = new ArrayList<>();
            for (HashMap.Entry<SphericalStickerModel, PlanarStickerRes> entry : mStickerMaps.entrySet()) {
                angleList.add(Double.valueOf(entry.getKey().getAngle()));
            }
        }
        return angleList;
    }

    /**
     * Returns null when there are no stickers; the order matches getAngleList while the map is
     * unchanged.
     */
    public List<Boolean> getMirrorList() {
        List<Boolean> mirrorList = null;
        if (mStickerMaps.size() > 0) {
            mirrorList = new ArrayList<>();
            for (HashMap.Entry<SphericalStickerModel, PlanarStickerRes> entry : mStickerMaps.entrySet()) {
                mirrorList.add(entry.getKey().isHorizontalMirrorImage());
            }
        }
        return mirrorList;
    }

    /**
     * Returns null when there are no stickers. These ids are the ones recorded at attach time or
     * by replaceSticker.
     */
    public List<Integer> getStickerResList() {
        List<Integer> resList = null;
        if (mStickerMaps.size() > 0) {
            resList = new ArrayList<>();
            for (HashMap.Entry<SphericalStickerModel, PlanarStickerRes> entry : mStickerMaps.entrySet()) {
                resList.add(entry.getValue().mResId);
            }
        }
        return resList;
    }

    /**
     * Both this and isManualAttach can be true at once when face and manual stickers are mixed.
     */
    public boolean isFaceAttach() {
        boolean isFaceAttach = false;
        if (mStickerMaps.size() > 0) {
            for (HashMap.Entry<SphericalStickerModel, PlanarStickerRes> entry : mStickerMaps.entrySet()) {
                // 只要有一个是跟着人脸的，就属于true
                if (entry.getValue().isFaceAttach) {
                    isFaceAttach = true;
                    break;
                }
            }
        }
        return isFaceAttach;
    }

    public boolean isManualAttach() {
        boolean isManualAttach = false;
        if (mStickerMaps.size() > 0) {
            for (HashMap.Entry<SphericalStickerModel, PlanarStickerRes> entry : mStickerMaps.entrySet()) {
                // 只要有一个是手动的，就属于手动
                if (!entry.getValue().isFaceAttach) {
                    isManualAttach = true;
                    break;
                }
            }
        }
        return isManualAttach;
    }

    /**
     * The planar pre-matrix is set to identity during capture, so the user's current view does not
     * shift the exported image. It is put back when the capture succeeds or fails.
     */
    public void export(final String path) {
        // 备份并重设偏移
        final Matrix4 lastMatrix = mPlanarRenderModel.getPreMatrix();
        // The previous matrix is kept in lastMatrix before the pre-matrix is reset, so each
        // callback below can put it back.
        mPlanarRenderModel.setPreMatrix(new Matrix4());
        File file = new File(path);
        File parentFile = file.getParentFile();
        // Creates missing parent directories so the capture can write to the path.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        // 拍摄分辨率
        ARMetadata arMetadata = SystemUtils.getARMetadata(mUrl);
        // The export size is the resolution of the source file, not the size of the view.
        int width = arMetadata.getWidth();
        int height = arMetadata.getHeight();
        // Only the planar model is rendered, which includes the logo sticker and the planar twins.
        mRenderer.renderAndCapture(width, height, mPlanarRenderModel, path, new CaptureCallback() {
            @Override
            public void onBeforeRender() {
            }

            @Override
            public void onSuccess() {
                mPlanarRenderModel.setPreMatrix(lastMatrix);
                // A failure to write the panorama info is only printed; the listener still
                // receives code 0.
                try {
                    PanoInfo.writeImagePanoramaInfo(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (mStickerFragmentListener != null) {
                    mStickerFragmentListener.onStickerExported(path, 0);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                mPlanarRenderModel.setPreMatrix(lastMatrix);
                throwable.printStackTrace();
                if (mStickerFragmentListener != null) {
                    // The listener receives AppConstants.ErrorCode.ERROR on failure, against 0 on
                    // success.
                    mStickerFragmentListener.onStickerExported(path, AppConstants.ErrorCode.ERROR);
                }
            }
        });
    }

    public void tryFaceDetect() {
        sLogger.d("try face detect");
        // Only one pass runs at a time; the flag is cleared by a license failure or by the detect
        // callback.
        if (isFaceDetecting()) {
            return;
        }
        isFaceDetecting = true;
        // Both the license request and the detection request are issued back to back from this
        // call.
        getFaceDetectLicense();
        doFaceDetect();
    }

    private void getFaceDetectLicense() {
        sLogger.d("face detect take license");
        // Any previous detector is released before it is replaced, so repeated passes keep only
        // one instance.
        if (mFaceDetector != null) {
            mFaceDetector.release();
        }
        mFaceDetector = new FaceDetector(getActivity(), 20, 1);
        // License success leaves the detecting flag set, because the detect callback clears it.
        mFaceDetector.takeLicense(new FaceDetector.OnLicenseCallback() {

            @Override
            public void onSuccess() {
                sLogger.d("face detect take license success");
                if (mStickerFragmentListener != null) {
                    mStickerFragmentListener.onFaceDetectTakeLicenseFinish(mResIdListForStickerAtFace, true);
                }
            }

            @Override
            public void onFailed() {
                sLogger.d("face detect take license fail");
                isFaceDetecting = false;
                if (mStickerFragmentListener != null) {
                    mStickerFragmentListener.onFaceDetectTakeLicenseFinish(mResIdListForStickerAtFace, false);
                }
            }
        });
    }

    private void doFaceDetect() {
        // Detection runs on the original source file at mUrl.
        mFaceDetector.detect(new File(mUrl), new FaceDetector.OnDetectCallback() {
            @Override
            public void result(FaceDetector.DetectState detectState) {
            }

            @Override
            public void detect(int width, int height, Facepp.Face[] faces) {
                // The analysed size is stored for calculateFaceRect, and the flag is cleared
                // before any early return.
                mFaceWidth = width;
                mFaceHeight = height;
                isFaceDetecting = false;
                // Keeps only faces above the confidence limit in a new list. A null result leaves
                // the previous mFaces untouched and ends here, so a later attachStickerByFace
                // tries detection again.
                if (faces != null) {
                    mFaces = new ArrayList<>();
                    for (int i = 0; i < faces.length; i++) {
                        if (faces[i].confidence > FACE_CONFIDENCE_LIMIT) {
                            mFaces.add(faces[i]);
                        }
                    }
                }
                if (faces == null) {
                    return;
                }
                // The listener gets the filtered face count; when no listener is set, the attach
                // still runs.
                if (mStickerFragmentListener != null) {
                    if (mFaces == null) {
                        return;
                    } else {
                        mStickerFragmentListener.onFaceDetectFinish(mResIdListForStickerAtFace, mFaces.size());
                    }
                }
                if(mResIdListForStickerAtFace != null) {
                    doAttachStickerByFace(mResIdListForStickerAtFace);
                }
                for (Facepp.Face face : faces) {
                    sLogger.d("face detect detect roll:" + Math.toDegrees(face.roll) +
                            " pitch:" + Math.toDegrees(face.pitch) +
                            " roll:" + Math.toDegrees(face.roll) +
                            " confidence:" + face.confidence +
                            " rect:" + face.rect);
                }
                // Success in analytics is judged from the raw detector array, before confidence
                // filtering.
                if (faces.length == 0) {
                    ClickAutoStickerParam analyticsParam = new ClickAutoStickerParam();
                    analyticsParam.isDetectSuccess = false;
                    ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAY_BACK_PAGE_CLICK_AUTO_STICKER, analyticsParam.toMap());
                } else if (faces.length > 0) {
                    ClickAutoStickerParam analyticsParam = new ClickAutoStickerParam();
                    analyticsParam.isDetectSuccess = true;
                    ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAY_BACK_PAGE_CLICK_AUTO_STICKER, analyticsParam.toMap());
                }
            }
        });
    }

    public boolean isFaceDetecting() {
        return isFaceDetecting;
    }

    // object position 转世界坐标
    private Vector3 objectPositionToWorldCoord(Vector3 vector3) {
        // Rotates a copy by the sphere node's model matrix, so the input is left unchanged;
        // rotateVector applies rotation only.
        Vector3 rotationVector3 = vector3.clone();
        Matrix4 matrix4 = mRenderer.getRenderModel().getChildByName("sphere").getModelMatrix().clone();
        matrix4.rotateVector(rotationVector3);
        return rotationVector3;
    }

    // 世界坐标转object position
    private Vector3 worldCoordToObjectPosition(Vector3 vector3) {
        // Rotates the argument itself by the inverse of the last node's matrix and returns the
        // same object, so callers pass a copy they can give up.
        Matrix4 matrix4 = mRenderer.getRenderModel().getLastNode().getModelMatrix().clone();
        matrix4.inverse().rotateVector(vector3);
        return vector3;
    }

    /**
     * Projects the sticker onto the full view and derives a size and center for the listener. It
     * returns null when the renderer is gone or the projection does not give exactly four points.
     */
    private StickerInfo calculateStickerRect(SphericalStickerModel sticker) {
        if (mRenderer == null) {
            return null;
        }
        float currX;
        float currY;
        int width;
        int height;
        float rotation = sticker.getRotation();
        Stack<Vector3> coordinates = sticker.object3DToScreenRect(new int[]{0, 0, mPanoramaView.getMeasuredWidth(), mPanoramaView.getMeasuredHeight()}, rotation);
        if (coordinates == null || coordinates.size() != 4) {
            return null;
        }
        // Each side is the distance between two projected points times √2/2; for example, a
        // distance of 200 px gives 141 px.
        width = (int)(Math.sqrt((coordinates.get(0).x - coordinates.get(2).x)*(coordinates.get(0).x - coordinates.get(2).x)
                + (coordinates.get(0).y - coordinates.get(2).y)*(coordinates.get(0).y - coordinates.get(2).y)) * Math.sqrt(2) / 2);
        height = (int)(Math.sqrt((coordinates.get(0).x - coordinates.get(1).x)*(coordinates.get(0).x - coordinates.get(1).x)
                + (coordinates.get(0).y - coordinates.get(1).y)*(coordinates.get(0).y - coordinates.get(1).y)) * Math.sqrt(2) / 2);

        double maxX = Math.max(Math.max(Math.max(coordinates.get(0).x, coordinates.get(1).x), coordinates.get(2).x), coordinates.get(3).x);
        double minX = Math.min(Math.min(Math.min(coordinates.get(0).x, coordinates.get(1).x), coordinates.get(2).x), coordinates.get(3).x);
        double maxY = Math.max(Math.max(Math.max(coordinates.get(0).y, coordinates.get(1).y), coordinates.get(2).y), coordinates.get(3).y);
        double minY = Math.min(Math.min(Math.min(coordinates.get(0).y, coordinates.get(1).y), coordinates.get(2).y), coordinates.get(3).y);

        // The center is the middle of the bounding box around all four points, not the mean of the
        // points.
        currX = (float) ((maxX + minX) / 2);
        currY = (float) ((maxY + minY) / 2);
        return new StickerInfo(currX, currY, width, height, rotation);
    }

    /**
     * Every callback checks this field for null, so passing null stops all notifications.
     */
    public void setStickerFragmentListener(IStickerFragmentListener stickerFragmentListener) {
        mStickerFragmentListener = stickerFragmentListener;
    }

    /**
     * Receives sticker geometry in view pixels, face-detection progress and export results; a
     * StickerInfo argument can be null when the rectangle could not be computed.
     */
    public interface IStickerFragmentListener {

        void onGestureDown();

        void onStickerSelected(StickerInfo stickerInfo);

        void onStickerAngleChanged(StickerInfo stickerInfo);

        void onStickerCenterChanged(StickerInfo stickerInfo);

        void onStickerRotationChanged(StickerInfo stickerInfo);

        void onStickerChangedForUserGesture(StickerInfo stickerInfo);

        void onFaceDetectFinish(List<Integer> pendingStickerIds, int faceCount);

        void onFaceDetectTakeLicenseFinish(List<Integer> pendingStickerIds, boolean success);

        /**
         * errorCode is 0 on success and AppConstants.ErrorCode.ERROR on failure.
         */
        void onStickerExported(String pathShow, int errorCode);

    }

    /**
     * Screen-space box of a sticker in view pixels, with its center, size and rotation.
     */
    public class StickerInfo {
        public int mWidth;
        public int mHeight;
        public float mCenterX;
        public float mCenterY;
        public float mRotation;
        public float mX;
        public float mY;

        public StickerInfo(float centerX, float centerY, int mWidth, int mHeight, float mRotation) {
            this.mCenterX = centerX;
            this.mCenterY = centerY;
            this.mWidth = mWidth;
            this.mHeight = mHeight;
            this.mRotation = mRotation;
            // The top-left corner uses integer halves of the size; for example, a width of 141
            // gives centerX - 70.
            this.mX = centerX - mWidth / 2;
            this.mY = centerY - mHeight / 2;
        }

        @Override
        public String toString() {
            return "StickerInfo{" +
                    "mWidth=" + mWidth +
                    ", mHeight=" + mHeight +
                    ", mCenterX=" + mCenterX +
                    ", mCenterY=" + mCenterY +
                    ", mRotation=" + mRotation +
                    ", mX=" + mX +
                    ", mY=" + mY +
                    '}';
        }
    }

    /**
     * The planar side of an mStickerMaps entry: the twin model, the texture id it shows and
     * whether it was placed on a face.
     */
    private static class PlanarStickerRes {
        public PlanarStickerModel mPlanarStickerModel;
        public int mResId;
        public boolean isFaceAttach;

        public PlanarStickerRes(PlanarStickerModel planarStickerModel, int resId, boolean isFaceAttach) {
            mPlanarStickerModel = planarStickerModel;
            mResId = resId;
            this.isFaceAttach = isFaceAttach;
        }
    }

}
