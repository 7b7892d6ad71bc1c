/*
 * Base share target: it holds one sharing destination's identity and takes a share through export,
 * an optional upload and the final hand-off, reporting each step as EventBus events keyed by an
 * event id. Callers ask getShareFileInfo which files to export, call startExport, then on the
 * export result call startUpload and then share; getShareWay decides between creating a post from
 * uploaded files, handing files to another app, moving them to the gallery, or a custom path. A
 * single mProgress field holds the overall 0–100 percentage; for a panorama video, export fills
 * 0–40 for real and 40–80 with a timed fake bar, the original upload fills 80–90 and the
 * thumbnails 90–100. The instance subscribes itself to EventBus when built and filters export
 * events by the last started mEventId, so each instance tracks one export at a time. Capability
 * checks here return false, and hooks such as shareLinkToPlatform and shareToCustom are empty.
 */
package com.melsatra.elecom.service.share.target;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.melsatra.elecom.R;
import com.melsatra.elecom.api.apiresult.share.CreatePostResultData;
import com.melsatra.elecom.api.packapi.ShareApi;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.event.AirExportProgressEvent;
import com.melsatra.elecom.event.AirExportResultEvent;
import com.melsatra.elecom.event.AirLoginEvent;
import com.melsatra.elecom.event.AirShareTargetExportResultEvent;
import com.melsatra.elecom.event.AirShareTargetOverAllProgressEvent;
import com.melsatra.elecom.event.AirShareTargetShareResultEvent;
import com.melsatra.elecom.event.AirShareTargetUploadResultEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.SharePost;
import com.melsatra.elecom.model.Work;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.model.share.ShareFileInfo;
import com.melsatra.elecom.service.AirExportManager;
import com.melsatra.elecom.service.AirLanguageManager;
import com.melsatra.elecom.service.setting.selection_items.SelectionItem;
import com.melsatra.elecom.service.setting.selection_items.SelectionItem_image_share_quality;
import com.melsatra.elecom.service.share.ExportParams;
import com.melsatra.elecom.service.share.ExtraParam;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.ShareParamsWebSite;
import com.melsatra.elecom.service.share.ShareResourceUtils;
import com.melsatra.elecom.service.share.ShareType;
import com.melsatra.elecom.service.share.ShareWay;
import com.melsatra.elecom.service.user.LoginUser;
import com.melsatra.elecom.upload.OssSimpleUpload;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.FileKit;
import com.melsatra.elecom.util.StrKit;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.elecom.util.Utils;
import com.melsatra.insta360.export.exporter.ARComposerConfig;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.rajawali3d.math.Matrix4;

/**
 * 分享对象
 */
public class ShareTarget implements Serializable {

    public static Logger sLogger = Logger.getLogger(ShareTarget.class);

    /**
     * Holds the upload in flight; UploadFile and UploadThumbnails replace it for each file, so
     * stopUpload cancels whichever single file is being sent at that moment.
     */
    private OssSimpleUpload mOssWrapper;
    /**
     * Bound to the main looper, so fake progress ticks and their EventBus posts run on the UI
     * thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Event id of the latest startExport; export progress and result events with any other id are
     * ignored, and the events posted while handling an export reuse it.
     */
    protected int mEventId;

    /**
     * Overall progress from 0 to 100, written by real export progress, the fake ProgressRunnable
     * and the upload callbacks; the upload callbacks post only when their value exceeds it, so the
     * reported bar does not move backwards during upload.
     */
    protected int mProgress = 0;

    /**
     * Boxed so that null means not yet checked; isInstalled fills it once and then keeps returning
     * the cached answer.
     */
    protected Boolean mIsInstalled;

    private String id; // 唯一标识
    private Integer nameResId;
    private int iconRes;
    private String packagename;

    /**
     * Last fake runnable posted to mHandler; stopUpdatePhotoFakeProgress removes callbacks by this
     * reference.
     */
    protected Runnable mFakeProgressRunnable;

    private String installTip;
    private int platform;

    public ShareTarget(String id, Integer nameResId, int iconRes, String packagename, String installTip, int platform) {
        this.id = id;
        this.nameResId = nameResId;
        this.iconRes = iconRes;
        this.packagename = packagename;
        this.installTip = installTip;
        this.platform = platform;

        // Registering on the default bus lets the @Subscribe export handlers below receive events;
        // the isRegistered guard is needed because EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public String getId() {
        return id;
    }

