/*
 * Runs render exports of a source file through ExportManager and reports them as EventBus progress
 * and result events, keyed by an event id the caller chooses. Each export creates an ExportInfo
 * entry in mExportInfoMap, builds a TemplateRequest (one animated output) or a Request per output
 * path (run one after another), enqueues it, and stores the returned export id in that entry.
 * Listener callbacks act only while the map holds the entry and its id matches, so removing the
 * entry, as stopExport and the terminal callbacks do, silences later callbacks and ends a chain.
 * Outputs that already exist on disk are reported as done without rendering.
 */
package com.melsatra.elecom.service;

import android.graphics.Color;
import android.view.animation.Interpolator;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.event.AirExportProgressEvent;
import com.melsatra.elecom.event.AirExportResultEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.service.share.ExportParams;
import com.melsatra.elecom.service.share.export.TemplateAnimation;
import com.melsatra.elecom.service.work.LogoManager;
import com.melsatra.elecom.ui.setting.logo.Logo;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.StrKit;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.insta360.arutils.source.SourceFactory;
import com.melsatra.insta360.arutils.utils.ExtraDataOperator;
import com.melsatra.insta360.export.services.ExportManager;
import com.melsatra.insta360.export.services.OnExportListener;
import com.melsatra.insta360.export.services.Request;
import com.melsatra.insta360.export.services.TemplateRequest;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.controller.gyro.CImageGyroController;
import com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation.AnimationState;
import com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation.FramePropertySwitchAnimation;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalModel;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalStitchModel;
import com.melsatra.insta360.sdk.render.renderer.model.sticker.StickerFactory;
import com.melsatra.insta360.sdk.render.renderer.model.sticker.StickerInfo;

import java.io.File;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.rajawali3d.math.Matrix4;

public class AirExportManager {

    public static final int EXPORT_FACEBOOK_FILE_HEIGHT_LOW = 960;
    public static final int EXPORT_FACEBOOK_FILE_HEIGHT_MIDDLE = 1280;
    public static final int EXPORT_FACEBOOK_FILE_HEIGHT_HIGH = 1504;
    public static final int EXPORT_LOCAL_BITRATE_SCALE = 5;

    public static final int EXPORT_DEFAULT_FILE_HEIGHT = 720;
    public static final int EXPORT_DEFAULT_BITRATE_SCALE = 3;
    public static final int EXPORT_DEFAULT_FPS = 30;
    public static final int EXPORT_DEFAULT_DURATION = 9800;
    public static final int EXPORT_DEFAULT_THUMBNAIL_WIDTH = 512;
    public static final int EXPORT_DEFAULT_THUMBNAIL_HEIGHT = 512;

    private static final Logger slogger = Logger.getLogger(AirNetworkManager.class);

    private static AirExportManager mInstance = null;


    private AirApplication mAirApplication;

    /**
     * Per-event record of the running export; both fields stay null from creation until enqueue
     * returns, and in a multi-output export they are overwritten for each item.
     */
    public class ExportInfo {
        /**
         * Export manager.
         */
        public ExportManager mExportManager;

        /**
         * Id of export.
         */
        public String mExportId;
    }

    /**
     * Keyed by the caller's event id; an entry's presence marks the export as live, and its
     * absence makes every listener callback for that event return early.
     */
    private LinkedHashMap<Integer, ExportInfo> mExportInfoMap;

    public static AirExportManager getInstance() {
        if (mInstance == null) mInstance = new AirExportManager();
        return mInstance;
    }

    private AirExportManager() {
        mAirApplication = AirApplication.getInstance();
        mExportInfoMap = new LinkedHashMap<>();
    }

