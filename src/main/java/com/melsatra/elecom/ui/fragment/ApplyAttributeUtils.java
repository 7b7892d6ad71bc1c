/*
 * Applies per-file viewing settings to an Insta360PanoRenderer: gyro and manual orientation, a
 * logo sticker, style and beauty filters, anti-shake, purple-fringe removal, head tracking and VR
 * mode. The file-based Default variants read stored values for a path from ExtraDataOperator or
 * PBExtraDataOperator and pass them to the matching setter. When nothing is found they leave the
 * renderer as it was. Filter, anti-shake and purple-removal work is queued through
 * renderer.internalOfferTask, while orientation goes through the render model's GL-thread setters.
 * The logo, filter and purple-removal setters first remove any component held under their fixed
 * name, then add the new one.
 */
package com.melsatra.elecom.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.extra.impl.FilterNameUtils;
import com.melsatra.elecom.service.work.LogoManager;
import com.melsatra.elecom.ui.setting.logo.Logo;
import com.melsatra.insta360.arutils.protobuf.PBExtraData;
import com.melsatra.insta360.arutils.protobuf.PBExtraDataOperator;
import com.melsatra.insta360.arutils.source.SOURCE_TYPE;
import com.melsatra.insta360.arutils.utils.ExtraDataOperator;
import com.melsatra.insta360.arutils.utils.ExtraDataOperator.Data;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.controller.HeadTrackerController;
import com.melsatra.insta360.sdk.render.controller.gyro.CImageGyroController;
import com.melsatra.insta360.sdk.render.controller.gyro.VideoAntiShakeController;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;
import com.melsatra.insta360.sdk.render.renderer.filter.RajawaliFilterAdapter;
import com.melsatra.insta360.sdk.render.renderer.model.PlanarRenderModel;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalRenderModel;
import com.melsatra.insta360.sdk.render.renderer.model.sticker.ISticker;
import com.melsatra.insta360.sdk.render.renderer.model.sticker.StickerFactory;
import com.melsatra.insta360.sdk.render.renderer.screen.DoubleScreen;
import com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy;

import java.io.IOException;

import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.postprocessing.IPostProcessingComponent;
import org.rajawali3d.postprocessing.passes.RmPurplePass;

public class ApplyAttributeUtils {

    /**
     * Name keys under which the sticker manager and post-processing manager hold the logo and each
     * pass; set, remove and lookup must all use the same string.
     */
    public static final String LOGO_NAME = "logo_name";
    public static final String STYLE_FILTER_NAME = "style_filter_name";
    public static final String BEAUTY_FILTER_NAME = "beauty_filter_name";
    public static final String REMOVE_PURPLE_BOUNDARY_NAME = "remvoe_purple_boundary_name";

    /**
     * 陀螺仪开关是否默认开启
     */
    public static boolean isGyroAutoDefault(String filePath){
        Data data = ExtraDataOperator.getInstace().getData(filePath);
        // Gives false when no data is stored for the path, otherwise the recorded gyro flag.
        return data != null ? data.getExtraData().isGyroEnabled() : false;
    }

    /**
     * 默认陀螺仪开关状态
     */
    public static void enableGyroAutoDefault(Insta360PanoRenderer renderer, String filePath){
        Data data = ExtraDataOperator.getInstace().getData(filePath);
        if (data != null){
            enableGyroAuto(data.getExtraData().isGyroEnabled(), renderer, filePath);
        }
    }

    /**
     * 设置陀螺仪开关
     */
    public static void enableGyroAuto(boolean isGyroAuto, Insta360PanoRenderer renderer, String filePath){
        Data data = ExtraDataOperator.getInstace().getData(filePath);
        // With no stored data for the path even an off request is ignored, so an earlier
        // post-matrix stays in place.
        if (data != null){
            if (isGyroAuto){
                // The rotation comes from the file's recorded gyro info and goes into the
                // post-matrix; switching off replaces it with a fresh Matrix4, leaving the
                // pre-matrix written by setGyroManual untouched.
                CImageGyroController gyroController = new CImageGyroController(data.getInfo().getGyro().getGyro());
                Matrix4 gyroRotationMatrix = gyroController.getGyroQuaternion().toRotationMatrix();
                renderer.getRenderModel().setPostMatrixOnGLThread(renderer, gyroRotationMatrix);
            }else {
                renderer.getRenderModel().setPostMatrixOnGLThread(renderer, new Matrix4());
            }
        }
    }