    /**
     * Looks up nameResId through StrKit on every call instead of caching the text.
     */
    public String getName() {
        return StrKit.getString(nameResId);
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getAppPackageName() {
        return packagename;
    }

    public String getInstallTip() {
        return installTip;
    }

    public int getPlatform() {
        return platform;
    }

    /**
     * 是否支持分享普通图片
     */
    public boolean isSupportPlainPhoto() {
        return false;
    }

    /**
     * 是否支持分享普通视频
     */
    public boolean isSupportPlainVideo() {
        return false;
    }

    /**
     * 是否支持分享链接
     */
    public boolean isSupportLink() {
        return false;
    }

    /**
     * true: use magic ball thumb
     * false: use little star thumb
     */
    public boolean useBallThumb() {
        return false;
    }

    /**
     * 是否被安装
     */
    public boolean isInstalled() {
        // Checked only on the first call; an app installed or removed later is not noticed by this
        // instance.
        if (mIsInstalled == null) {
            mIsInstalled = Utils.isPackageAvailable(AirApplication.getInstance(), getAppPackageName());
        }
        return mIsInstalled;
    }

    /**
     * 不同分享对象支持的不同分享类型
     *
     * @param isPhoto true:图片 false:视频
     */
    public List<ShareType> getShareTypeTypes(boolean isPhoto) {
        // Types are returned in insertion order. In this class all three isSupport methods return
        // false, so the list is empty. For a photo, plain-video support yields TEMPLATE_ANIMATION,
        // link support yields PANORAMA360 and plain-photo support yields LITTLE_STAR. For a video,
        // only link and plain-video support count.
        List<ShareType> list = new ArrayList<>();
        if (isPhoto) {
            if (isSupportPlainVideo()) {
                list.add(ShareType.TEMPLATE_ANIMATION);
            }
            if (isSupportLink()) {
                list.add(ShareType.PANORAMA360);
            }
            if (isSupportPlainPhoto()) {
                list.add(ShareType.LITTLE_STAR);
            }
        } else {
            if (isSupportLink()) {
                list.add(ShareType.PANORAMA360);
            }
            if (isSupportPlainVideo()) {
                list.add(ShareType.LITTLE_STAR);
            }
        }
        return list;
    }

    /**
     * 不同分享对象支持的不同分享类型的额外参数类型
     *
     * @param isPhoto true:图片 false:视频
     */
    public List<ExtraParam> getExtraParamTypes(ShareType shareType, boolean isPhoto) {
        // TEMPLATE_ANIMATION always brings its template parameter, and PANORAMA360 brings a
        // description only when the target supports links. isPhoto is not consulted, and
        // LITTLE_STAR yields an empty list.
        List<ExtraParam> datas = new ArrayList<>();
        if (shareType == ShareType.TEMPLATE_ANIMATION) {
            datas.add(ExtraParam.TEMPLATE_ANIMATION);
        }
        if (isSupportLink() && shareType == ShareType.PANORAMA360) {
            datas.add(ExtraParam.DESCRIPTION);
        }
        return datas;
    }

    /**
     * 判断文件是否超出目标限制
     *
     * @param fileSize 文件大小
     * @param duration 时长
     */
    public boolean isOverLimit(int fileSize, long duration) {
        // The base implementation accepts any size and duration.
        return false;
    }

    /**
     * 获取分享对象对应的fileType, filePath, matrix, fov, distance
     *
     * @return ShareFileInfo
     */
    public ShareFileInfo getShareFileInfo(ShareParams shareParams) {
        // Builds five parallel lists in which index i describes one file to export: its composer
        // type, output path, view matrix, field of view and distance. Each case adds the same
        // number of entries to every list, which the copy loop below relies on because it walks
        // all of them by the size of fileTypes.
        ShareFileInfo shareFileInfo = new ShareFileInfo();
        ArrayList<Integer> fileTypes = new ArrayList<>();
        ArrayList<String> filePaths = new ArrayList<>();
        ArrayList<Matrix4> matrix4s = new ArrayList<>();
        ArrayList<Double> fovs = new ArrayList<>();
        ArrayList<Double> distances = new ArrayList<>();
        // TEMPLATE_ANIMATION gives one mp4. PANORAMA360 gives the main stitched file followed by
        // its thumbnails, three entries for a photo and four for a video. LITTLE_STAR gives one
        // file rendered with the caller's fov and distance.
        switch (shareParams.mShareType) {
            case TEMPLATE_ANIMATION:
                // For the template animation entry, -1 fills the type, fov and distance slots and
                // the matrix slot is null.
                fileTypes.add(-1);
                matrix4s.add(null);
                filePaths.add(getExportVideoPath() + SystemUtils.getFileNameMd5(shareParams, null, -1, -1) + ".mp4");
                fovs.add(-1d);
                distances.add(-1d);
                break;
            case PANORAMA360:
                if (shareParams.mIsPhoto) {
                    // 图片分享
                    fileTypes.add(ARComposerConfig.TYPE_STITCH_IMAGE);
                    fileTypes.add(ARComposerConfig.TYPE_LITTLE_STAR_IMAGE);
                    fileTypes.add(ARComposerConfig.TYPE_MAGIC_BALL_IMAGE);
                    fovs.add(-1d);
                    fovs.add(135d);
                    fovs.add(100d);
                    distances.add(-1d);
                    distances.add(750d);
                    distances.add(1044d);
                    // In this class getShareWay returns INSTA360 for every PANORAMA360 share, so
                    // the else branch is reached only when getShareWay is overridden. The INSTA360
                    // main file is named and exported without the extra matrix.
                    if (getShareWay(shareParams) == ShareWay.INSTA360) {
                        filePaths.add(getExportPhotoPath() + SystemUtils.getFileNameMd5(shareParams, null, -1, -1) + ".jpg");
                        matrix4s.add(null);
                    } else {
                        matrix4s.add(shareParams.mExtraMatrix);
                        filePaths.add(getExportPhotoPath() + SystemUtils.getFileNameMd5(shareParams, shareParams.mExtraMatrix, -1, -1) + ".jpg");
                    }
                    // Matrices for the two thumbnails are appended after the main entry's matrix,
                    // so indexes line up with fileTypes.
                    matrix4s.add(shareParams.mExtraMatrix);
                    matrix4s.add(shareParams.mExtraMatrix);
                    // Thumbnails go into their own subfolders, and the fov and distance given to
                    // the name builder match the values at indexes 1 and 2.
                    filePaths.add(getExportPhotoPath() + "thumbnail_little_star/" + SystemUtils.getFileNameMd5(shareParams, shareParams.mExtraMatrix, 135, 750) + ".jpg");
                    filePaths.add(getExportPhotoPath() + "thumbnail_magic_ball/" + SystemUtils.getFileNameMd5(shareParams, shareParams.mExtraMatrix, 100, 1044) + ".jpg");

                } else {
                    // 视频分享
                    fileTypes.add(ARComposerConfig.TYPE_STITCH_VIDEO);
                    fileTypes.add(ARComposerConfig.TYPE_LITTLE_STAR_IMAGE);
                    fileTypes.add(ARComposerConfig.TYPE_MAGIC_BALL_IMAGE);
                    fileTypes.add(ARComposerConfig.TYPE_STITCH_IMAGE);
                    fovs.add(-1d);
                    fovs.add(135d);
                    fovs.add(100d);
                    fovs.add(-1d);
                    distances.add(-1d);
                    distances.add(-1d);
                    distances.add(1100d);
                    distances.add(-1d);
                    if (getShareWay(shareParams) == ShareWay.INSTA360) {
                        filePaths.add(getExportVideoPath() + SystemUtils.getFileNameMd5(shareParams, null, -1, -1) + ".mp4");
                        matrix4s.add(null);
                    } else {
                        filePaths.add(getExportVideoPath() + SystemUtils.getFileNameMd5(shareParams, shareParams.mExtraMatrix, -1, -1) + ".mp4");
                        matrix4s.add(shareParams.mExtraMatrix);
                    }
                    // The little-star name uses distance -1, matching its distance slot, while the
                    // magic-ball name uses 1100.
                    filePaths.add(getExportVideoPath() + "thumbnail_little_star/" + SystemUtils.getFileNameMd5(shareParams, shareParams.mExtraMatrix, 135, -1) + ".jpg");
                    filePaths.add(getExportVideoPath() + "thumbnail_magic_ball/" + SystemUtils.getFileNameMd5(shareParams, shareParams.mExtraMatrix, 100, 1100) + ".jpg");
                    filePaths.add(getExportVideoPath() + "thumbnail_stitch/" + SystemUtils.getFileNameMd5(shareParams, shareParams.mExtraMatrix, -1, -1) + ".jpg");
                    matrix4s.add(shareParams.mExtraMatrix);
                    matrix4s.add(shareParams.mExtraMatrix);
                    matrix4s.add(shareParams.mExtraMatrix);
                }
                break;
            case LITTLE_STAR:
                if (shareParams.mIsPhoto) {
                    // The caller's fov and distance are used for rendering and are also passed to
                    // the file name builder.
                    fileTypes.add(ARComposerConfig.TYPE_LITTLE_STAR_IMAGE);
                    filePaths.add(getExportPhotoPath() + SystemUtils.getFileNameMd5(shareParams, shareParams.mExtraMatrix, shareParams.mFov, shareParams.mDistance) + ".jpg");
                    matrix4s.add(shareParams.mExtraMatrix);
                    fovs.add(shareParams.mFov);
                    distances.add(shareParams.mDistance);
                } else {
                    fileTypes.add(ARComposerConfig.TYPE_LITTLE_STAR_VIDEO);
                    filePaths.add(getExportVideoPath() + SystemUtils.getFileNameMd5(shareParams, shareParams.mExtraMatrix, shareParams.mFov, shareParams.mDistance) + ".mp4");
                    matrix4s.add(shareParams.mExtraMatrix);
                    fovs.add(shareParams.mFov);
                    distances.add(shareParams.mDistance);
                }
                break;
        }

        // ArrayList -> Primitive Type
        int[] resultFileTypes = new int[fileTypes.size()];
        String[] resultFilePaths = new String[filePaths.size()];
        Matrix4[] resultMatrix4s = new Matrix4[matrix4s.size()];
        double[] resultFovs = new double[fovs.size()];
        double[] resultDistances = new double[distances.size()];
        for (int i = 0; i < fileTypes.size(); i++) {
            resultFileTypes[i] = fileTypes.get(i);
            resultFilePaths[i] = filePaths.get(i);
            resultMatrix4s[i] = matrix4s.get(i);
            resultFovs[i] = fovs.get(i);
            resultDistances[i] = distances.get(i);
        }

        shareFileInfo.mFileTypes = resultFileTypes;
        shareFileInfo.mFilePaths = resultFilePaths;
        shareFileInfo.mMatrix4s = resultMatrix4s;
        shareFileInfo.mFovs = resultFovs;
        shareFileInfo.mDistances = resultDistances;
        return shareFileInfo;
    }

    /**
     * 获取照片导出路径
     */
    public String getExportPhotoPath() {
        // Built from the external storage root plus DIR_MAIN_EXPORT. The trailing slash lets
        // callers append a file name or a thumbnail subfolder directly.
        return Environment.getExternalStorageDirectory() + AppConstants.Constants.DIR_MAIN_EXPORT + "photo/";
    }

    /**
     * 获取视频导出路径
     */
    public String getExportVideoPath() {
        return Environment.getExternalStorageDirectory() + AppConstants.Constants.DIR_MAIN_EXPORT + "video/";
    }

    /**
     * 获取导出预设的高度
     *
     * @param localWork  本地作品(图片还是视频)
     * @param shareType  分享类型
     */
    public int getHeight(LocalWork localWork, ShareType shareType) {
        // get origin height
        int height = SystemUtils.getARMetadata(localWork.getUrl()).getHeight();

        if (localWork.isPhoto()) {
            // Photo
            // 1080P
            if (shareType == ShareType.TEMPLATE_ANIMATION && height > 1080) {
                height = 1080;
            }
        } else {
            // Video
            if (shareType == ShareType.PANORAMA360) {
                height = 720;
            } else {
                height = Math.min(height, 1080);
            }
        }
        return height;
    }

    /**
     * 获取导出预设的帧率
     */
    public int getFps() {
        return 30;
    }

    /**
     * 获取导出预设的质量（主要针对全景照片）
     *
     * @param localWork 本地作品(图片还是视频)
     * @param shareType 分享类型
     */
    public int getQuality(LocalWork localWork, ShareType shareType) {
        // Photo
        if (localWork.isPhoto() && shareType == ShareType.PANORAMA360) {
            // The item fetched by this id is cast to the share-quality selection type, and its
            // selected quality is returned for panorama photos.
            SelectionItem_image_share_quality selectionItem = (SelectionItem_image_share_quality) SelectionItem.getInstanceForId(18);
            return selectionItem.getSelectedQuality();
        }
        // Video
        return 100;
    }

    /**
     * 获取导出预设的视频比特率
     *
     * @param localWork  本地作品(图片还是视频)
     * @param shareType  分享类型
     * @param height     导出的视频高度
     * @param ratioWidth 宽高比的宽
     * @param ratioHeight 宽高比的高
     */
    public int getBitrate(LocalWork localWork, ShareType shareType, int height, int ratioWidth, int ratioHeight) {
        // Panorama uses a fixed value: 2 * 1024 * 1024 = 2097152.
        if (shareType == ShareType.PANORAMA360) {
            return 2 * 1024 * 1024;
        }
        // Otherwise the value scales with the square of the height and the aspect ratio, evaluated
        // left to right in int. For height 1080 at 16:9: 1080 * 1080 = 1166400, * 16 = 18662400, /
        // 9 = 2073600, * 3 = 6220800. The division step truncates.
        return height * height * ratioWidth / ratioHeight * 3;
    }

    /**
     * 开始导出（调用服务层接口）
     * @return eventId
     */
    public int startExport(int eventId, ExportParams exportParams) {
        // mEventId is set before the manager starts, so progress and result events for this id
        // pass the filter in the handlers below as soon as they arrive.
        switch (exportParams.mShareType) {
            case TEMPLATE_ANIMATION:
                sLogger.d("start export template animation");
                mEventId = eventId;
                AirExportManager.getInstance().startExportTemplateAnimation(eventId, exportParams);
                break;
            case PANORAMA360:
            case LITTLE_STAR:
            default:
                sLogger.d("start export general");
                mEventId = eventId;
                AirExportManager.getInstance().startExportGeneral(eventId, exportParams);
                break;
        }

        // 非视频类型导出的假进度条功能
        startUpdatePhotoFakeProgress(exportParams, mEventId);
        return mEventId;
    }

    /**
     * 停止导出
     */
    public void stopExport(int eventId) {
        // Stops the export and the fake bar together, so no further fake ticks are posted for it.
        AirExportManager.getInstance().stopExport(eventId);
        stopUpdatePhotoFakeProgress();
    }

    /**
     * 分享是否需要走网络环境
     */
    public boolean isShareNeedNetwork(ShareParams shareParams) {
        boolean result;
        // With the base getShareWay only INSTA360 or THIRD_PART_API occurs, so this returns true
        // unless a subclass changes the share way to LOCAL_TO_SHARE.
        switch (getShareWay(shareParams)) {
            case INSTA360:
            case CUSTOM:
            case THIRD_PART_API:
                result = true;
                break;
            case LOCAL_TO_SHARE:
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * 分享是否需要上传导出文件
     */
    public boolean isShareNeedUploadToInstaServer(ShareParams shareParams) {
        boolean result;
        // Only the INSTA360 way uploads exported files, matching the branch in startUpload.
        switch (getShareWay(shareParams)) {
            case INSTA360:
                result = true;
                break;
            case LOCAL_TO_SHARE:
            case THIRD_PART_API:
            case CUSTOM:
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * 开始上传导出的文件
     *
     * @return eventId
     */
    public int startUpload(int eventId, Activity activity, ShareParams shareParams) {
        // The export fake bar may still be ticking toward 80, so it is stopped before upload
        // progress takes over mProgress.
        stopUpdatePhotoFakeProgress();
        if (getShareWay(shareParams) == ShareWay.INSTA360) {
            sLogger.d("start upload file");
            UploadFile(eventId, activity, shareParams);
        } else {
            sLogger.d("no file upload");
            // Ways that do not upload post an immediate successful upload result with code 0, so
            // callers follow the same export, upload and share sequence for every target.
            AirShareTargetUploadResultEvent event = new AirShareTargetUploadResultEvent(eventId);
            event.setErrorCode(0);
            EventBus.getDefault().post(event);
        }
        return eventId;
    }

    /**
     * 停止上传
     */
    public void stopUpload(int eventId) {
        // Cancels only the wrapper held at this moment, and posts no event itself.
        if (mOssWrapper != null) {
            mOssWrapper.cancel();
        }
    }

    /**
     * 上传文件
     */
    public void UploadFile(final int eventId, final Activity activity, final ShareParams shareParams) {
        // 创建OSS简单上传对象
        mOssWrapper = new OssSimpleUpload(activity, shareParams.mUploadStorage.region, shareParams.mUploadStorage.appKey, shareParams.mUploadStorage.secretKey);
        // A new uploader is built from the region and keys in shareParams just above; the
        // callbacks are attached before uploadFile starts the transfer.
        mOssWrapper.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Maps the original file's upload onto 80–90. Halfway through, currentSize /
                // totalSize = 0.5 gives (int) 5 + 80 = 85. A value is posted only when it exceeds
                // mProgress, so repeated or lower values are dropped.
                int progress = (int) ((float) currentSize / totalSize * 10.0f) + 80;
                if (progress > mProgress) {
                    mProgress = progress;
                    AirShareTargetOverAllProgressEvent airShareTargetShareProgress = new AirShareTargetOverAllProgressEvent(eventId);
                    airShareTargetShareProgress.setProgress(mProgress);
                    EventBus.getDefault().post(airShareTargetShareProgress);
                }
            }
        });
        mOssWrapper.setSuccessCallback(new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                sLogger.d("upload origin file success");
                // 上传缩略图
                UploadThumbnails(eventId, activity, shareParams, 0);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                sLogger.d("upload origin file fail");
                AirShareTargetUploadResultEvent event = new AirShareTargetUploadResultEvent(eventId);
                // A failure reports the upload-fail code with NETWORK_ERROR as the detail, and no
                // thumbnail upload follows.
                event.setErrorCode(AppConstants.ErrorCode.SHARE_AS_LINK_UPLOAD_FAIL); // put failed
                event.setError(AppConstants.ErrorCode.NETWORK_ERROR);
                EventBus.getDefault().post(event);
            }
        });
        // 上传原文件
        sLogger.d("upload origin file");
        // The object key differs for photo and video originals; the local file is always
        // shareParams.mFilePath.
        if (shareParams.mIsPhoto) {
            mOssWrapper.uploadFile(shareParams.mUploadStorage.bucket, shareParams.mUploadItem.uploadKeys.origin_image, new File(shareParams.mFilePath));
        } else {
            mOssWrapper.uploadFile(shareParams.mUploadStorage.bucket, shareParams.mUploadItem.uploadKeys.origin_video, new File(shareParams.mFilePath));
        }
    }

