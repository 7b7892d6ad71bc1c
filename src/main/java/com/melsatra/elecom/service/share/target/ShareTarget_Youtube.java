/*
 * Picks the output size, frame rate, JPEG quality and bitrate used to export a work for YouTube,
 * and hands the finished file to YoutubeManager. Videos can be shared as PANORAMA360 or
 * LITTLE_STAR and photos only as TEMPLATE_ANIMATION; for PANORAMA360 video, the height and bitrate
 * both follow the SETTING_FB_YOUTUBE_SHARE_QUALITY setting (0, 1 or 2, default 2). Progress comes
 * from two sources that share mProgress. Real export progress arrives through
 * updateVideoRealProgress. updateExportResult then starts a fake progress runnable for the rest of
 * the bar, and stops it when the last file finishes or the export fails or is cancelled.
 */
package com.melsatra.elecom.service.share.target;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.event.AirExportProgressEvent;
import com.melsatra.elecom.event.AirExportResultEvent;
import com.melsatra.elecom.event.AirShareTargetExportResultEvent;
import com.melsatra.elecom.event.AirShareTargetOverAllProgressEvent;
import com.melsatra.elecom.event.AirShareTargetShareResultEvent;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.service.setting.selection_items.SelectionItem;
import com.melsatra.elecom.service.setting.selection_items.SelectionItem_image_share_quality;
import com.melsatra.elecom.service.share.ExportParams;
import com.melsatra.elecom.service.share.ExtraParam;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.ShareType;
import com.melsatra.elecom.service.share.ShareWay;
import com.melsatra.elecom.service.share.platform.YoutubeManager;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShareTarget_Youtube extends ShareTarget
{
    public ShareTarget_Youtube()
    {
        super("youtube", R.string.youtube_title, R.mipmap.youtube, "com.google.android.youtube", INSTALL_TIP.YOUTUBE, 11);
    }

    @Override
    public boolean isSupportPlainVideo()
    {
        return true;
    }

    @Override
    public int getHeight(LocalWork localWork, ShareType shareType)
    {
        // Start from the source file's own height; only the branches below change it.
        int height = SystemUtils.getARMetadata(localWork.getUrl()).getHeight();
        if (localWork.isVideo())
        {
            if (shareType == ShareType.PANORAMA360)
            {
                // Quality 0 or any value other than 1 and 2 gives 960, 1 gives 1280, and 2 (also
                // used when the setting is unset) gives 1504.
                switch (AppValue.getAsInt(AppValue.KEY.SETTING_FB_YOUTUBE_SHARE_QUALITY, 2))
                {
                    case 1:
                        height = 1280;
                        break;
                    case 2:
                        height = 1504;
                        break;
                    case 0:
                    default:
                        height = 960;
                        break;
                }
            } else
            {
                // Non-panorama video keeps its source height up to 1080, so a 1440-high source is
                // exported at 1080.
                if (height > 1080)
                {
                    height = 1080;
                }
            }
        } else
        {
            // Photos keep their source height, except that TEMPLATE_ANIMATION is capped at 1080
            // like video.
            if (shareType == ShareType.TEMPLATE_ANIMATION)
            {
                if (height > 1080)
                {
                    height = 1080;
                }
            }
        }
        return height;
    }

    @Override
    public int getFps()
    {
        return 30;
    }

    @Override
    public int getQuality(LocalWork localWork, ShareType shareType)
    {
        // Every case except a PANORAMA360 photo exports at full quality.
        int quality = 100;
        if(localWork.isPhoto() && shareType == ShareType.PANORAMA360)
        {
            // Only PANORAMA360 photos read the quality from the image-share-quality setting,
            // looked up by its id.
            SelectionItem_image_share_quality selectionItem = (SelectionItem_image_share_quality) SelectionItem.getInstanceForId(18);
            quality = selectionItem.getSelectedQuality();
        }
        return quality;
    }

    @Override
    public int getBitrate(LocalWork localWork, ShareType shareType, int targetHeight, int width, int height)
    {
        // Starting value for the bitrate; quality 2 and any value other than 0 or 1 keep it.
        int bitrate = 15728640;
        if (shareType == ShareType.PANORAMA360)
        {
            switch (AppValue.getAsInt(AppValue.KEY.SETTING_FB_YOUTUBE_SHARE_QUALITY, 2))
            {
                case 0:
                    bitrate = 6291456;
                    break;
                case 1:
                    bitrate = 10485760;
                    break;
            }
        } else
        {
            // Evaluated left to right in long, multiplying before dividing. Example: targetHeight
            // 720, width 1440, height 720 gives 518400 × 1440 / 720 × 3 = 3110400.
            bitrate = (int) ((long) targetHeight * targetHeight * width / height * 3);
        }
        return bitrate;
    }

    @Override
    public ShareWay getShareWay(ShareParams shareParams)
    {
        // Every share through this target goes through the third-party app API, whatever the
        // parameters.
        return ShareWay.THIRD_PART_API;
    }

    @Override
    public List<ShareType> getShareTypeTypes(boolean isPhoto)
    {
        // A new list is built on each call, so callers may change it.
        List<ShareType> datas = new ArrayList<ShareType>();
        if(isPhoto)
        {
            datas.add(ShareType.TEMPLATE_ANIMATION);
        }
        else
        {
            datas.add(ShareType.PANORAMA360);
            datas.add(ShareType.LITTLE_STAR);
        }
        return datas;
    }

    @Override
    public List<ExtraParam> getExtraParamTypes(ShareType shareType, boolean isPhoto)
    {
        List<ExtraParam> datas = new ArrayList<ExtraParam>();
        // Only TEMPLATE_ANIMATION needs an extra parameter; isPhoto is not consulted.
        if (shareType == ShareType.TEMPLATE_ANIMATION)
        {
            datas.add(ExtraParam.TEMPLATE_ANIMATION);
        }
        return datas;
    }

    @Override
    protected void shareAsResources(final int eventId, final Activity activity, final ShareParams shareParams)
    {
        // The file is scanned into the media store first, so that YoutubeManager receives a
        // content Uri rather than a file path.
        MediaScannerConnection.scanFile(activity, new String[]{shareParams.mFilePath}, null, new MediaScannerConnection.OnScanCompletedListener()
        {
            @Override
            public void onScanCompleted(String path, Uri uri)
            {
                // Success (error code 0) is posted as soon as YoutubeManager has been given the
                // Uri, whatever happens afterwards.
                YoutubeManager.shareToYoutube(activity, uri);
                AirShareTargetShareResultEvent event = new AirShareTargetShareResultEvent(eventId);
                event.setErrorCode(0);
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    protected void startUpdatePhotoFakeProgress(ExportParams exportParams, int eventId)
    {
        // Fake progress covering 0 to 100 runs only when the first exported file is a JPEG; other
        // photo exports get no fake progress here.
        if (SystemUtils.isJpeg(exportParams.mFilePaths[0]))
        {
            mFakeProgressRunnable = new ProgressRunnable(0, 100, eventId);
            mHandler.post(mFakeProgressRunnable);
        }
    }

    @Override
    public void updateVideoRealProgress(AirExportProgressEvent event)
    {
        // Events for other share sessions are ignored.
        if(mEventId == event.getEventId())
        {
            switch (event.getExportParams().mShareType)
            {
                case PANORAMA360:
                {
                    // Real PANORAMA360 progress fills only the first 80 percent: 50 becomes 40.
                    // Resetting mProgress before adding makes it equal the scaled value rather
                    // than a running sum.
                    mProgress = 0;
                    int progress = (int)(event.getProgress() * 0.8);
                    mProgress += progress;
                    AirShareTargetOverAllProgressEvent overAllProgressEvent = new AirShareTargetOverAllProgressEvent(mEventId);
                    overAllProgressEvent.setProgress(mProgress);
                    EventBus.getDefault().post(overAllProgressEvent);
                }
                    break;
                case LITTLE_STAR:
                {
                    // LITTLE_STAR and TEMPLATE_ANIMATION pass the real progress through unscaled;
                    // other share types post nothing.
                    AirShareTargetOverAllProgressEvent overAllProgressEvent = new AirShareTargetOverAllProgressEvent(mEventId);
                    mProgress = event.getProgress();
                    overAllProgressEvent.setProgress(mProgress);
                    EventBus.getDefault().post(overAllProgressEvent);
                }
                    break;
                case TEMPLATE_ANIMATION:
                {
                    AirShareTargetOverAllProgressEvent overAllProgressEvent = new AirShareTargetOverAllProgressEvent(mEventId);
                    mProgress = event.getProgress();
                    overAllProgressEvent.setProgress(mProgress);
                    EventBus.getDefault().post(overAllProgressEvent);
                }
                break;
            }
        }
    }

    @Override
    public void updateExportResult(AirExportResultEvent event)
    {
        if(mEventId == event.getEventId())
        {
            switch (event.getErrorCode())
            {
                case 0:
                    sLogger.d("share youtube onAirExportResultEvent ok");
                    // The final result is posted only for the last file path. With a single path,
                    // index 0 is also the last one, so this branch wins over the one below.
                    if(event.getItemIndex() == event.getExportParams().mFilePaths.length -1)
                    {
                        AirShareTargetExportResultEvent resultEvent = new AirShareTargetExportResultEvent(mEventId);
                        resultEvent.setErrorCode(0);
                        resultEvent.setExportParams(event.getExportParams());
                        EventBus.getDefault().post(resultEvent);
                        stopUpdatePhotoFakeProgress();
                    }
                    else if(event.getItemIndex() == 0 && !SystemUtils.isJpeg(event.getExportParams().mFilePaths[0]))
                    {
                        switch (event.getExportParams().mShareType)
                        {
                            case PANORAMA360:
                            {
                                mFakeProgressRunnable = new ProgressRunnable(80, 100, mEventId);
                                mHandler.post(mFakeProgressRunnable);
                                break;
                            }
                        }
                    }
                    break;
                case AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_FAIL:
                {
                    sLogger.d("share youtube onAirExportResultEvent fail");
                    AirShareTargetExportResultEvent resultEvent = new AirShareTargetExportResultEvent(mEventId);
                    resultEvent.setErrorCode(AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_FAIL);
                    // Only the failure case forwards the error object; the cancel case below posts
                    // the code alone.
                    resultEvent.setError(event.getError());
                    EventBus.getDefault().post(resultEvent);
                    stopUpdatePhotoFakeProgress();
                }
                    break;
                case AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_CANCEL:
                {
                    sLogger.d("share youtube onAirExportResultEvent cancel");
                    AirShareTargetExportResultEvent resultEvent = new AirShareTargetExportResultEvent(mEventId);
                    resultEvent.setErrorCode(AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_CANCEL);
                    EventBus.getDefault().post(resultEvent);
                    stopUpdatePhotoFakeProgress();
                }
                    break;
            }
        }
    }
}
