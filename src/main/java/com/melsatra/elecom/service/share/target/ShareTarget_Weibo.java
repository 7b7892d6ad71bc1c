/*
 * Routes each share to Weibo by one of four ways, lists the files the exporter must produce for
 * it, and reports each outcome as an EventBus event tagged with the caller's eventId. getShareWay
 * picks the way from the share type and photo flag, and startUpload branches on that choice. A
 * panorama photo goes to WeiboAPIManager, and its progress events come back through
 * onAirShareProgress, filtered by mEventId. Link shares build a text, image and webpage message
 * for WbShareHandler, and the answer returns through onShareResult. login reuses a stored token
 * until it expires; otherwise it starts SSO, whose answer arrives through onLoginResult.
 */
package com.melsatra.elecom.service.share.target;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melsatra.elecom.R;
import com.melsatra.elecom.api.apiresult.share.CreatePostResultData;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.app.Singleton;
import com.melsatra.elecom.event.AirLoginEvent;
import com.melsatra.elecom.event.AirShareProgressEvent;
import com.melsatra.elecom.event.AirShareTargetOverAllProgressEvent;
import com.melsatra.elecom.event.AirShareTargetShareResultEvent;
import com.melsatra.elecom.event.AirShareTargetUploadResultEvent;
import com.melsatra.elecom.model.share.ShareFileInfo;
import com.melsatra.elecom.service.share.ExportParams;
import com.melsatra.elecom.service.share.ExtraParam;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.ShareParamsWebSite;
import com.melsatra.elecom.service.share.ShareType;
import com.melsatra.elecom.service.share.ShareWay;
import com.melsatra.elecom.service.share.platform.WeiboAPIManager;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.FileKit;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.elecom.util.Utils;
import com.melsatra.insta360.export.exporter.ARComposerConfig;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.rajawali3d.math.Matrix4;

public class ShareTarget_Weibo extends ShareTarget {

    /**
     * Created anew for each CUSTOM upload in startUpload and kept so that stopUpload can cancel
     * it; it stays null until the first such upload.
     */
    private WeiboAPIManager mWeiboAPIManager;
    /**
     * This field and mWbShareCallback are set together by shareLinkWithSDK and cleared together by
     * every callback branch; onShareResult forwards only while both are non-null, so a result that
     * arrives before any share or after one has finished is ignored.
     */
    private WbShareHandler mShareHandler;
    private WbShareCallback mWbShareCallback;

    // 微博SDK 回调
    private SsoHandler mSsoHandler;

    // 是否只支持 客户端登录和分享
    private static final boolean SHARE_ONLY_CLIENT = true;

    /**
     * Registers the target under the key "weibo" with the Weibo client package name; the remaining
     * values go to the base constructor unchanged.
     */
    public ShareTarget_Weibo() {
        super("weibo", R.string.weibo_title, R.mipmap.weibo, "com.sina.weibo", ShareTarget.INSTALL_TIP.SINA, 5);
    }

    /**
     * True only while the Weibo client is installed; the package is looked up on every call, so
     * the answer can change between calls.
     */
    @Override
    public boolean isSupportPlainPhoto() {
        return Utils.isPackageAvailable((AirApplication) Singleton.get(AirApplication.class), "com.sina.weibo");
    }

    /**
     * Same installed-client check as for plain photos.
     */
    @Override
    public boolean isSupportPlainVideo() {
        return Utils.isPackageAvailable((AirApplication) Singleton.get(AirApplication.class), "com.sina.weibo");
    }

    /**
     * Always true, unlike the plain-media checks; getExtraParamTypes relies on this to offer
     * DESCRIPTION for panoramas.
     */
    @Override
    public boolean isSupportLink() {
        return true;
    }

    @Override
    public boolean useBallThumb() {
        return true;
    }

    /**
     * isPanoVideo is true for any PANORAMA360 share, photo or not. A panorama photo gives CUSTOM
     * and a panorama video gives INSTA360. Any other photo gives THIRD_PART_API and any other
     * video gives LOCAL_TO_SHARE. Example: a LITTLE_STAR photo has isPanoVideo false and mIsPhoto
     * true, so the result is THIRD_PART_API.
     */
    @Override
    public ShareWay getShareWay(ShareParams params) {
        boolean isPanoVideo = (params.mShareType == ShareType.PANORAMA360);
        return (isPanoVideo && params.mIsPhoto) ? ShareWay.CUSTOM :
                (isPanoVideo && !params.mIsPhoto) ? ShareWay.INSTA360 :
                        (params.mIsPhoto && !isPanoVideo) ? ShareWay.THIRD_PART_API :
                                ShareWay.LOCAL_TO_SHARE;
    }

