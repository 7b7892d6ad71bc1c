/*
 * Connects Facebook to the share flow. It picks export heights, bitrates, quality and output files
 * for photos and videos, starts the export through AirExportManager, then uploads the exported
 * file with FBGraphAPIManager and reports progress and results as EventBus events. A share goes
 * through startExport, updateVideoRealProgress and updateExportResult, then startUpload and
 * onAirShareProgress. Each of these compares against the shared mEventId, so events that belong to
 * another share are ignored. Overall progress is built from three sources: scaled real export
 * progress, ProgressRunnable fake progress posted on mHandler, and raw upload progress. Login and
 * link sharing register Facebook SDK callbacks on mCallbackManager, and those callbacks only run
 * if the host activity forwards its results through onLoginResult.
 */
package com.melsatra.elecom.service.share.target;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.event.AirExportProgressEvent;
import com.melsatra.elecom.event.AirExportResultEvent;
import com.melsatra.elecom.event.AirLoginEvent;
import com.melsatra.elecom.event.AirShareProgressEvent;
import com.melsatra.elecom.event.AirShareTargetExportResultEvent;
import com.melsatra.elecom.event.AirShareTargetOverAllProgressEvent;
import com.melsatra.elecom.event.AirShareTargetShareResultEvent;
import com.melsatra.elecom.event.AirShareTargetUploadResultEvent;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.model.share.ShareFileInfo;
import com.melsatra.elecom.service.AirExportManager;
import com.melsatra.elecom.service.setting.selection_items.SelectionItem;
import com.melsatra.elecom.service.setting.selection_items.SelectionItem_image_share_quality;
import com.melsatra.elecom.service.share.ExportParams;
import com.melsatra.elecom.service.share.ExtraParam;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.ShareParamsWebSite;
import com.melsatra.elecom.service.share.ShareType;
import com.melsatra.elecom.service.share.ShareWay;
import com.melsatra.elecom.service.share.platform.FBGraphAPIManager;
import com.melsatra.elecom.service.share.platform.FBGraphAPIUtils;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.FbUtil;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.insta360.export.exporter.ARComposerConfig;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.rajawali3d.math.Matrix4;

/**
 * Facebook share target: the export and upload steps adjust their behaviour depending on whether a
 * file passes the size and duration limits in isOverLimit.
 */
public class ShareTarget_Facebook extends ShareTarget {

    /**
     * Duration bound used by isOverLimit. It evaluates to 20 * 60 * 1000 = 1,200,000, in the same
     * units as the duration values passed in, and only a strictly longer file counts as over the
     * limit.
     */
    private static final long FACEBOOK_MAX_UPLOAD_DURATION = 20 * 60 * 1000;
    /**
     * Size bound used by isOverLimit, compared with an int file size; a size of exactly 1024 is
     * still within the limit because the comparison is strictly greater-than.
     */
    private static final int FACEBOOK_MAX_UPLOAD_SIZE = 1024;

    /**
     * Written by login and websiteShare and read by onLoginResult. Each of login's result paths
     * sets it back to null, so later activity results are dropped until the next login or website
     * share creates a new one.
     */
    private CallbackManager mCallbackManager;
    /**
     * A new instance is created by each startUpload call that is within limits, so stopUpload can
     * only cancel the most recent upload.
     */
    private FBGraphAPIManager mFBGraphAPIManager;

    public ShareTarget_Facebook() {
        super("facebook", R.string.facebook_title, R.mipmap.facebook, "com.facebook.katana", INSTALL_TIP.FACEBOOK, 1);
    }

    @Override
    public boolean isSupportPlainPhoto() {
        return true;
    }

    @Override
    public boolean isSupportPlainVideo() {
        return true;
    }