    /**
     * 默认手势操作
     */
    public static void setGyroManualDefault(Insta360PanoRenderer renderer, String filePath){
        Data data = ExtraDataOperator.getInstace().getData(filePath);
        if (data != null) {
            Data.ExtraData.Euler euler = data.getExtraData().getEuler();
            // The stored Euler angles are turned into the pre-matrix, the same slot manual
            // gestures write, separate from the gyro post-matrix.
            Matrix4 orientation = GestureController.getMatrixFromEuler(euler);
            setGyroManual(orientation, renderer, filePath);
        }
    }

    /**
     * 手势操作
     */
    public static void setGyroManual(Matrix4 orientation, Insta360PanoRenderer renderer, String filePath) {
        renderer.getRenderModel().setPreMatrixOnGLThread(renderer, orientation);
    }

    /**
     * 默认logo
     */
    public static void setLogoDefault(Context context, boolean isSphericalModel, Insta360PanoRenderer renderer){
        // setLogo reads this entity without checking it, so a current logo must exist.
        Logo logoEntity = LogoManager.getInstance().getCurrentLogo();
        setLogo(logoEntity, context, isSphericalModel, renderer);
    }

    /**
     * logo
     */
    public static void setLogo(Logo logoEntity, Context context, boolean isSphericalModel, Insta360PanoRenderer renderer){
        // 特殊处理全景视频，全景图可以正常显示logo
        if (renderer.getSourceManager().getCurrentSource().hasOffset() ||
                renderer.getSourceManager().getCurrentSource().getType() != SOURCE_TYPE.VIDEO) {
            // A sticker is built only for a source with an offset or any non-video source; for a
            // video source without offset removeLogo is also skipped, so any previous logo stays.
            ISticker sticker = null;
            if (isSphericalModel) {
                if (logoEntity.isCustomLogo()) {
                    // Custom logos are made from getLogoId and built-in ones from getLogoResId;
                    // every branch scales the angle by 0.65, so a logo angle of 40 is passed as
                    // 26. Spherical stickers additionally take Vector3.NEG_Y.
                    sticker = StickerFactory.createSphericalSticker(context, renderer.getId(), logoEntity.getLogoId(),
                            logoEntity.getAngle() * 0.65, Vector3.NEG_Y, logoEntity.getRotation(), logoEntity.getAlpha(), true);
                }else {
                    sticker = StickerFactory.createSphericalSticker(context, renderer.getId(), logoEntity.getLogoResId(),
                            logoEntity.getAngle() * 0.65, Vector3.NEG_Y, logoEntity.getRotation(), logoEntity.getAlpha(), true);
                }
            }else {
                if (logoEntity.isCustomLogo()) {
                    sticker = StickerFactory.createPlanarSticker(context, renderer.getId(), logoEntity.getLogoId(),
                            logoEntity.getAngle() * 0.65, logoEntity.getRotation(), logoEntity.getAlpha(), true);

                }else {
                    sticker = StickerFactory.createPlanarSticker(context, renderer.getId(), logoEntity.getLogoResId(),
                            logoEntity.getAngle() * 0.65, logoEntity.getRotation(), logoEntity.getAlpha(), true);
                }
            }

            // Removing before adding keeps a single sticker under LOGO_NAME, which hasLogo later
            // finds as a child of the model's last node.
            removeLogo(renderer);
            renderer.getRenderModel().getStickerManager().addSticker(LOGO_NAME, sticker);
        }
    }

    public static void removeLogo(Insta360PanoRenderer renderer){
        renderer.getRenderModel().getStickerManager().removeSticker(LOGO_NAME);
    }

    public static boolean hasLogo(Insta360PanoRenderer renderer){
        return renderer.getRenderModel().getLastNode().getChildByName(LOGO_NAME) != null;
    }

    /**
     * 默认风格(颜色)滤镜
     */
    public static void setStyleFilterDefault(Context context, Insta360PanoRenderer renderer, String filePath){
        Data data = ExtraDataOperator.getInstace().getData(filePath);
        if (data != null) {
            // If the stored name resolves to null, setStyleFilter only removes the current style
            // pass.
            GPUImageFilter filterEntity = FilterNameUtils.getFilterByName(context, data.getExtraData().getFilter());
            setStyleFilter(filterEntity, context, renderer, filePath);
        }
    }