    /**
     * The order of entries follows the checks below. A PANORAMA360 photo yields [DESCRIPTION,
     * SHARE_TO], a PANORAMA360 video yields [DESCRIPTION], TEMPLATE_ANIMATION yields
     * [TEMPLATE_ANIMATION], and LITTLE_STAR yields an empty list.
     */
    @Override
    public List<ExtraParam> getExtraParamTypes(ShareType shareType, boolean isPhoto) {
        List<ExtraParam> datas = new ArrayList<>();
        if (shareType == ShareType.TEMPLATE_ANIMATION) {
            datas.add(ExtraParam.TEMPLATE_ANIMATION);
        }
        if (isSupportLink() && shareType == ShareType.PANORAMA360) {
            datas.add(ExtraParam.DESCRIPTION);
        }
        if (isPhoto) {
            if (shareType == ShareType.PANORAMA360) {
                datas.add(ExtraParam.SHARE_TO);
            }
        }
        return datas;
    }

    /**
     * Runs only when the first export path is a JPEG, so mFilePaths must hold at least one entry.
     * Panorama photos get bounds 0 and 20, and 20 is where startUpload's runnable starts.
     * Little-star photos get 0 and 80. Other types and non-JPEG files start no runnable.
     */
    @Override
    protected void startUpdatePhotoFakeProgress(ExportParams exportParams, int eventId) {
        if (SystemUtils.isJpeg(exportParams.mFilePaths[0])) {
            if (exportParams.mShareType.equals(ShareType.PANORAMA360)) {
                mFakeProgressRunnable = new ShareTarget.ProgressRunnable(0, 20, eventId);
                mHandler.post(mFakeProgressRunnable);
            } else if (exportParams.mShareType.equals(ShareType.LITTLE_STAR)) {
                mFakeProgressRunnable = new ShareTarget.ProgressRunnable(0, 80, eventId);
                mHandler.post(mFakeProgressRunnable);
            }
        }
    }