    /**
     * Photos get template animation in addition to the 360 panorama and little-star types that
     * videos get; the list order is the order in which the types are offered.
     */
    @Override
    public List<ShareType> getShareTypeTypes(boolean isPhoto) {
        List<ShareType> list = new ArrayList<>();
        if (isPhoto) {
            list.add(ShareType.TEMPLATE_ANIMATION);
            list.add(ShareType.PANORAMA360);
            list.add(ShareType.LITTLE_STAR);
        } else {
            list.add(ShareType.PANORAMA360);
            list.add(ShareType.LITTLE_STAR);
        }
        return list;
    }

    @Override
    public List<ExtraParam> getExtraParamTypes(ShareType shareType, boolean isPhoto) {
        // The template animation parameter comes first and is added only for that share type;
        // description and share-to are added for every type.
        List<ExtraParam> datas = new ArrayList<>();
        if (shareType == ShareType.TEMPLATE_ANIMATION) {
            datas.add(ExtraParam.TEMPLATE_ANIMATION);
        }
        datas.add(ExtraParam.DESCRIPTION);
        datas.add(ExtraParam.SHARE_TO);
        return datas;
    }

    /**
     * Output height for the export. The source height comes from the file's metadata and is then
     * capped or replaced depending on media kind and share type.
     */
    @Override
    public int getHeight(LocalWork localWork, ShareType shareType) {
        int height = SystemUtils.getARMetadata(localWork.getUrl()).getHeight();
        if (localWork.isPhoto()) {
            // Photo template animations are capped at 1080. Other photo types keep the full source
            // height.
            if (shareType == ShareType.TEMPLATE_ANIMATION && height > 1080) {
                height = 1080;
            }
        } else {
            if (shareType == ShareType.PANORAMA360) {
                // For panorama video the height comes from the quality setting (default 2) and
                // ignores the source. Setting 0 gives 960, 1 gives 1280, 2 gives 1504, and any
                // unknown value falls back to 960.
                int quality = AppValue.getAsInt(AppValue.KEY.SETTING_FB_YOUTUBE_SHARE_QUALITY, 2);
                switch (quality) {
                    case 0:
                        height = 960;
                        break;
                    case 1:
                        height = 1280;
                        break;
                    case 2:
                        height = 1504;
                        break;
                    default:
                        height = 960;
                        break;
                }
            } else {
                // Non-panorama video is only capped: a 1504-high source becomes 1080, while a
                // 720-high source stays 720.
                if (height > 1080) {
                    height = 1080;
                }
            }
        }
        return height;
    }

    @Override
    public int getFps() {
        return 30;
    }

    @Override
    public int getQuality(LocalWork localWork, ShareType shareType) {
        // 100 is used for everything except panorama photos, whose value comes from the user's
        // image share quality selection item.
        int quality = 100;
        if (localWork.isPhoto() && shareType == ShareType.PANORAMA360) {
            SelectionItem_image_share_quality selectionItem = (SelectionItem_image_share_quality) SelectionItem.getInstanceForId(18);
            quality = selectionItem.getSelectedQuality();
        }
        return quality;
    }

    @Override
    public int getBitrate(LocalWork localWork, ShareType shareType, int height, int widthRatio, int heightRatio) {
        // 15 * 1024 * 1024 is the default and is kept for panorama setting 2 or any unmatched
        // value. It is also overwritten for every non-panorama type.
        int bitrate = 15 * 1024 * 1024;
        if (shareType == ShareType.PANORAMA360) {
            int quality = AppValue.getAsInt(AppValue.KEY.SETTING_FB_YOUTUBE_SHARE_QUALITY, 2);
            // Same setting key as getHeight, so the chosen height and bitrate stay paired: setting
            // 0 gives 960 and 6 MiB, setting 1 gives 1280 and 10 MiB.
            switch (quality) {
                case 0:
                    bitrate = 6 * 1024 * 1024;
                    break;
                case 1:
                    bitrate = 10 * 1024 * 1024;
                    break;
            }
        } else {
            // Integer arithmetic evaluated left to right. For example, height 1080 with a 2:1
            // ratio gives 1080 * 1080 * 2 / 1 * 3 = 6,998,400. Multiplying before dividing keeps a
            // non-integer ratio from truncating early.
            bitrate = height * height * widthRatio / heightRatio * 3;
        }
        return bitrate;
    }

