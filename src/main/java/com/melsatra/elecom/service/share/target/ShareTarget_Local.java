/*
 * Save-to-gallery share target that needs no network and no installed app and always returns the
 * CUSTOM share way, whose handler calls removeToGallery. Photos can use template animation, 360
 * panorama and little star, and videos only the last two. Encoding uses 30 fps, quality 100 and a
 * bitrate taken from the source metadata or from the output size. Upload does nothing and reports
 * success at once. Exporter progress and result events are filtered by mEventId and re-posted as
 * overall progress and share-target export results. A fake progress runnable on mHandler covers
 * JPEG exports and the last stretch of a multi-file panorama export.
 */
package com.melsatra.elecom.service.share.target;

import android.app.Activity;

import com.melsatra.elecom.R;
import com.melsatra.elecom.event.AirExportProgressEvent;
import com.melsatra.elecom.event.AirExportResultEvent;
import com.melsatra.elecom.event.AirShareTargetExportResultEvent;
import com.melsatra.elecom.event.AirShareTargetOverAllProgressEvent;
import com.melsatra.elecom.event.AirShareTargetUploadResultEvent;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.service.share.ExportParams;
import com.melsatra.elecom.service.share.ExtraParam;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.ShareType;
import com.melsatra.elecom.service.share.ShareWay;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShareTarget_Local extends ShareTarget {


    public ShareTarget_Local() {
        super("local", R.string.local_title, R.mipmap.ic_local, null, null, 0);
    }

    @Override
    public boolean isSupportPlainPhoto() {
        return true;
    }

    @Override
    public boolean isSupportPlainVideo() {
        return true;
    }

    @Override
    public boolean isInstalled() {
        return true;
    }

    @Override
    public ShareWay getShareWay(ShareParams shareParams) {
        return ShareWay.CUSTOM;
    }

    @Override
    public boolean isShareNeedNetwork(ShareParams shareParams) {
        return false;
    }

    @Override
    protected void shareToCustom(int eventId, Activity activity, ShareParams shareParams) {
        removeToGallery(eventId, shareParams);
    }

    @Override
    public List<ShareType> getShareTypeTypes(boolean isPhoto) {
        List<ShareType> types = new ArrayList<>();
        if (isPhoto) {
            types.add(ShareType.TEMPLATE_ANIMATION);
            types.add(ShareType.PANORAMA360);
            types.add(ShareType.LITTLE_STAR);
        } else {
            types.add(ShareType.PANORAMA360);
            types.add(ShareType.LITTLE_STAR);
        }
        return types;
    }

    @Override
    public List<ExtraParam> getExtraParamTypes(ShareType type, boolean isPhoto) {
        // Only TEMPLATE_ANIMATION carries an extra parameter. Every other type gives an empty
        // list, whatever isPhoto is.
        List<ExtraParam> datas = new ArrayList<>();
        if (type == ShareType.TEMPLATE_ANIMATION) {
            datas.add(ExtraParam.TEMPLATE_ANIMATION);
        }
        return datas;
    }

    @Override
    public int getHeight(LocalWork localWork, ShareType shareType) {
        // The height comes from the source file's AR metadata regardless of shareType, and the
        // metadata is read again on each call.
        return SystemUtils.getARMetadata(localWork.getUrl()).getHeight();
    }

    @Override
    public int getFps() {
        return 30;
    }

    @Override
    public int getQuality(LocalWork localWork, ShareType shareType) {
        return 100;
    }

    @Override
    public int getBitrate(LocalWork localWork, ShareType shareType, int height, int ratioW, int ratioH) {
        // PANORAMA360 keeps the source file's bitrate, cast to int.
        if (shareType == ShareType.PANORAMA360) {
            return (int) SystemUtils.getARMetadata(localWork.getUrl()).getBitrate();
        }
        // The expression is evaluated left to right in int arithmetic, as
        // (height*height*ratioW)/ratioH*5. For height 1080 and ratio 16:9: 1080*1080*16 =
        // 18,662,400, divided by 9 gives 2,073,600, and times 5 gives 10,368,000. A ratioH of 0
        // throws ArithmeticException.
        return (height * height * ratioW / ratioH) * 5;
    }

    @Override
    public int startUpload(int eventId, Activity activity, ShareParams shareParams) {
        // No upload takes place. A success upload event is posted immediately and the eventId is
        // returned unchanged.
        AirShareTargetUploadResultEvent event = new AirShareTargetUploadResultEvent(eventId);
        event.setErrorCode(0);
        EventBus.getDefault().post(event);
        return eventId;
    }

    @Override
    protected void startUpdatePhotoFakeProgress(ExportParams exportParams, int eventId) {
        // Fake progress starts only when the first file path is a JPEG. The runnable gets 0 and
        // 100 and this eventId, and it is kept in mFakeProgressRunnable so it can be stopped
        // later.
        if (SystemUtils.isJpeg(exportParams.mFilePaths[0])) {
            mFakeProgressRunnable = new ProgressRunnable(0, 100, eventId);
            mHandler.post(mFakeProgressRunnable);
        }
    }

    @Override
    public void updateVideoRealProgress(AirExportProgressEvent event) {
        // Progress for any other export is dropped. Only events whose id equals mEventId are
        // re-posted, as overall progress under that same id.
        if (mEventId == event.getEventId()) {
            sLogger.d("local share", "export progress " + event.getProgress());
            switch (event.getExportParams().mShareType) {
                // Template animation and little star pass the exporter's progress through
                // unchanged, and it is also stored in mProgress.
                case TEMPLATE_ANIMATION:
                    AirShareTargetOverAllProgressEvent templateEvent = new AirShareTargetOverAllProgressEvent(mEventId);
                    mProgress = event.getProgress();
                    templateEvent.setProgress(mProgress);
                    EventBus.getDefault().post(templateEvent);
                    break;
                case LITTLE_STAR:
                    AirShareTargetOverAllProgressEvent starEvent = new AirShareTargetOverAllProgressEvent(mEventId);
                    mProgress = event.getProgress();
                    starEvent.setProgress(mProgress);
                    EventBus.getDefault().post(starEvent);
                    break;
                case PANORAMA360:
                    // the panorama export covers the first 80% of the overall progress
                    mProgress = 0;
                    // Because mProgress was just reset, each event gives the truncated
                    // progress*0.8. Exporter progress 50 becomes 40 and 100 becomes 80. The step
                    // from 80 to 100 is left to the fake runnable started in updateExportResult.
                    mProgress = (int) (event.getProgress() * 0.8) + mProgress;
                    AirShareTargetOverAllProgressEvent omniEvent = new AirShareTargetOverAllProgressEvent(mEventId);
                    omniEvent.setProgress(mProgress);
                    EventBus.getDefault().post(omniEvent);
                    break;
            }
        }
    }

    @Override
    public void updateExportResult(AirExportResultEvent event) {
        if (mEventId == event.getEventId()) {
            switch (event.getErrorCode()) {
                case 0:
                    sLogger.d("share local onAirExportResultEvent ok");
                    // The share-level success event is posted only when the last file in
                    // mFilePaths finishes. With a single file, index 0 is also the last index, so
                    // this branch is taken rather than the one below.
                    if (event.getItemIndex() == event.getExportParams().mFilePaths.length - 1) {
                        AirShareTargetExportResultEvent shareEvent = new AirShareTargetExportResultEvent(mEventId);
                        shareEvent.setErrorCode(0);
                        shareEvent.setExportParams(event.getExportParams());
                        EventBus.getDefault().post(shareEvent);
                        stopUpdatePhotoFakeProgress();
                    } else if (event.getItemIndex() == 0 && !SystemUtils.isJpeg(event.getExportParams().mFilePaths[0])) {
                        switch (event.getExportParams().mShareType) {
                            case PANORAMA360:
                                mFakeProgressRunnable = new ProgressRunnable(80, 100, mEventId);
                                mHandler.post(mFakeProgressRunnable);
                                break;
                        }
                    }
                    break;
                // Failure and cancel both end the share with the matching error code and stop any
                // fake progress. Only the failure event carries the exporter's error object. Any
                // other error code is ignored.
                case AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_FAIL:
                    sLogger.d("share local onAirExportResultEvent fail");
                    AirShareTargetExportResultEvent errEvent = new AirShareTargetExportResultEvent(mEventId);
                    errEvent.setErrorCode(AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_FAIL);
                    errEvent.setError(event.getError());
                    EventBus.getDefault().post(errEvent);
                    stopUpdatePhotoFakeProgress();
                    break;
                case AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_CANCEL:
                    sLogger.d("share local onAirExportResultEvent cancel");
                    AirShareTargetExportResultEvent cancelEvent = new AirShareTargetExportResultEvent(mEventId);
                    cancelEvent.setErrorCode(AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_CANCEL);
                    EventBus.getDefault().post(cancelEvent);
                    stopUpdatePhotoFakeProgress();
                    break;
            }
        }
    }
}