    /**
     * 风格（颜色）滤镜
     */
    public static void setStyleFilter(GPUImageFilter filterEntity, Context context, Insta360PanoRenderer renderer, String filePath){
        renderer.internalOfferTask(new Runnable() {
            @Override
            public void run() {
                // Runs as a queued renderer task; the old pass under the key is removed and
                // destroyed first, so repeated calls replace it instead of stacking passes.
                IPostProcessingComponent lookupPass = renderer.getPostProcessingManager().removeComponent(STYLE_FILTER_NAME);
                if (lookupPass != null) lookupPass.onDestroy();
                if (filterEntity != null) {
                    //附上风格滤镜
                    RajawaliFilterAdapter filterAdapter = new RajawaliFilterAdapter(renderer, filterEntity);
                    filterAdapter.setName(STYLE_FILTER_NAME);
                    renderer.getPostProcessingManager().addPass(filterAdapter);
                }
            }
        });
    }

    /**
     * 默认美颜滤镜
     */
    public static void setBeautyFilterDefault(Context context, Insta360PanoRenderer renderer, String filePath){
        Data data = ExtraDataOperator.getInstace().getData(filePath);
        if (data != null) {
            // The beauty filter uses its own key, so it lives next to the style pass and neither
            // setter removes the other.
            GPUImageFilter filterEntity = FilterNameUtils.getFilterByName(context, data.getExtraData().getBefilter());
            setBeautyFilter(filterEntity, context, renderer, filePath);
        }
    }

    /**
     * 美颜滤镜
     */
    public static void setBeautyFilter(GPUImageFilter filterEntity, Context context, Insta360PanoRenderer renderer, String filePath){
        renderer.internalOfferTask(new Runnable() {
            @Override
            public void run() {
                IPostProcessingComponent lookupPass = renderer.getPostProcessingManager().removeComponent(BEAUTY_FILTER_NAME);
                if (lookupPass != null) lookupPass.onDestroy();
                if (filterEntity != null) {
                    //附上美颜滤镜
                    RajawaliFilterAdapter filterAdapter = new RajawaliFilterAdapter(renderer, filterEntity);
                    filterAdapter.setName(BEAUTY_FILTER_NAME);
                    renderer.getPostProcessingManager().addPass(filterAdapter);
                }
            }
        });
    }

    /**
     * 拍摄是否开启抗抖动
     */
    public static boolean isAntishakeDefault(String filePath){
        PBExtraDataOperator operator = new PBExtraDataOperator(filePath);
        boolean isApply = false;
        if (operator != null) {
            PBExtraData pbExtraData = null;
            try {
                // An IOException is printed and treated as no data, so the result is false unless
                // gyrodata.isApply is set.
                pbExtraData = operator.getPBExtraData();
            } catch (IOException e) {
                e.printStackTrace();
            }
            isApply = pbExtraData != null ? pbExtraData.gyrodata.isApply : false;
        }
        return isApply;
    }