    @Override
    public int startExport(int eventId, ExportParams exportParams) {
        // mEventId is set before the export starts so that progress and result events from
        // AirExportManager for this id pass the checks in updateVideoRealProgress and
        // updateExportResult.
        switch (exportParams.mShareType) {
            case TEMPLATE_ANIMATION:
                sLogger.d("start export template animation");
                mEventId = eventId;
                AirExportManager.getInstance().startExportTemplateAnimation(eventId, exportParams);
                break;
            default:
                sLogger.d("start export general");
                mEventId = eventId;
                AirExportManager.getInstance().startExportGeneral(eventId, exportParams);
                break;
        }
        // Runs for both export kinds; it only starts fake progress when the first input is a JPEG.
        startUpdatePhotoFakeProgress(exportParams, mEventId);
        return mEventId;
    }

    @Override
    public int startUpload(int eventId, Activity activity, ShareParams shareParams) {
        // Oversized files are not uploaded: a result event with code 0 is posted right away.
        // getShareWay routes oversized videos to LOCAL_TO_SHARE, and in that case the export
        // progress has already been scaled up to nearly 100 by updateVideoRealProgress.
        if (isOverLimit(shareParams.mFileSize, shareParams.mFileDuration)) {
          AirShareTargetUploadResultEvent event = new AirShareTargetUploadResultEvent(eventId);
          event.setErrorCode(0);
          EventBus.getDefault().post(event);
        } else {
            // Any photo fake progress is stopped here, so upload progress from onAirShareProgress
            // is not overwritten by a leftover runnable.
            stopUpdatePhotoFakeProgress();
            mFBGraphAPIManager = new FBGraphAPIManager(activity, eventId);
            mFBGraphAPIManager.setFbShareInfo(shareParams.mFbShareInfo);
            mFBGraphAPIManager.setDescription(shareParams.mTitle);
            mFBGraphAPIManager.setIsAllowUseAsRecommended(shareParams.isAllowUseAsRecommended);
            mFBGraphAPIManager.setQuaternion(shareParams.mQuaternion);
            if (shareParams.mIsPhoto) {
                // The boolean tells the manager whether the file is a 360 panorama. Little star
                // and template animation outputs are uploaded as ordinary media.
                mFBGraphAPIManager.uploadPhotoToFb(shareParams.mFilePath, shareParams.mShareType == ShareType.PANORAMA360);
            } else {
                mFBGraphAPIManager.uploadVideoToFb(shareParams.mFilePath, shareParams.mShareType == ShareType.PANORAMA360);
            }
            // mEventId is updated only on the upload path, so that onAirShareProgress accepts
            // upload progress events for this share.
            mEventId = eventId;
        }
        return eventId;
    }

    @Override
    public void stopUpload(int eventId) {
        // Does nothing if no upload has been started. The eventId argument is not checked; the
        // last created manager is the one cancelled.
        if (mFBGraphAPIManager != null) {
            mFBGraphAPIManager.cancelGraphRequest();
        }
    }

    @Override
    public ShareWay getShareWay(ShareParams shareParams) {
        // Photos are always shared through the custom upload path. Only videos over the size or
        // duration limit are handed off to a local share.
        if (!shareParams.mIsPhoto) {
            if (isOverLimit(shareParams.mFileSize, shareParams.mFileDuration)) {
                return ShareWay.LOCAL_TO_SHARE;
            }
        }
        return ShareWay.CUSTOM;
    }

    @Override
    public boolean isOverLimit(int fileSize, long duration) {
         return (fileSize > FACEBOOK_MAX_UPLOAD_SIZE) || (duration > FACEBOOK_MAX_UPLOAD_DURATION);
    }