    /**
     * Builds five parallel lists in which index i describes one export file: its type, path,
     * matrix, field of view and distance, with -1 and null where a value does not apply. The copy
     * loop is sized by fileTypes, so every case must add exactly one entry to each list per file.
     * A share type not handled by the switch produces empty arrays.
     */
    @Override
    public ShareFileInfo getShareFileInfo(ShareParams params) {
        ShareFileInfo shareFileInfo = new ShareFileInfo();
        ArrayList<Integer> fileTypes = new ArrayList<>();
        ArrayList<String> filePaths = new ArrayList<>();
        ArrayList<Matrix4> matrix4s = new ArrayList<>();
        ArrayList<Double> fovs = new ArrayList<>();
        ArrayList<Double> distances = new ArrayList<>();
        switch (params.mShareType) {
            case TEMPLATE_ANIMATION:
                // 单个视频
                fileTypes.add(-1);
                matrix4s.add(null);
                // The single mp4 is named from a hash built with no matrix and -1 for both field
                // of view and distance.
                filePaths.add(getExportVideoPath() + SystemUtils.getFileNameMd5(params, null, -1, -1) + ".mp4");
                fovs.add(-1.0);
                distances.add(-1.0);
                break;
            case PANORAMA360:
                if (params.mIsPhoto) {
                    // 图片类文件
                    fileTypes.add(ARComposerConfig.TYPE_STITCH_IMAGE);
                    fileTypes.add(ARComposerConfig.TYPE_LITTLE_STAR_IMAGE);
                    fileTypes.add(ARComposerConfig.TYPE_MAGIC_BALL_IMAGE);
                    // The stitched path is added here, but its two thumbnail paths are added only
                    // after the fovs and distances. Index order still comes out as stitch, little
                    // star and magic ball, which matches fileTypes: for example, index 1 is little
                    // star with fov 135 and distance 750.
                    filePaths.add(getExportPhotoPath() + SystemUtils.getFileNameMd5(params, params.mExtraMatrix, -1, -1) + ".jpg");
                    matrix4s.add(params.mExtraMatrix);
                    matrix4s.add(params.mExtraMatrix);
                    matrix4s.add(params.mExtraMatrix);
                    fovs.add(-1.0);
                    fovs.add(135.0);
                    fovs.add(100.0);
                    distances.add(-1.0);
                    distances.add(750.0);
                    distances.add(1044.0);
                    filePaths.add(getExportPhotoPath()  + "thumbnail_little_star/" + SystemUtils.getFileNameMd5(params, params.mExtraMatrix, 135.0, 750.0) + ".jpg");
                    filePaths.add(getExportPhotoPath()  + "thumbnail_magic_ball/" + SystemUtils.getFileNameMd5(params, params.mExtraMatrix, 100.0, 1044.0) + ".jpg");
                } else {
                    // 视频类文件
                    fileTypes.add(ARComposerConfig.TYPE_STITCH_VIDEO);
                    fileTypes.add(ARComposerConfig.TYPE_LITTLE_STAR_IMAGE);
                    fileTypes.add(ARComposerConfig.TYPE_MAGIC_BALL_IMAGE);
                    fileTypes.add(ARComposerConfig.TYPE_STITCH_IMAGE);
                    // Four entries: the stitched mp4, then three JPEG thumbnails in subfolders.
                    // Unlike the photo case, the little-star thumbnail uses distance -1 and the
                    // magic ball uses 1100 rather than 1044.
                    filePaths.add(getExportVideoPath() + SystemUtils.getFileNameMd5(params, null, -1, -1) + ".mp4");
                    // The fov and distance passed to the name hash match the values stored at the
                    // same index below, so changing one without the other makes the file name
                    // disagree with the render values.
                    filePaths.add(getExportVideoPath() + "thumbnail_little_star/" + SystemUtils.getFileNameMd5(params, params.mExtraMatrix, 135.0, -1) + ".jpg");
                    filePaths.add(getExportVideoPath() + "thumbnail_magic_ball/" + SystemUtils.getFileNameMd5(params, params.mExtraMatrix, 100.0, 1100.0) + ".jpg");
                    filePaths.add(getExportVideoPath() + "thumbnail_stitch/" + SystemUtils.getFileNameMd5(params, params.mExtraMatrix, -1, -1) + ".jpg");
                    matrix4s.add(null);
                    matrix4s.add(params.mExtraMatrix);
                    matrix4s.add(params.mExtraMatrix);
                    matrix4s.add(params.mExtraMatrix);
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
            case LITTLE_STAR:
                if (params.mIsPhoto) {
                    // 图片类文件
                    fileTypes.add(ARComposerConfig.TYPE_LITTLE_STAR_IMAGE);
                    // A little-star share uses the caller's own fov and distance for both the file
                    // name and the render values, and has exactly one entry.
                    filePaths.add(getExportPhotoPath() + SystemUtils.getFileNameMd5(params, params.mExtraMatrix, params.mFov, params.mDistance) + ".jpg");
                    matrix4s.add(params.mExtraMatrix);
                    fovs.add(params.mFov);
                    distances.add(params.mDistance);
                } else {
                    // 视频类文件
                    fileTypes.add(ARComposerConfig.TYPE_LITTLE_STAR_VIDEO);
                    filePaths.add(getExportVideoPath() + SystemUtils.getFileNameMd5(params, params.mExtraMatrix, params.mFov, params.mDistance) + ".mp4");
                    matrix4s.add(params.mExtraMatrix);
                    fovs.add(params.mFov);
                    distances.add(params.mDistance);
                }
                break;
        }
        // Converts the lists to the arrays that ShareFileInfo holds. With the panorama video case,
        // all five arrays have length 4.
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
     * A panorama photo reaches Weibo through the WeiboAPIManager upload started in startUpload, so
     * this step only posts success with code 0.
     */
    @Override
    protected void shareToCustom(int eventId, Activity activity, ShareParams shareParam) {
        AirShareTargetShareResultEvent resultEvent = new AirShareTargetShareResultEvent(eventId);
        resultEvent.setErrorCode(0);
        EventBus.getDefault().post(resultEvent);
    }

    /**
     * Replaces any fake photo progress with a runnable bounded by 20 and 100. CUSTOM hands the
     * file, title and publish flag to a new WeiboAPIManager, and INSTA360 goes through UploadFile.
     * THIRD_PART_API and LOCAL_TO_SHARE need no upload, so their upload result is posted at once
     * with code 0.
     */
    @Override
    public int startUpload(int eventId, final Activity activity, final ShareParams shareParams) {
        stopUpdatePhotoFakeProgress();
        // Kept, so stopUpdatePhotoFakeProgress can stop it once the upload ends.
        mFakeProgressRunnable = new ProgressRunnable(20, 100, eventId);
        mHandler.post(mFakeProgressRunnable);
        // getShareWay is evaluated up to twice; it depends only on shareParams, so both calls
        // agree.
        if (getShareWay(shareParams) == ShareWay.CUSTOM) {
            sLogger.d("start upload pano file");
            mWeiboAPIManager = new WeiboAPIManager(eventId);
            mWeiboAPIManager.startUpload(new File(shareParams.mFilePath), shareParams.mTitle, shareParams.mWeiboSharePublish);
        } else if (getShareWay(shareParams) == ShareWay.INSTA360) {
            sLogger.d("start upload file");
            UploadFile(eventId, activity, shareParams);
        } else {
            sLogger.d("no file upload");
            AirShareTargetUploadResultEvent uploadSuccessEvent = new AirShareTargetUploadResultEvent(eventId);
            uploadSuccessEvent.setErrorCode(0);
            EventBus.getDefault().post(uploadSuccessEvent);
        }
        // Recorded so that onAirShareProgress forwards only this upload's progress; the same id is
        // returned to the caller.
        mEventId = eventId;
        return mEventId;
    }

    /**
     * Shares the created post's URL, with its title and the thumbnail chosen from the share
     * parameters.
     */
    @Override
    protected void shareLinkToPlatform(final int eventId, final Activity activity, final CreatePostResultData result, final ShareParams shareParams) {
        shareLinkWithSDK(eventId, activity, getShareLinkTitle(result), getShareLinkThumbnailPath(shareParams), result.url);
    }

    /**
     * Shares a website link with its title, thumbnail path and URL, through the same SDK path as
     * post links.
     */
    @Override
    public void websiteShare(int eventId, ShareParamsWebSite simpleShareParams) {
        shareLinkWithSDK(eventId, simpleShareParams.mActivity, getWebsiteShareTitle(simpleShareParams), simpleShareParams.mThumbnailPath, simpleShareParams.mUrl);
    }

    /**
     * Creates a new handler on every call and registers it before shareMessage. The callback is
     * kept in a field rather than passed here because the SDK reports through the activity result,
     * which onShareResult hands to doResultIntent. Success posts 0, cancel posts
     * SHARE_THIRD_PARTY_APP_CANCEL, and failure posts ERROR. A newer share replaces the fields, so
     * an older pending result is dropped.
     */
    private void shareLinkWithSDK(final int eventId, Activity activity, String title, String thumbnailPath, String shareUrl) {
        mShareHandler = new WbShareHandler(activity);
        mShareHandler.registerApp();

        mWbShareCallback = new WbShareCallback() {

            @Override
            public void onWbShareSuccess() {
                sLogger.d("weibo share success");
                AirShareTargetShareResultEvent event = new AirShareTargetShareResultEvent(eventId);
                event.setErrorCode(0);
                EventBus.getDefault().post(event);

                // Clearing both fields makes onShareResult ignore any later intent for this
                // finished share.
                mShareHandler = null;
                mWbShareCallback = null;
            }

            @Override
            public void onWbShareCancel() {
                sLogger.d("weibo share cancel");
                AirShareTargetShareResultEvent event = new AirShareTargetShareResultEvent(eventId);
                event.setErrorCode(AppConstants.ErrorCode.SHARE_THIRD_PARTY_APP_CANCEL);
                EventBus.getDefault().post(event);

                mShareHandler = null;
                mWbShareCallback = null;
            }

            @Override
            public void onWbShareFail() {
                sLogger.d("weibo share fail");
                AirShareTargetShareResultEvent event = new AirShareTargetShareResultEvent(eventId);
                event.setErrorCode(AppConstants.ErrorCode.ERROR);
                EventBus.getDefault().post(event);

                mShareHandler = null;
                mWbShareCallback = null;
            }
        };

        // Text, image and webpage objects are built from the same title and thumbnail path, so the
        // thumbnail file is decoded twice. SHARE_ONLY_CLIENT is passed as the second argument of
        // shareMessage.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj(title);
        weiboMessage.imageObject = getImageObj(thumbnailPath);
        weiboMessage.mediaObject = getWebpageObj(shareUrl, title, thumbnailPath);
        mShareHandler.shareMessage(weiboMessage, SHARE_ONLY_CLIENT);
    }

    private TextObject getTextObj(String shareContent) {
        TextObject textObject = new TextObject();
        textObject.text = shareContent;
        return textObject;
    }

    /**
     * When the thumbnail cannot be decoded, the app icon is used instead, so the message always
     * carries an image.
     */
    private ImageObject getImageObj(String thumbnailPath) {
        ImageObject imageObject = new ImageObject();
        Bitmap bmp = BitmapFactory.decodeFile(thumbnailPath);
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(AirApplication.getInstance().getResources(), R.mipmap.icon);
        }
        imageObject.setImageObject(bmp);
        return imageObject;
    }

    /**
     * Each message gets a fresh GUID as identify, and the title also serves as the description.
     * The thumbnail is decoded with the same icon fallback as getImageObj and then passed to
     * FileKit.saleImage with 150.
     */
    private WebpageObject getWebpageObj(String url, String title, String thumbnailPath) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = title;
        Bitmap bmp = BitmapFactory.decodeFile(thumbnailPath);
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(AirApplication.getInstance().getResources(), R.mipmap.icon);
        }
        // 设置缩略图
        Bitmap scaledBmp = FileKit.saleImage(150, bmp);
        // The decoded bitmap is recycled here; only the result of saleImage is attached to the
        // message.
        bmp.recycle();
        mediaObject.setThumbImage(scaledBmp);
        mediaObject.actionUrl = url;
        mediaObject.defaultText = "Webpage";
        return mediaObject;
    }

    /**
     * If the stored token's expiry time is earlier than now, SSO authorization starts; otherwise
     * success is posted at once with no user interaction. Success posts code 0, cancel posts 2,
     * and failure posts the SDK error code parsed as an integer. Every branch names this target as
     * the platform.
     */
    @Override
    public void login(int eventId, Activity activity) {
        Oauth2AccessToken oauth2AccessToken = AccessTokenKeeper.readAccessToken(AirApplication.getInstance());
        if (oauth2AccessToken.getExpiresTime() < System.currentTimeMillis()) {
            // Kept so that onLoginResult can pass the activity result to the SDK; each listener
            // branch sets it back to null.
            mSsoHandler = new SsoHandler(activity);
            mSsoHandler.authorize(new WbAuthListener() {
                        @Override
                        public void onSuccess(final Oauth2AccessToken values) {
                            sLogger.d("weibo login success");
                            mSsoHandler = null;
                            if (values.isSessionValid()) {
                                // The token and user name are saved before the event is posted, so
                                // listeners can read the new token and WEIBO_USER_NAME.
                                AccessTokenKeeper.writeAccessToken(activity, values);
                                String userName = values.getBundle().getString("userName");
                                AppValue.set(AppConstants.Key.WEIBO_USER_NAME, userName);
                                AirLoginEvent event = new AirLoginEvent(eventId);
                                event.setErrorCode(0);
                                event.setPlatform(getName());
                                EventBus.getDefault().post(event);
                            }
                        }

                        @Override
                        public void cancel() {
                            sLogger.d("weibo login cancel");
                            mSsoHandler = null;
                            AirLoginEvent event = new AirLoginEvent(eventId);
                            event.setErrorCode(2);
                            event.setPlatform(getName());
                            EventBus.getDefault().post(event);
                        }

                        @Override
                        public void onFailure(WbConnectErrorMessage errorMessage) {
                            sLogger.d("weibo login fail");
                            mSsoHandler = null;
                            AirLoginEvent event = new AirLoginEvent(eventId);
                            event.setErrorCode(Integer.parseInt(errorMessage.getErrorCode()));
                            event.setPlatform(getName());
                            EventBus.getDefault().post(event);
                        }
                    }
            );
        } else {
            AirLoginEvent event = new AirLoginEvent(eventId);
            event.setErrorCode(0);
            event.setPlatform(getName());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Only data reaches the SDK; requestCode and resultCode are not consulted.
     */
    @Override
    public void onShareResult(int requestCode, int resultCode, Intent data) {
        if (mShareHandler != null && mWbShareCallback != null) {
            mShareHandler.doResultIntent(data, mWbShareCallback);
        }
    }

    /**
     * Passes all three values to the SDK while an authorization is pending; otherwise the result
     * is ignored.
     */
    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Runs on the main thread and forwards only events whose id equals mEventId, saving the value
     * in mProgress. Example: with mEventId 7, an event for id 6 is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirShareProgress(final AirShareProgressEvent event) {
        sLogger.d("weibo upload pano pic", "receive progress: " + event.getProgress());
        sLogger.d("weibo upload pano pic", "mEventId: " + mEventId + "----event id: " + event.getEventId());
        if (mEventId == event.getEventId()) {
            AirShareTargetOverAllProgressEvent shareEvent = new AirShareTargetOverAllProgressEvent(mEventId);
            mProgress = event.getProgress();
            shareEvent.setProgress(mProgress);
            EventBus.getDefault().post(shareEvent);
        }
    }

    /**
     * The base stop runs first, then the most recent WeiboAPIManager created by startUpload, if
     * any, is told to stop.
     */
    @Override
    public void stopUpload(int eventId) {
        super.stopUpload(eventId);
        if (mWeiboAPIManager != null) {
            mWeiboAPIManager.stopUpload();
        }
    }

}