    /**
     * True whenever the protobuf extra data could be read, whatever its isApply flag says.
     */
    public static boolean hasAntiShakeData(String filePath){
        PBExtraDataOperator operator = new PBExtraDataOperator(filePath);
        PBExtraData pbExtraData = null;
        try {
            pbExtraData = operator.getPBExtraData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pbExtraData != null;
    }

    /**
     * 默认抗抖动状态
     */
    public static void enableAntishakeDefault(final Insta360PanoRenderer renderer, String filePath, VideoAntiShakeController videoAntiShakeController){
        PBExtraDataOperator operator = new PBExtraDataOperator(filePath);
        if (operator != null) {
            PBExtraData pbExtraData = null;
            try {
                pbExtraData = operator.getPBExtraData();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the data could not be read, nothing is queued and the controller keeps its
            // earlier state.
            if (pbExtraData != null) {
                enableAntishake(pbExtraData.gyrodata.isApply, renderer, filePath, videoAntiShakeController);
            }
        }
    }

    /**
     * 抗抖动状态设置
     */
    public static void enableAntishake(final boolean isEnabled, final Insta360PanoRenderer renderer,
                                       String filePath, final VideoAntiShakeController antiShakeController){
        renderer.internalOfferTask(new Runnable() {
            @Override
            public void run() {
                // The model is rebuilt from the current source before the controller is attached.
                // A spherical model gives the controller layer 1, a planar model gives it the
                // model itself, and any other model type sets no holders.
                renderer.getRenderModel().buildModel(renderer, renderer.getSourceManager().getCurrentSource());
                if (renderer.getRenderModel() instanceof SphericalRenderModel) {
                    antiShakeController.setHolders(renderer.getRenderModel().getLayerAt(1));
                }else if (renderer.getRenderModel() instanceof PlanarRenderModel) {
                    antiShakeController.setHolders(renderer.getRenderModel());
                }
                antiShakeController.setEnabled(isEnabled);
                // Added under the controller's simple class name; when disabled, layer 1 is reset
                // to a new Quaternion so no stabilizing rotation lingers on it.
                renderer.getControllerManager().addController(VideoAntiShakeController.class.getSimpleName(), antiShakeController);
                if (!isEnabled) {
                    renderer.getRenderModel().getLayerAt(1).setOrientation(new Quaternion());
                }
            }
        });
    }

    /**
     * 默认去色散状态
     */
    public static boolean isRemovePurpleBoundaryDefault(String filePath){
        Data data = ExtraDataOperator.getInstace().getData(filePath);
        if (data != null) {
            Data.ExtraData extraData = data.getExtraData();
            if (extraData != null) {
                // Missing data or missing ExtraData both give false.
                return extraData.isRmPurple();
            }
        }
        return false;
    }

    /**
     * 默认去色散状态设置
     */
    public static void enableRemovePurpleBoundaryDefault(Insta360PanoRenderer renderer, String filePath){
        Data data = ExtraDataOperator.getInstace().getData(filePath);
        if (data != null) {
            Data.ExtraData extraData = data.getExtraData();
            if (extraData != null) {
                boolean isRemovePurpleBoundary = extraData.isRmPurple();
                enableRemovePurpleBoundary(isRemovePurpleBoundary, renderer, filePath);
            }
        }
    }

    /**
     * 去色散状态设置
     */
    public static void enableRemovePurpleBoundary(final boolean isEnabled, final Insta360PanoRenderer renderer, String filePath){
        renderer.internalOfferTask(new Runnable() {
            @Override
            public void run() {
                // The old pass is removed and destroyed first so only one copy exists. The new one
                // goes in at position 1 of the chain rather than being appended like the filter
                // passes.
                IPostProcessingComponent purplePass = renderer.getPostProcessingManager().removeComponent(REMOVE_PURPLE_BOUNDARY_NAME);
                if (purplePass != null) purplePass.onDestroy();
                if (isEnabled) {
                    RmPurplePass purplePass1 = new RmPurplePass(renderer.getId());
                    purplePass1.setName(REMOVE_PURPLE_BOUNDARY_NAME);
                    renderer.getPostProcessingManager().insertPass(1, purplePass1);
                }
            }
        });
    }

    /**
     * 是否开启陀螺仪头部跟踪
     */
    public static void enableHeadTracker(boolean isHeadTrackerEnabled, GestureController gestureController, HeadTrackerController headTrackerController){
        // Head tracking and vertical dragging exclude each other. Turning tracking on disables
        // vertical gestures and resets the gesture holders; turning it off does the reverse and
        // resets the tracker's holders.
        if (isHeadTrackerEnabled) {
            gestureController.setVerticalEnabled(false);
            headTrackerController.setEnabled(true);
            gestureController.resetHolders();
        }else {
            gestureController.setVerticalEnabled(true);
            headTrackerController.setEnabled(false);
            headTrackerController.resetHolders();
        }
    }

    /**
     * 是否开启VR模式
     */
    public static void enableVRMode(boolean isVRModelEnabled, Activity mainActivity, boolean isHeadTrackerEnabled,
                                    Insta360PanoRenderer renderer, GestureController gestureController, HeadTrackerController headTrackerController, int screenOrientation){
        // Both branches cast the render screen to DoubleScreen, so it must be one;
        // setSingle(false) takes it out of single mode.
        if (isVRModelEnabled) {
            //VR 模式回正
            renderer.getRenderModel().getLayerAt(0).setOrientation(new Quaternion());
            ((DoubleScreen) renderer.getRenderScreen()).setSingle(false);
            // Head tracking is forced on here no matter what isHeadTrackerEnabled says; that flag
            // only takes effect when leaving VR.
            enableHeadTracker(true, gestureController, headTrackerController);

            //vr模式下强制横屏
            headTrackerController.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        } else {
            ((DoubleScreen) renderer.getRenderScreen()).setSingle(true);
            enableHeadTracker(isHeadTrackerEnabled, gestureController, headTrackerController);

            //退出vr模式恢复初始屏幕方向
            headTrackerController.setScreenOrientation(screenOrientation);
            // The tracker and the activity both get the caller's saved orientation, so they agree
            // again after VR.
            mainActivity.setRequestedOrientation(screenOrientation);
        }
    }

    /**
     * 设置渲染特效模式
     */
    public static void setEffectStrategy(Insta360PanoRenderer renderer, IRenderEffectStrategy iRenderEffectStrategy) {
        // The change goes through the renderer's animated switch rather than taking effect
        // instantly.
        renderer.setRenderEffectStrategyWithAnimation(iRenderEffectStrategy);
    }
}