    /**
     * Exports one animated video from mSourcePath to mFilePaths[0], reading only index 0 of the
     * width and height arrays and always reporting item index 0.
     */
    public void startExportTemplateAnimation(final int eventId, final ExportParams exportParams) {
        final String inputPath = exportParams.mSourcePath;
        final String outputPath = exportParams.mFilePaths[0];

        File file = new File(outputPath);
        // The entry is added before the existence check so stopExport can find it; the
        // existing-file branch removes it right after posting.
        mExportInfoMap.put(eventId, new ExportInfo());

        // An existing output counts as finished: a success result with error code 0 is posted and
        // nothing is rendered.
        if (file.exists()) {
            final AirExportResultEvent exportResultEvent = new AirExportResultEvent(eventId);
            exportResultEvent.setErrorCode(0);
            exportResultEvent.setExportParams(exportParams);
            exportResultEvent.setItemIndex(0);
            EventBus.getDefault().post(exportResultEvent);
            mExportInfoMap.remove(eventId);

        } else {
            File dir = new File(outputPath).getParentFile();
            if (!dir.exists()) dir.mkdirs();

            final TemplateAnimation.TemplateAnimationType type = exportParams.mTemplateAnimationType;
            int width = exportParams.mFileWidths[0];
            int height = exportParams.mFileHeights[0];
            int bitrate = exportParams.mBitrate;
            int duration = exportParams.mDuration;
            int fps = exportParams.mFps;

            TemplateRequest request;
            // Sources whose data reports an offset go through the stitching sphere model; all
            // others use the plain sphere model.
            if (SourceFactory.create(inputPath).hasOffset()) {
                request = new TemplateRequest(SphericalStitchModel.class);
            } else {
                request = new TemplateRequest(SphericalModel.class);
            }

            request.setInput(inputPath);
            request.setOutput(outputPath);
            request.setHeight(height);
            request.setWidth(width);
            request.setBitrate(bitrate);
            request.setDuration(duration);
            request.setFps(fps);
            // Seamless rendering defaults to on when the setting has never been stored.
            request.setUseSeamless(AppValue.getAsBoolean(AppValue.KEY.SETTING_SEAMLESS, true));
            request.setForegroundTask(true);
            request.setNotificationTitle(StrKit.getString(R.string.app_name));
            request.setNotificationContent(StrKit.getString(R.string.exporting));

            // Without stored extra data for the input, neither orientation matrix is set.
            ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(inputPath);
            if (data != null) {
                // When gyro is enabled, the gyro quaternion becomes the post matrix; the saved
                // Euler view angles become the pre matrix whenever data exists.
                if (data.getExtraData().isGyroEnabled()) {
                    CImageGyroController controller = new CImageGyroController(data.getInfo().getGyro().getGyro());
                    Matrix4 post = controller.getGyroQuaternion().toRotationMatrix();
                    request.setPostMatrix(post);
                }
                Matrix4 pre = GestureController.getMatrixFromEuler(data.getExtraData().getEuler());
                request.setPreMatrix(pre);
            }

            // Interpolator i drives the move from state i to state i+1, so the state array must
            // hold at least one more entry than the interpolator array or the loop below throws
            // ArrayIndexOutOfBoundsException.
            final AnimationState[] animationStates = TemplateAnimation.getAnimationStates(type);
            Interpolator[] interpolators = TemplateAnimation.getInterpolators(type);

            // JPEG inputs get no logo sticker.
            if (!SystemUtils.isJpeg(inputPath)) {
                Logo logo = LogoManager.getInstance().getCurrentLogo();
                StickerInfo stickerInfo;
                // Custom logos keep their rotation and alpha, with the angle scaled by 0.65 and
                // truncated, so an angle of 40 becomes 26; built-in logos use their resource id
                // with the fixed values 32 and 0.
                if (logo.isCustomLogo()) {
                    stickerInfo = StickerFactory.createStickerInfo(logo.getLogoId(),
                            (int) (logo.getAngle() * 0.65),
                            logo.getRotation(), logo.getAlpha(), true);
                } else {
                    stickerInfo = StickerFactory.createStickerInfo(logo.getLogoResId(), 32, 0, true);
                }

                request.setSticker(stickerInfo);
            }

            for (int i = 0; i < interpolators.length; i++) {
                FramePropertySwitchAnimation animation = new FramePropertySwitchAnimation(animationStates[i],
                        animationStates[i + 1]);

                animation.setInterpolator(interpolators[i]);
                request.getFrameAnimations().add(animation);
            }

            // A fresh ExportManager per export, registered here and unregistered only in the
            // complete, error and cancel callbacks.
            ExportManager exportManager = new ExportManager(mAirApplication);
            exportManager.register();
            exportManager.setOnExportListener(new OnExportListener() {
                @Override
                public void onProgress(String exportId, int progress) {
                    // Progress that arrives before enqueue stores the id, or after the entry was
                    // removed, is dropped by this check.
                    ExportInfo exportInfo = mExportInfoMap.get(eventId);
                    if (exportInfo == null ||
                            !exportId.equals(exportInfo.mExportId)) return;

                    final AirExportProgressEvent exportProgressEvent = new AirExportProgressEvent(eventId);
                    exportProgressEvent.setErrorCode(0);
                    exportProgressEvent.setExportParams(exportParams);
                    exportProgressEvent.setProgress(progress);
                    exportProgressEvent.setItemIndex(0);
                    EventBus.getDefault().post(exportProgressEvent);
                }

                @Override
                public void onComplete(String exportId) {
                    ExportInfo exportInfo = mExportInfoMap.get(eventId);
                    if (exportInfo == null ||
                            !exportId.equals(exportInfo.mExportId)) return;

                    final AirExportResultEvent exportResultEvent = new AirExportResultEvent(eventId);
                    exportResultEvent.setErrorCode(0);
                    exportResultEvent.setExportParams(exportParams);
                    exportResultEvent.setItemIndex(0);
                    EventBus.getDefault().post(exportResultEvent);

                    // Unregistering and removing the entry closes the export; any later callback
                    // for this event then finds no entry.
                    exportInfo.mExportManager.unregister();
                    mExportInfoMap.remove(eventId);
                }

                @Override
                public void onError(String exportId, int errorCode) {
                    ExportInfo exportInfo = mExportInfoMap.get(eventId);
                    if (exportInfo == null ||
                            !exportId.equals(exportInfo.mExportId)) return;

                    final AirExportResultEvent exportResultEvent = new AirExportResultEvent(eventId);
                    // The engine's own error code is passed through setError alongside the
                    // app-level failure code.
                    exportResultEvent.setErrorCode(AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_FAIL);
                    exportResultEvent.setError(errorCode);
                    exportResultEvent.setExportParams(exportParams);
                    exportResultEvent.setItemIndex(0);
                    EventBus.getDefault().post(exportResultEvent);

                    exportInfo.mExportManager.unregister();
                    mExportInfoMap.remove(eventId);
                }

                @Override
                public void onCancel(String exportId) {
                    ExportInfo exportInfo = mExportInfoMap.get(eventId);
                    if (exportInfo == null ||
                            !exportId.equals(exportInfo.mExportId)) return;

                    final AirExportResultEvent exportResultEvent = new AirExportResultEvent(eventId);
                    exportResultEvent.setErrorCode(AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_CANCEL);
                    exportResultEvent.setExportParams(exportParams);
                    exportResultEvent.setItemIndex(0);
                    EventBus.getDefault().post(exportResultEvent);

                    exportInfo.mExportManager.unregister();
                    mExportInfoMap.remove(eventId);
                }

                @Override
                public void onFileSizeChanged(String exportId, String filePath, long filesize) {

                }
            });

            // enqueue returns the id that the callbacks are matched against; it is stored in the
            // entry created at the start.
            String exportId = exportManager.enqueue(request);

            ExportInfo exportInfo = mExportInfoMap.get(eventId);
            exportInfo.mExportManager = exportManager;
            exportInfo.mExportId = exportId;
        }
    }