    @Override
    protected void shareToCustom(int eventId, Activity activity, ShareParams shareParams) {
        // Reports success immediately without doing any work, because the actual Facebook upload
        // happens in startUpload.
        AirShareTargetShareResultEvent event = new AirShareTargetShareResultEvent(eventId);
        event.setErrorCode(0);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void startUpdatePhotoFakeProgress(ExportParams exportParams, int eventId) {
        // Only JPEG inputs get fake progress from 0 to 20, because photo exports send no real
        // progress through updateVideoRealProgress. Video exports instead get fake progress from
        // updateExportResult.
        if (SystemUtils.isJpeg(exportParams.mFilePaths[0])) {
            mFakeProgressRunnable = new ProgressRunnable(0, 20, eventId);
            mHandler.post(mFakeProgressRunnable);
        }
    }

    @Override
    public void updateVideoRealProgress(AirExportProgressEvent event) {
        // Maps export progress onto an overall scale. When the file will be uploaded, export
        // covers only the first part of the bar and the upload fills the rest.
        if (mEventId == event.getEventId()) {
            ExportParams exportParams = event.getExportParams();
            switch (event.getExportParams().mShareType) {
                case TEMPLATE_ANIMATION:
                case LITTLE_STAR:
                    // If the file is over the limit, nothing is uploaded, so export progress is
                    // passed through unscaled. Otherwise it is scaled to 20%, so an export at 50
                    // shows as 10.
                    if (isOverLimit(exportParams.mFileSize, exportParams.mDuration)) {
                        AirShareTargetOverAllProgressEvent templateAnimationEvent = new AirShareTargetOverAllProgressEvent(mEventId);
                        mProgress = event.getProgress();
                        templateAnimationEvent.setProgress(mProgress);
                        EventBus.getDefault().post(templateAnimationEvent);
                    } else {
                        AirShareTargetOverAllProgressEvent templateAnimationEvent = new AirShareTargetOverAllProgressEvent(mEventId);
                        mProgress = (int) (event.getProgress() * 0.2);
                        templateAnimationEvent.setProgress(mProgress);
                        EventBus.getDefault().post(templateAnimationEvent);
                    }
                    break;
                case PANORAMA360:
                    if (isOverLimit(exportParams.mFileSize, exportParams.mDuration)) {
                        // Over the limit, panorama export covers 90%: 50 becomes 45. The fake
                        // progress from 90 to 100 in updateExportResult takes over from there.
                        mProgress = 0 + (int) (event.getProgress() * 0.9);
                        AirShareTargetOverAllProgressEvent panoEvent = new AirShareTargetOverAllProgressEvent(mEventId);
                        panoEvent.setProgress(mProgress);
                        EventBus.getDefault().post(panoEvent);
                    } else {
                        // Within the limit, panorama export covers 15%: 60 becomes 9.
                        // updateExportResult then adds fake progress from 15 to 20 before the
                        // upload starts.
                        mProgress = 0 + (int) (event.getProgress() * 0.15);
                        AirShareTargetOverAllProgressEvent panoEvent = new AirShareTargetOverAllProgressEvent(mEventId);
                        panoEvent.setProgress(mProgress);
                        EventBus.getDefault().post(panoEvent);
                    }
                    break;
            }
        }
    }

    @Override
    public void updateExportResult(AirExportResultEvent event) {
        // Export results arrive once per output file, with item indexes in the order of the arrays
        // built by getShareFileInfo.
        if (mEventId == event.getEventId()) {
            ExportParams exportParams = event.getExportParams();
            switch (event.getErrorCode()) {
                case 0:
                    sLogger.d("share fb onAirExportResultEvent ok");
                    // Only the last output (for example index 3 of the four panorama video files)
                    // marks the whole export as done. At that point fake progress is stopped and
                    // the export result event with code 0 is posted.
                    if (event.getItemIndex() == event.getExportParams().mFilePaths.length - 1) {
                        AirShareTargetExportResultEvent resultEvent = new AirShareTargetExportResultEvent(mEventId);
                        resultEvent.setErrorCode(0);
                        resultEvent.setExportParams(event.getExportParams());
                        EventBus.getDefault().post(resultEvent);
                        stopUpdatePhotoFakeProgress();
                    } else {
                        // Once the main video (index 0, not a JPEG) finishes, the remaining
                        // outputs are thumbnails. Fake progress fills that gap, continuing from
                        // where the scaled real progress left off.
                        if (event.getItemIndex() == 0 && !SystemUtils.isJpeg(event.getExportParams().mFilePaths[0]))
                            switch (event.getExportParams().mShareType) {
                                case PANORAMA360:
                                    if (isOverLimit(exportParams.mFileSize, exportParams.mDuration)) {
                                        mFakeProgressRunnable = new ProgressRunnable(90, 100, mEventId);
                                        mHandler.post(mFakeProgressRunnable);
                                    } else {
                                        mFakeProgressRunnable = new ProgressRunnable(15, 20, mEventId);
                                        mHandler.post(mFakeProgressRunnable);
                                    }
                                default:
                                    break;
                            }
                    }
                    break;
                case AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_FAIL:
                    sLogger.d("share fb onAirExportResultEvent fail");
                    // The failure and cancel codes are passed through as export result events, and
                    // fake progress is stopped. Any other error code is ignored without posting an
                    // event.
                    AirShareTargetExportResultEvent errEvent = new AirShareTargetExportResultEvent(mEventId);
                    errEvent.setErrorCode(AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_FAIL);
                    errEvent.setError(event.getError());
                    EventBus.getDefault().post(errEvent);
                    stopUpdatePhotoFakeProgress();
                    break;
                case AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_CANCEL:
                    sLogger.d("share fb onAirExportResultEvent cancel");
                    AirShareTargetExportResultEvent cancelEvent = new AirShareTargetExportResultEvent(mEventId);
                    cancelEvent.setErrorCode(AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_CANCEL);
                    EventBus.getDefault().post(cancelEvent);
                    stopUpdatePhotoFakeProgress();
                    break;
            }
        }
    }

    /**
     * Runs on the main thread. Upload progress is forwarded unscaled, so it replaces the scaled
     * export progress on the same overall bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirShareProgress(AirShareProgressEvent event) {
        if (mEventId == event.getEventId()) {
            AirShareTargetOverAllProgressEvent shareEvent = new AirShareTargetOverAllProgressEvent(mEventId);
            mProgress = event.getProgress();
            shareEvent.setProgress(mProgress);
            EventBus.getDefault().post(shareEvent);
        }
    }

    @Override
    public void websiteShare(final int eventId, ShareParamsWebSite simpleShareParams) {
        // The callback manager is kept in the field so that onLoginResult can pass the dialog's
        // activity result to the SDK. Without that forwarding, none of the callbacks below would
        // run.
        mCallbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(simpleShareParams.mActivity);
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                postShareResultEvent(eventId, 0);
            }

            @Override
            public void onCancel() {
                postShareResultEvent(eventId, AppConstants.ErrorCode.SHARE_THIRD_PARTY_APP_CANCEL);
            }

            @Override
            public void onError(FacebookException error) {
                postShareResultEvent(eventId, AppConstants.ErrorCode.ERROR);
            }

            // Each outcome (success, cancel or error) posts its code under the caller's eventId
            // and then closes the dialog shown by the base class.
            private void postShareResultEvent(int eventId, int code) {
                AirShareTargetShareResultEvent event = new AirShareTargetShareResultEvent(eventId);
                event.setErrorCode(code);
                EventBus.getDefault().post(event);
                hideUmengDialog();
            }
        });

        // If the SDK reports that link content cannot be shown, no dialog opens and no result
        // event is posted.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // The thumbnail is optional; without it, the link is shared with only a title and URL.
            if (simpleShareParams.mThumbnailUrl != null) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle(getWebsiteShareTitle(simpleShareParams))
                        .setContentUrl(Uri.parse(simpleShareParams.mUrl))
                        .setImageUrl(Uri.parse(simpleShareParams.mThumbnailUrl))
                        .build();
                shareDialog.show(linkContent);
            } else {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle(getWebsiteShareTitle(simpleShareParams))
                        .setContentUrl(Uri.parse(simpleShareParams.mUrl))
                        .build();
                shareDialog.show(linkContent);
            }
        }
    }

    @Override
    public ShareFileInfo getShareFileInfo(ShareParams shareParams) {
        // Builds parallel lists in which each index describes one output file: its composer type,
        // path, view matrix, field of view and distance. Each case adds the same number of entries
        // to all five lists, so the loop below can index every list by fileTypes.size().
        ShareFileInfo shareFileInfo = new ShareFileInfo();
        ArrayList<Integer> fileTypes = new ArrayList<>();
        ArrayList<String> filePaths = new ArrayList<>();
        ArrayList<Matrix4> matrix4s = new ArrayList<>();
        ArrayList<Double> fovs = new ArrayList<>();
        ArrayList<Double> distances = new ArrayList<>();
        switch (shareParams.mShareType) {
            // Template animation is a single video with no view transform. The -1 values and the
            // null matrix mean that the field is not used, and the same values are passed into the
            // file name hash.
            case TEMPLATE_ANIMATION:
                fileTypes.add(-1);
                matrix4s.add(null);
                filePaths.add(getExportVideoPath() + SystemUtils.getFileNameMd5(shareParams, null, -1.0, -1.0) + ".mp4");
                fovs.add(-1.0);
                distances.add(-1.0);
                break;
            case LITTLE_STAR:
                // Little star uses the user's matrix, field of view and distance, both in the
                // output and in the hashed file name, so each different view gets its own cached
                // file.
                if (shareParams.mIsPhoto) {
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
            case PANORAMA360:
                // A panorama photo produces three files: the stitched image, then little-star and
                // magic-ball thumbnails with fixed values of 135/750 and 100/1044. The matrix, fov
                // and distance entries follow that same order.
                if (shareParams.mIsPhoto) {
                    fileTypes.add(ARComposerConfig.TYPE_STITCH_IMAGE);
                    fileTypes.add(ARComposerConfig.TYPE_LITTLE_STAR_IMAGE);
                    fileTypes.add(ARComposerConfig.TYPE_MAGIC_BALL_IMAGE);
                    filePaths.add(getExportPhotoPath() + SystemUtils.getFileNameMd5(shareParams, null, -1.0, -1.0) + ".jpg");

                    matrix4s.add(null);
                    matrix4s.add(shareParams.mExtraMatrix);
                    matrix4s.add(shareParams.mExtraMatrix);

                    fovs.add(-1.0);
                    fovs.add(135.0);
                    fovs.add(100.0);

                    distances.add(-1.0);
                    distances.add(750.0);
                    distances.add(1044.0);

                    // Thumbnail names are hashed with the same fixed fov and distance values that
                    // were stored above, so each cached file matches the view it was rendered
                    // with.
                    filePaths.add(getExportPhotoPath() + "thumbnail_little_star/" + SystemUtils.getFileNameMd5(shareParams, shareParams.mExtraMatrix, 135.0, 750.0) + ".jpg");
                    filePaths.add(getExportPhotoPath() + "thumbnail_magic_ball/" + SystemUtils.getFileNameMd5(shareParams, shareParams.mExtraMatrix, 100.0, 1044.0) + ".jpg");
                } else {
                    // A panorama video produces four files: the video at index 0, then three JPEG
                    // thumbnails. updateExportResult relies on index 0 being non-JPEG to start
                    // fake progress.
                    fileTypes.add(ARComposerConfig.TYPE_STITCH_VIDEO);
                    fileTypes.add(ARComposerConfig.TYPE_LITTLE_STAR_IMAGE);
                    fileTypes.add(ARComposerConfig.TYPE_MAGIC_BALL_IMAGE);
                    fileTypes.add(ARComposerConfig.TYPE_STITCH_IMAGE);

                    filePaths.add(getExportVideoPath() + SystemUtils.getFileNameMd5(shareParams, null, -1.0, -1.0) + ".mp4");
                    filePaths.add(getExportVideoPath() + "thumbnail_little_star/" + SystemUtils.getFileNameMd5(shareParams, shareParams.mExtraMatrix, 135.0, -1.0) + ".jpg");
                    filePaths.add(getExportVideoPath() + "thumbnail_magic_ball/" + SystemUtils.getFileNameMd5(shareParams, shareParams.mExtraMatrix, 100.0, 1100.0) + ".jpg");
                    filePaths.add(getExportVideoPath() + "thumbnail_stitch/" + SystemUtils.getFileNameMd5(shareParams, shareParams.mExtraMatrix, -1.0, -1.0) + ".jpg");

                    matrix4s.add(null);
                    matrix4s.add(shareParams.mExtraMatrix);
                    matrix4s.add(shareParams.mExtraMatrix);
                    matrix4s.add(shareParams.mExtraMatrix);

                    fovs.add(-1.0);
                    fovs.add(135.0);
                    fovs.add(100.0);
                    fovs.add(-1.0);

                    distances.add(-1.0);
                    distances.add(-1.0);
                    distances.add(1100.0);
                    distances.add(-1.0);

                }
                break;
        }
        // If the share type matches no case, all arrays come back empty.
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

    @Override
    public void login(final int eventId, Activity activity) {
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                sLogger.d("fb login success");
                FBGraphAPIUtils.recordFbUserInfo();
                // The profile may not be loaded yet right after login. A tracker waits for the
                // first profile change before reporting success, so that listeners can read the
                // current profile.
                if (Profile.getCurrentProfile() == null) {
                    ProfileTracker profileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                            // Tracking stops at the first change, so the tracker reports only
                            // once.
                            stopTracking();
                            Profile.setCurrentProfile(currentProfile);
                            AirLoginEvent event = new AirLoginEvent(eventId);
                            event.setErrorCode(0);
                            event.setPlatform(getName());
                            EventBus.getDefault().post(event);
                            mCallbackManager = null;
                        }
                    };
                    profileTracker.startTracking();
                } else {
                    AirLoginEvent event = new AirLoginEvent(eventId);
                    event.setErrorCode(0);
                    event.setPlatform(getName());
                    EventBus.getDefault().post(event);
                    mCallbackManager = null;
                }
            }

            @Override
            public void onCancel() {
                sLogger.d("fb login cancel");
                AirLoginEvent event = new AirLoginEvent(eventId);
                // A cancelled login reports error code 2. Errors are instead mapped from the SDK
                // message by FbUtil.
                event.setErrorCode(2);
                event.setPlatform(getName());
                EventBus.getDefault().post(event);
                mCallbackManager = null;
            }

            @Override
            public void onError(FacebookException error) {
                sLogger.d("fb login error");
                AirLoginEvent event = new AirLoginEvent(eventId);
                event.setErrorCode(FbUtil.getFbLoginErrorCode(error.getMessage()));
                event.setPlatform(getName());
                EventBus.getDefault().post(event);
                mCallbackManager = null;
            }
        });
        // A fresh login is needed only when the token is missing or expired or no profile is
        // cached. It asks for publish permission with an everyone audience.
        if (AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired() || Profile.getCurrentProfile() == null) {
            List<String> permissions = Arrays.asList("publish_actions");
            LoginManager.getInstance().setDefaultAudience(DefaultAudience.EVERYONE);
            LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
        } else {
            // With a valid token and a cached profile, success is reported right away and the
            // manager is cleared, because no activity result is expected.
            AirLoginEvent event = new AirLoginEvent(eventId);
            event.setErrorCode(0);
            event.setPlatform(getName());
            EventBus.getDefault().post(event);
            mCallbackManager = null;
        }
    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data) {
        // Forwards the host activity's result to whichever SDK callback was last registered; it is
        // ignored once login has finished and cleared the manager.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

}