    /**
     * 上传缩略图
     */
    private void UploadThumbnails(final int eventId, final Activity activity, final ShareParams shareParams, final int index) {
        // 创建OSS简单上传对象
        mOssWrapper = new OssSimpleUpload(activity, shareParams.mUploadStorage.region, shareParams.mUploadStorage.appKey, shareParams.mUploadStorage.secretKey);
        // Thumbnails are uploaded one at a time. Each success calls this method again with index +
        // 1, replacing mOssWrapper, until the last index posts the upload result. mThumbnailTypes
        // and mThumbnailPaths are read as parallel arrays at the same index.
        mOssWrapper.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Spreads 90–100 across the thumbnails, using int division of 10 by their count.
                // With three thumbnails, 10 / 3 = 3, so thumbnail 1 at half done gives 90 + 3 +
                // (int)(0.5 * 10 / 3) = 90 + 3 + 1 = 94.
                int progress = 90 + 10 / shareParams.mThumbnailPaths.length * index + (int) (((float) currentSize / (float) totalSize) * 10 / shareParams.mThumbnailPaths.length);
                if (progress > mProgress) {
                    mProgress = progress;
                    AirShareTargetOverAllProgressEvent airShareTargetShareProgress = new AirShareTargetOverAllProgressEvent(eventId);
                    airShareTargetShareProgress.setProgress(mProgress);
                    EventBus.getDefault().post(airShareTargetShareProgress);
                }
            }
        });
        mOssWrapper.setSuccessCallback(new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                sLogger.d("upload thumbnail file success");
                // Chains to the next thumbnail while any remain; the overall upload succeeds only
                // after the last one.
                if (index < shareParams.mThumbnailPaths.length - 1) {
                    // 继续上传缩略图
                    UploadThumbnails(eventId, activity, shareParams, index + 1);
                } else {
                    // 所有的缩略图都上传完成
                    AirShareTargetUploadResultEvent event = new AirShareTargetUploadResultEvent(eventId);
                    event.setErrorCode(0);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                sLogger.d("upload thumbnail file fail");
                // A thumbnail failure ends the chain and reports the same codes as a failure on
                // the original file.
                AirShareTargetUploadResultEvent event = new AirShareTargetUploadResultEvent(eventId);
                event.setErrorCode(AppConstants.ErrorCode.SHARE_AS_LINK_UPLOAD_FAIL); // put failed
                event.setError(AppConstants.ErrorCode.NETWORK_ERROR);
                EventBus.getDefault().post(event);
            }
        });

        String objectKey = null;
        // The composer type picks the upload key. The stitched image goes under the video preview
        // key, and any other type leaves the key null.
        switch (shareParams.mThumbnailTypes[index]) {
            case ARComposerConfig.TYPE_STITCH_IMAGE:
                objectKey = shareParams.mUploadItem.uploadKeys.video_preview; break;
            case ARComposerConfig.TYPE_LITTLE_STAR_IMAGE:
                objectKey = shareParams.mUploadItem.uploadKeys.star_image; break;
            case ARComposerConfig.TYPE_MAGIC_BALL_IMAGE:
                objectKey = shareParams.mUploadItem.uploadKeys.ball_image; break;
        }
        sLogger.d("upload thumbnail file");
        mOssWrapper.uploadFile(shareParams.mUploadStorage.bucket, objectKey, new File(shareParams.mThumbnailPaths[index]));
    }

    /**
     * 分享方式
     */
    public ShareWay getShareWay(ShareParams shareParams) {
        // 如果分享类型为全景，则调用InstaAPI；否则调用三方SDK
        return shareParams.mShareType == ShareType.PANORAMA360 ? ShareWay.INSTA360 : ShareWay.THIRD_PART_API;
    }

    /**
     * 分享
     */
    public void share(int eventId, Activity activity, ShareParams shareParams) {
        // Dispatches on the share way. CUSTOM reaches an empty hook here, and LOCAL_TO_SHARE moves
        // the exported file into the gallery.
        switch (getShareWay(shareParams)) {
            case INSTA360:
                shareToInsta360(eventId, activity, shareParams);
                break;
            case THIRD_PART_API:
                shareToThirdPartApi(eventId, activity, shareParams);
                break;
            case CUSTOM:
                shareToCustom(eventId, activity, shareParams);
                break;
            case LOCAL_TO_SHARE:
                shareToLocalToShare(eventId, activity, shareParams);
                break;
        }
    }

    protected void shareToInsta360(int eventId, Activity activity, ShareParams shareParams) {
        // Goes through shareAsLink, which creates a post on the server and then calls
        // shareLinkToPlatform, an empty hook in this class.
        shareAsLink(eventId, activity, shareParams);
    }

    protected void shareToThirdPartApi(int eventId, Activity activity, ShareParams shareParams) {
        // Hands the exported file itself to the target app, choosing image or video by mIsPhoto.
        shareAsResources(eventId, activity, shareParams);
    }

    protected void shareToCustom(int eventId, Activity activity, ShareParams shareParams) {

    }

    protected void shareToLocalToShare(int eventId, Activity activity, ShareParams shareParams) {
        removeToGallery(eventId, shareParams);
    }

    /**
     * 移动到相册
     */
    protected void removeToGallery(int eventId, ShareParams shareParams) {
        // 1. 拷贝到 DCIM
        File srcFile = new File(shareParams.mFilePath);
        // The destination folder is created if absent. The name is export_ plus the current millis
        // plus the source's extension, so repeated exports do not collide.
        File destFile = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        if (!destFile.exists()) {
            destFile.mkdirs();
        }
        destFile = new File(destFile, "export_" + System.currentTimeMillis() + "." + FileKit.getFileExtension(srcFile));
        // After the move, the source's whole parent folder is deleted, so the exported file must
        // sit in a folder that holds nothing else still needed.
        FileKit.moveFile(srcFile, destFile);

        // 2. 删除临时文件夹
        SystemUtils.fullDelete(srcFile.getParentFile());

        // 3. 加入相册
        SystemUtils.mediaCenterScanFile(destFile.getAbsolutePath());

        // Success is posted without checking the results of the move, delete or media scan.
        AirShareTargetShareResultEvent event = new AirShareTargetShareResultEvent(eventId);
        event.setErrorCode(0);
        EventBus.getDefault().post(event);
    }

    /**
     * 以分享链接形式分享
     */
    private void shareAsLink(int eventId, Activity activity, ShareParams shareParams) {
        sLogger.d("shareAsLink create post");

        // With no logged-in user the token stays null, and the post is created without one.
        LoginUser loginUser = LoginUser.getInstance();
        String userToken = null;
        if (loginUser != null) {
            userToken = loginUser.getUserToken();
        }

        SharePost sharePost = new SharePost();
        sharePost.title = shareParams.mTitle;
        sharePost.select = shareParams.isAllowUseAsRecommended;
        sharePost.work = Work.buildForUpload(shareParams);
        // Only the first two Euler angles are stored, truncated toward zero by the int cast: 12.9
        // becomes 12 and -3.7 becomes -3.
        double[] eulers = Utils.getEulersFromQuaternion(shareParams.mQuaternion);
        sharePost.work.rotate_x = (int) eulers[0];
        sharePost.work.rotate_y = (int) eulers[1];

        // Success continues to shareLinkToPlatform with the created post data. Both error
        // callbacks post a share result with the create-post-fail code; API errors carry the
        // server's code and message, and other failures carry NETWORK_ERROR.
        ShareApi.createPost(sharePost, userToken)
                .subscribe(new InstaApiSubscriber<CreatePostResultData>() {
                    @Override
                    public void onApiSuccess(CreatePostResultData data) {
                        sLogger.d("create post onApiSuccess");
                        shareLinkToPlatform(eventId, activity, data, shareParams);
                    }

                    @Override
                    public void onApiError(InstaApiError error) {
                        sLogger.d("create post onApiError");
                        AirShareTargetShareResultEvent event = new AirShareTargetShareResultEvent(eventId);
                        event.setErrorCode(AppConstants.ErrorCode.SHARE_AS_LINK_CREATE_POST_FAIL);  // create post failed
                        event.setError(error.errorCode);
                        event.setErrorMessage(error.errorMsg);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onPlainError(Throwable e) {
                        sLogger.d("create post onPlainError");
                        AirShareTargetShareResultEvent event = new AirShareTargetShareResultEvent(eventId);
                        event.setErrorCode(AppConstants.ErrorCode.SHARE_AS_LINK_CREATE_POST_FAIL);  // create post failed
                        event.setError(AppConstants.ErrorCode.NETWORK_ERROR);
                        EventBus.getDefault().post(event);
                    }
                });
    }

    /**
     * 以分享资源形式分享
     */
    protected void shareAsResources(int eventId, Activity activity, ShareParams shareParams) {
        if (shareParams.mIsPhoto) {
            shareImageAsResources(eventId, activity, shareParams);
        } else {
            shareVideoAsResources(eventId, activity, shareParams);
        }
    }

    protected void shareImageAsResources(final int eventId, final Activity activity, final ShareParams shareParams) {
        // Scans the exported file into the media store to get a content Uri for the other app,
        // then shares that Uri with this target's package. Success is posted right after exeShare
        // returns, not when the other app finishes.
        MediaScannerConnection.scanFile(activity, new String[]{shareParams.mFilePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                ShareResourceUtils.exeShare(activity, "", getAppPackageName(), uri, ShareResourceUtils.Type.Image);
                AirShareTargetShareResultEvent event = new AirShareTargetShareResultEvent(eventId);
                event.setErrorCode(0);
                EventBus.getDefault().post(event);
            }
        });
    }

    protected void shareVideoAsResources(final int eventId, final Activity activity, final ShareParams shareParams) {
        // Same flow as the image case, using the video resource type.
        MediaScannerConnection.scanFile(activity, new String[]{shareParams.mFilePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                ShareResourceUtils.exeShare(activity, "", getAppPackageName(), uri, ShareResourceUtils.Type.Video);
                AirShareTargetShareResultEvent event = new AirShareTargetShareResultEvent(eventId);
                event.setErrorCode(0);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * 分享链接到三方平台
     */
    protected void shareLinkToPlatform(int eventId, Activity activity, CreatePostResultData data, ShareParams shareParams) {

    }

    protected String getShareLinkTitle(CreatePostResultData data) {
        String title;
        // Returns data.title when the current language matches this literal, and data.title_en
        // otherwise.
        if (AirLanguageManager.getInstance().isCurrentLanguage("\u4e2d\u6587")) {
            title = data.title;
        } else {
            title = data.title_en;
        }
        return title;
    }

    public String getShareLinkThumbnailPath(ShareParams shareParams) {
        String thumbnailPath = null;
        // Walks every thumbnail type and keeps the last match, returning null when none matches;
        // useBallThumb chooses between magic-ball and little-star.
        if (useBallThumb()) {
            // 球状
            for (int i = 0; i < shareParams.mThumbnailTypes.length; i++) {
                if (shareParams.mThumbnailTypes[i] == ARComposerConfig.TYPE_MAGIC_BALL_IMAGE) {
                    thumbnailPath = shareParams.mThumbnailPaths[i];
                }
            }
        } else {
            // 小行星
            for (int i = 0; i < shareParams.mThumbnailTypes.length; i++) {
                if (shareParams.mThumbnailTypes[i] == ARComposerConfig.TYPE_LITTLE_STAR_IMAGE) {
                    thumbnailPath = shareParams.mThumbnailPaths[i];
                }
            }
        }
        return thumbnailPath;
    }

    protected void systemShareText(Activity activity, String title, String content) {
        // Joins title and content with a newline into one text extra, and setPackage limits the
        // send to this target's app.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/*");

        StringBuilder message = new StringBuilder();
        message.append(title).append("\n");
        message.append(content);

        intent.putExtra(Intent.EXTRA_TEXT, message.toString());
        intent.setPackage(getAppPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * 非视频类型导出进度条
     */
    protected void startUpdatePhotoFakeProgress(ExportParams exportParams, int eventId) {
        // Only JPEG exports get the bar, which runs from 0 toward 80 for both PANORAMA360 and
        // LITTLE_STAR; TEMPLATE_ANIMATION and video outputs rely on real progress events.
        if (SystemUtils.isJpeg(exportParams.mFilePaths[0])) {
            if (exportParams.mShareType.equals(ShareType.PANORAMA360)) {
                mFakeProgressRunnable = new ProgressRunnable(0, 80, eventId);
                mHandler.post(mFakeProgressRunnable);
            } else if (exportParams.mShareType.equals(ShareType.LITTLE_STAR)) {
                mFakeProgressRunnable = new ProgressRunnable(0, 80, eventId);
                mHandler.post(mFakeProgressRunnable);
            }
        }
    }

    /**
     * 关闭非视频类型的伪进度条
     */
    public void stopUpdatePhotoFakeProgress() {
        sLogger.d("stop progress");
        // Removes from the main handler only the runnable last stored in mFakeProgressRunnable.
        mHandler.removeCallbacks(mFakeProgressRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirExportProgressEvent(AirExportProgressEvent event) {
        // ThreadMode.MAIN delivers this on the main thread, the same thread that runs the fake
        // bar, so the two do not write mProgress at the same time.
        updateVideoRealProgress(event);
    }

    /**
     * 更新进度
     */
    public void updateVideoRealProgress(AirExportProgressEvent event) {
        //非照片导出进度条
        if (!SystemUtils.isJpeg(event.getExportParams().mFilePaths[event.getItemIndex()])) {
            // Progress for other export ids is dropped. JPEG items are skipped before this check
            // because their progress comes from the fake bar.
            if (mEventId != event.getEventId()) {
                return;
            }
            switch (event.getExportParams().mShareType) {
                case TEMPLATE_ANIMATION:
                    AirShareTargetOverAllProgressEvent templateAnimationEvent = new AirShareTargetOverAllProgressEvent(mEventId);
                    // Template animation progress passes through unchanged.
                    mProgress = (event.getProgress());
                    templateAnimationEvent.setProgress(mProgress);
                    EventBus.getDefault().post(templateAnimationEvent);
                    break;
                // 针对全景视频进度条
                case PANORAMA360:
                    // Panorama video export fills only 0–40, so 50 becomes 20. The rest up to 80
                    // comes from the fake bar started when the first file finishes.
                    mProgress = (int) (event.getProgress() * 0.4) + 0;
                    AirShareTargetOverAllProgressEvent panoEvent = new AirShareTargetOverAllProgressEvent(mEventId);
                    panoEvent.setProgress(mProgress);
                    EventBus.getDefault().post(panoEvent);
                    break;
                // 针对小行星视频进度条
                case LITTLE_STAR:
                    AirShareTargetOverAllProgressEvent littleStarEvent = new AirShareTargetOverAllProgressEvent(mEventId);
                    // Little-star video progress passes through unchanged.
                    mProgress = (event.getProgress());
                    littleStarEvent.setProgress(mProgress);
                    EventBus.getDefault().post(littleStarEvent);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirExportResultEvent(AirExportResultEvent event) {
        updateExportResult(event);
    }

    /**
     * 更新结果
     */
    public void updateExportResult(AirExportResultEvent event) {
        // Each instance receives every export result, so results for other export ids are ignored.
        if (mEventId != event.getEventId()) {
            return;
        }
        switch (event.getErrorCode()) {
            case 0:
                // Only the last item's success completes the export. With three files, results for
                // indexes 0 and 1 post nothing except in the panorama video case below, and index
                // 2 posts the overall export result and stops the fake bar.
                sLogger.d("share onAirExportResultEvent ok");
                // 导出成功，调用下一步，分享
                if (event.getItemIndex() == (event.getExportParams().mFilePaths.length - 1)) {
                    //所有的文件导出完成
                    AirShareTargetExportResultEvent resultEvent = new AirShareTargetExportResultEvent(mEventId);
                    resultEvent.setErrorCode(0);
                    resultEvent.setExportParams(event.getExportParams());
                    EventBus.getDefault().post(resultEvent);
                    stopUpdatePhotoFakeProgress();
                } else if (event.getItemIndex() == 0 && !SystemUtils.isJpeg(event.getExportParams().mFilePaths[0])) {
                    //针对视频类型，导出完第一个文件（全景视频）启动假进度条
                    switch (event.getExportParams().mShareType) {
                        case PANORAMA360:
                            // After the stitched video at index 0 finishes, a fake bar runs from
                            // 40 toward 80 while the thumbnails export. It posts 41 to 79, one
                            // every 150 ms, for about 6 seconds, then stops.
                            mFakeProgressRunnable = new ProgressRunnable(40, 80, mEventId);
                            mHandler.post(mFakeProgressRunnable);
                            break;
                    }
                }
                break;
            // Failure and cancel both forward a share-target export result under the same code and
            // stop the fake bar; other error codes are not handled here.
            case AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_FAIL:
                sLogger.d("share onAirExportResultEvent fail");
                // 导出失败，回调界面
                AirShareTargetExportResultEvent errEvent = new AirShareTargetExportResultEvent(mEventId);
                errEvent.setErrorCode(AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_FAIL);
                errEvent.setError(event.getError());
                EventBus.getDefault().post(errEvent);
                stopUpdatePhotoFakeProgress();
                break;
            case AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_CANCEL:
                sLogger.d("share onAirExportResultEvent cancel");
                // 导出取消，回调界面
                AirShareTargetExportResultEvent cancelEvent = new AirShareTargetExportResultEvent(mEventId);
                cancelEvent.setErrorCode(AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_CANCEL);
                EventBus.getDefault().post(cancelEvent);
                stopUpdatePhotoFakeProgress();
                break;
        }

    }

    public void websiteShare(int eventId, ShareParamsWebSite shareParamsWebSite) {

    }

    /**
     * Same language check as getShareLinkTitle, applied to the website share titles.
     */
    protected String getWebsiteShareTitle(ShareParamsWebSite simpleShareParams) {
        String title;
        if (AirLanguageManager.getInstance().isCurrentLanguage("\u4e2d\u6587")) {
            title = simpleShareParams.mTitle_cn;
        } else {
            title = simpleShareParams.mTitle_en;
        }
        return title;
    }

    protected void showUmengDialog() {
        // Shows the SDK's global dialog only when one exists and is not already showing.
        // hideUmengDialog below is its counterpart, and UmengListener calls it after every
        // outcome.
        if (Config.dialog != null && !Config.dialog.isShowing()) {
            SocializeUtils.safeShowDialog(Config.dialog);
        }
    }

    protected void hideUmengDialog() {
        if (Config.dialog != null && Config.dialog.isShowing()) {
            SocializeUtils.safeCloseDialog(Config.dialog);
        }
    }

    /**
     * The ShareTarget will be able to login first before share.
     * You should override the logic here when supporting this function!
     * You should call the login result { @see #onLoginResult } back.
     *
     * @param activity  the activity that process login
     */
    public void login(int eventId, Activity activity) {
        // The default needs no login. It reports success at once with this target's display name,
        // so callers can call login for every target before sharing.
        AirLoginEvent event = new AirLoginEvent(eventId);
        event.setErrorCode(0);
        event.setPlatform(getName());
        EventBus.getDefault().post(event);
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on id alone, so two targets with the same id but a different icon or
        // package compare equal.
        if (o != null && o instanceof ShareTarget) {
            ShareTarget shareTarget = (ShareTarget) o;
            return id.equals(shareTarget.id);
        }
        return false;
    }

    /**
     * Plain holder for export settings. As a non-static inner class, each instance keeps a
     * reference to its ShareTarget.
     */
    public class ExportFileInfo {
        public int mFps;

        public int mHeight;

        public int mBitrate;

        public int quality;
    }

    /**
     * Empty hooks for activity results from the share and login flows.
     */
    public void onShareResult(int requestCode, int resultCode, Intent data) {

    }

    public void onLoginResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Fake progress that advances one point every 150 ms from startProgress + 1, posting each
     * value below maxProgress and rescheduling itself. It writes the enclosing mProgress directly.
     * From 0 to 80 it posts 1 through 79 over about 12 seconds and leaves mProgress at 80.
     */
    protected class ProgressRunnable implements Runnable {

        private int mMaxProgress;

        private int mStartProgress;

        /**
         * Count of ticks so far; the progress is the start value plus this count.
         */
        private int mTempProgress = 0;

        /**
         * The runnable's own copy of the event id, so it keeps posting under the id given at
         * creation even if the outer mEventId changes.
         */
        private int mEventId;

        public ProgressRunnable(int startProgress, int maxProgress, int eventId) {
            mMaxProgress = maxProgress;
            mEventId = eventId;
            mStartProgress = startProgress;
        }

        @Override
        public void run() {
            mTempProgress++;
            mProgress = mStartProgress + mTempProgress;
            // The value equal to max is stored in mProgress but never posted, and the runnable is
            // not rescheduled after it.
            if (mProgress < mMaxProgress) {
                AirShareTargetOverAllProgressEvent airShareProgressEvent = new AirShareTargetOverAllProgressEvent(mEventId);
                airShareProgressEvent.setProgress(mProgress);
                EventBus.getDefault().post(airShareProgressEvent);
                mHandler.postDelayed(this, 150);
            } else {
                sLogger.d("fake progress end" + mProgress);
            }
        }
    }

    /**
     * String ids passed to the constructor; equals compares targets by these.
     */
    public interface ID {
        String local = "local";
        String link = "link";
        String wechat = "wechat";
        String moments = "moments";
        String facebook = "facebook";
        String weibo = "weibo";
        String qq = "qq";
        String qzone = "qzone";
        String twitter = "twitter";
        String instagram = "instagram";
        String snapchat = "snapchat";
        String whatsapp = "whatsapp";
        String messenger = "messenger";
        String line = "line";
        String kakaoTalk = "kakaoTalk";
        String kakaoStory = "kakaoStory";
        String youtube = "youtube";
        String open_link = "open_link";
        String copy_link = "copy_link";
        String neoshare = "neoshare";
    }

    /**
     * Values for the packagename constructor argument, which isInstalled, the resource shares and
     * systemShareText use.
     */
    public interface PACKAGE_NAME {
        String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
        String PACKAGE_NAME_TWITTER = "com.twitter.android";
        String PACKAGE_NAME_WEIXIN = "com.tencent.mm";
        String PACKAGE_NAME_INSTAGRAM = "com.instagram.android";
        String PACKAGE_NAME_SNAPCHAT = "com.snapchat.android";
        String PACKAGE_NAME_WHATSAPP = "com.whatsapp";
        String PACKAGE_NAME_LINE = "jp.naver.line.android";
        String PACKAGE_NAME_MESSENGER = "com.facebook.orca";
        String PACKAGE_NAME_QQ = "com.tencent.mobileqq";
        String PACKAGE_NAME_QZONE = "com.qzone";
        String PACKAGE_NAME_SINA = "com.sina.weibo";
        String PACKAGE_NAME_KAKAOTALK = "com.kakao.talk";
        String PACKAGE_NAME_KAKAOSTORY = "com.kakao.story";
        String PACKAGE_NAME_YOUTUBE = "com.google.android.youtube";
        String PACKAGE_NAME_NEOSHARE = "cn.nubia.neoshare";
    }

    /**
     * These are set once, when the interface is first initialized, so each tip reads its string
     * resource in the language active at that moment and does not follow later language changes.
     */
    public interface INSTALL_TIP {
        String YOUTUBE = StrKit.getString(R.string.youtube);
        String LINE = StrKit.getString(R.string.line);
        String QQ = StrKit.getString(R.string.qq);
        String MESSENGER = StrKit.getString(R.string.messenger);
        String TWITTER = StrKit.getString(R.string.twitter);
        String WEIXIN = StrKit.getString(R.string.weixin);
        String FACEBOOK = StrKit.getString(R.string.facebook);
        String SINA = StrKit.getString(R.string.weibo);
        String WHATSAPP = StrKit.getString(R.string.whatsapp);
        String KAKAOTALK = StrKit.getString(R.string.kakaotalk);
        String KAKAOSTORY = StrKit.getString(R.string.kakaostory);
        String INSTAGRAM = StrKit.getString(R.string.instagram);
        String SNAPCHAT = "";
        String QZONE = StrKit.getString(R.string.qzone);
        String NEOSHARE = StrKit.getString(R.string.neoshare);
    }

    /**
     * Numeric codes for the platform constructor argument; each value is distinct, though they are
     * not declared in numeric order.
     */
    public interface PLATFORM {
        int SHARE_TO_CIRCLE = 4;
        int SHARE_TO_FACEBOOK = 1;
        int SHARE_TO_TWITTER = 2;
        int SHARE_TO_WEIXIN = 3;
        int SHARE_TO_INSTAGRAM = 14;
        int SHARE_TO_SINA = 5;
        int SHARE_TO_QQ = 6;
        int SHARE_TO_QZONE = 7;
        int SHARE_TO_WHATSAPP = 8;
        int SHARE_TO_MESSENGER = 9;
        int SHARE_TO_LINE = 10;
        int SHARE_TO_YOUTUBE = 11;
        int SHARE_TO_KAKAOTALK = 12;
        int SHARE_TO_KAKAOSTORY = 13;
        int SHARE_TO_NEOSHARE = 15;
    }

    /**
     * Maps the share SDK's outcome to a share result event for the stored id: a result posts 0, an
     * error posts ERROR and a cancel posts SHARE_THIRD_PARTY_APP_CANCEL. Each outcome also closes
     * the SDK dialog through the enclosing target.
     */
    public class UmengListener implements UMShareListener, Serializable {

        private int mEventId;

        public UmengListener(int eventId) {
            mEventId = eventId;
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            sLogger.d("shareLink", "onResult:" + share_media);
            postUmengShareResultEvent(mEventId, 0);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            sLogger.d("shareLink", "onError:" + share_media);
            postUmengShareResultEvent(mEventId, AppConstants.ErrorCode.ERROR);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            sLogger.d("shareLink", "onCancel:" + share_media);
            postUmengShareResultEvent(mEventId, AppConstants.ErrorCode.SHARE_THIRD_PARTY_APP_CANCEL);
        }

        private void postUmengShareResultEvent(int eventId, int errCode) {
            AirShareTargetShareResultEvent event = new AirShareTargetShareResultEvent(eventId);
            event.setErrorCode(errCode);
            EventBus.getDefault().post(event);
            hideUmengDialog();
        }
    }
}