    /**
     * Starts a multi-output export at the first output path.
     */
    public void startExportGeneral(int eventId, ExportParams exportParams) {
        startExportGeneral(eventId, exportParams, 0);
    }

    /**
     * Exports the output at index, then on success moves on to index + 1 until the last path,
     * reporting each item with its index. Only index 0 creates the map entry and later items reuse
     * it, so a stopExport between items removes it and stops the chain. The per-item arrays
     * (widths, heights, types, extra matrices, fovs, distances) are read at the same index and
     * must be at least as long as mFilePaths.
     */
    public void startExportGeneral(final int eventId, final ExportParams exportParams, final int index) {
        final String outputs[] = exportParams.mFilePaths;
        final String output = outputs[index];

        File file = new File(outputs[index]);
        if (index == 0) mExportInfoMap.put(eventId, new ExportInfo());

        // Existing outputs are skipped: success is posted for this index and the next starts
        // immediately. With three paths where the first two exist, two results are posted and
        // rendering begins at index 2.
        if (file.exists()) {
            final AirExportResultEvent exportResultEvent = new AirExportResultEvent(eventId);
            exportResultEvent.setErrorCode(0);
            exportResultEvent.setExportParams(exportParams);
            exportResultEvent.setItemIndex(index);
            EventBus.getDefault().post(exportResultEvent);

            if (mExportInfoMap.get(eventId) != null) {
                if (index < outputs.length - 1) {
                    startExportGeneral(eventId, exportParams, index + 1);
                } else {
                    mExportInfoMap.remove(eventId);
                }
            }
        } else {
            File dir = new File(output).getParentFile();
            if (!dir.exists()) dir.mkdirs();

            String input = exportParams.mSourcePath;
            int width = exportParams.mFileWidths[index];
            int height = exportParams.mFileHeights[index];
            // The per-item file type selects the Request kind; bitrate and quality are shared by
            // all items.
            int type = exportParams.mFileTypes[index];
            int bitrate = exportParams.mBitrate;
            Matrix4 matrix = exportParams.mExtraMatrixs[index];
            double fov = exportParams.mFovs[index];
            double distance = exportParams.mDistances[index];
            int quality = exportParams.mQuality;

            Request request = new Request(type);
            request.setInput(input);
            request.setOutput(output);
            request.setHeight(height);
            request.setWidth(width);
            request.setBitrate(bitrate);
            request.setColor(Color.WHITE);
            request.setFov(fov);
            request.setDistance(distance);
            request.setQuality(quality);
            request.setUseSeamless(AppValue.getAsBoolean(AppValue.KEY.SETTING_SEAMLESS, true));
            request.setForegroundTask(true);
            request.setNotificationTitle(StrKit.getString(R.string.app_name));
            request.setNotificationContent(StrKit.getString(R.string.exporting));

            ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(input);
            if (data != null) {
                if (data.getExtraData().isGyroEnabled()) {
                    CImageGyroController controller = new CImageGyroController(data.getInfo().getGyro().getGyro());
                    Matrix4 post = controller.getGyroQuaternion().toRotationMatrix();
                    request.setPostMatrix(post);
                }
                // Only items with an extra matrix get a pre matrix: the saved Euler matrix
                // multiplied by that item's matrix.
                if (matrix != null) {
                    Matrix4 pre = GestureController.getMatrixFromEuler(data.getExtraData().getEuler());
                    request.setPreMatrix(pre.multiply(matrix));
                }
            }

            // No logo is added for JPEG inputs or for inputs SystemUtils flags as 3K MP4.
            if (!SystemUtils.is3KMp4(input) && !SystemUtils.isJpeg(input)) {
                Logo logo = LogoManager.getInstance().getCurrentLogo();
                StickerInfo stickerInfo;
                if (logo.isCustomLogo()) {
                    stickerInfo = StickerFactory.createStickerInfo(logo.getLogoId(),
                            (int) (logo.getAngle() * 0.65),
                            logo.getRotation(), logo.getAlpha(), true);
                } else {
                    stickerInfo = StickerFactory.createStickerInfo(logo.getLogoResId(), 32, 0, true);
                }

                request.setSticker(stickerInfo);
            }

            ExportManager exportManager = new ExportManager(mAirApplication);
            exportManager.register();
            exportManager.setOnExportListener(new OnExportListener() {
                @Override
                public void onProgress(String exportId, int progress) {
                    ExportInfo exportInfo = mExportInfoMap.get(eventId);
                    if (exportInfo == null ||
                            !exportId.equals(exportInfo.mExportId)) return;

                    // JPEG outputs post no progress events, only their final result.
                    if (!SystemUtils.isJpeg(outputs[index])) {
                        final AirExportProgressEvent exportProgressEvent = new AirExportProgressEvent(eventId);
                        exportProgressEvent.setErrorCode(0);
                        exportProgressEvent.setExportParams(exportParams);
                        exportProgressEvent.setItemIndex(index);
                        exportProgressEvent.setProgress(progress);
                        EventBus.getDefault().post(exportProgressEvent);
                    }
                }

                @Override
                public void onComplete(String exportId) {
                    ExportInfo exportInfo = mExportInfoMap.get(eventId);
                    if (exportInfo == null ||
                            !exportId.equals(exportInfo.mExportId)) return;

                    final AirExportResultEvent exportResultEvent = new AirExportResultEvent(eventId);
                    exportResultEvent.setErrorCode(0);
                    exportResultEvent.setExportParams(exportParams);
                    exportResultEvent.setItemIndex(index);
                    EventBus.getDefault().post(exportResultEvent);

                    // This item's manager is unregistered before the next item creates its own.
                    exportInfo.mExportManager.unregister();

                    // If the entry is still present, the next output is started; after the last
                    // index the entry is removed, which closes the export.
                    if (mExportInfoMap.get(eventId) != null) {
                        if (index < outputs.length - 1) {
                            startExportGeneral(eventId, exportParams, index + 1);
                        } else {
                            mExportInfoMap.remove(eventId);
                        }
                    }
                }

                @Override
                public void onError(String exportId, int errorCode) {
                    ExportInfo exportInfo = mExportInfoMap.get(eventId);
                    if (exportInfo == null ||
                            !exportId.equals(exportInfo.mExportId)) return;

                    final AirExportResultEvent exportResultEvent = new AirExportResultEvent(eventId);
                    // Failure posts the same app-level code as the template path, with the engine
                    // code in setError, and ends the whole chain.
                    exportResultEvent.setErrorCode(AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_FAIL);
                    exportResultEvent.setError(errorCode);
                    exportResultEvent.setExportParams(exportParams);
                    exportResultEvent.setItemIndex(index);
                    EventBus.getDefault().post(exportResultEvent);

                    exportInfo.mExportManager.unregister();
                    mExportInfoMap.remove(eventId);
                }

                @Override
                public void onCancel(String exportId) {
                    ExportInfo exportInfo = mExportInfoMap.get(eventId);
                    if (exportInfo == null ||
                            !exportId.equals(exportInfo.mExportId)) return;

                    final AirExportResultEvent exportResultEvent = new AirExportResultEvent(eventId);
                    // Cancellation of any item ends the whole chain, not just that item.
                    exportResultEvent.setErrorCode(AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_CANCEL);
                    exportResultEvent.setExportParams(exportParams);
                    exportResultEvent.setItemIndex(index);
                    EventBus.getDefault().post(exportResultEvent);

                    exportInfo.mExportManager.unregister();
                    mExportInfoMap.remove(eventId);
                }

                @Override
                public void onFileSizeChanged(String exportId, String filePath, long filesize) {

                }
            });

            // For items after the first, this overwrites the finished item's manager and id in the
            // shared entry.
            String exportId = exportManager.enqueue(request);

            ExportInfo exportInfo = mExportInfoMap.get(eventId);
            exportInfo.mExportManager = exportManager;
            exportInfo.mExportId = exportId;
        }
    }

    /**
     * Cancels the running item if a manager was stored, then removes the entry whether or not one
     * existed, so later callbacks for this event are ignored and a multi-output chain does not
     * advance.
     */
    public void stopExport(int eventId) {

        ExportInfo exportInfo = mExportInfoMap.get(eventId);
        if (exportInfo != null && exportInfo.mExportManager != null) exportInfo.mExportManager.cancel(exportInfo.mExportId);
        mExportInfoMap.remove(eventId);
    }
}
