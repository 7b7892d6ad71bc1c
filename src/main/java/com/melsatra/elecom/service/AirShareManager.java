/*
 * Builds the share-target lists offered for photos, videos, albums and a recommended row, and runs
 * the two network steps of sharing as a link. prepareShareTargets fills all four lists on a
 * background thread, removes targets that report not installed, then marks the lists ready and
 * posts an event. requestUploadKey asks the server for an upload key for the shared file, and
 * checkAliyunServer probes an OSS storage with a HEAD request. Both return the caller's eventId at
 * once and report the outcome later as EventBus events carrying that id, so callers match results
 * by id.
 */
package com.melsatra.elecom.service;

import android.os.AsyncTask;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.melsatra.elecom.api.apiresult.work_upload.GenerateKeyResultData;
import com.melsatra.elecom.api.packapi.WorkUploadApi;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.event.AirShareCheckAliyunResultEvent;
import com.melsatra.elecom.event.AirShareRequestUploadKeyResultEvent;
import com.melsatra.elecom.event.AirShareTargetsReadyEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.upload.UploadItem;
import com.melsatra.elecom.model.upload.UploadStorage;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.target.ShareTarget;
import com.melsatra.elecom.service.share.target.ShareTarget_CopyLink;
import com.melsatra.elecom.service.share.target.ShareTarget_Facebook;
import com.melsatra.elecom.service.share.target.ShareTarget_Instagram;
import com.melsatra.elecom.service.share.target.ShareTarget_KakoStory;
import com.melsatra.elecom.service.share.target.ShareTarget_KakoTalk;
import com.melsatra.elecom.service.share.target.ShareTarget_Line;
import com.melsatra.elecom.service.share.target.ShareTarget_Link;
import com.melsatra.elecom.service.share.target.ShareTarget_Local;
import com.melsatra.elecom.service.share.target.ShareTarget_Messenger;
import com.melsatra.elecom.service.share.target.ShareTarget_Moments;
import com.melsatra.elecom.service.share.target.ShareTarget_NeoShare;
import com.melsatra.elecom.service.share.target.ShareTarget_OpenLink;
import com.melsatra.elecom.service.share.target.ShareTarget_QQ;
import com.melsatra.elecom.service.share.target.ShareTarget_QZone;
import com.melsatra.elecom.service.share.target.ShareTarget_SnapChat;
import com.melsatra.elecom.service.share.target.ShareTarget_Twitter;
import com.melsatra.elecom.service.share.target.ShareTarget_Wechat;
import com.melsatra.elecom.service.share.target.ShareTarget_Weibo;
import com.melsatra.elecom.service.share.target.ShareTarget_Whatsapp;
import com.melsatra.elecom.service.share.target.ShareTarget_Youtube;
import com.melsatra.elecom.upload.OssSimpleUpload;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.SystemUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AirShareManager {
    public static final Logger logger = Logger.getLogger(AirShareManager.class);

    private static AirShareManager instance;

    /**
     * Volatile because it is written on the AsyncTask worker thread and read from whichever thread
     * calls isShareTargetsReady.
     */
    private volatile boolean mIsShareTargetsReady = false;

    /**
     * The getters hand out these list objects themselves, and each prepare step clears and refills
     * them in place, so a held reference shows the latest contents.
     */
    private List<ShareTarget> mTargetsForVideo = new ArrayList<>();
    private List<ShareTarget> mTargetsForPhoto = new ArrayList<>();
    private List<ShareTarget> mTargetsForAlbum = new ArrayList<>();
    private List<ShareTarget> mTargetsForRecommended = new ArrayList<>();

    /**
     * 本地的ShareTarget
     */
    private ShareTarget mCopyLink = new ShareTarget_CopyLink();
    /**
     * Each target is created once and the same object goes into several lists, so any state a
     * target keeps is shared by all of them.
     */
    private ShareTarget mFaceBook = new ShareTarget_Facebook();
    private ShareTarget mInstagram = new ShareTarget_Instagram();
    private ShareTarget mKakoStory = new ShareTarget_KakoStory();
    private ShareTarget mKakoTalk = new ShareTarget_KakoTalk();
    private ShareTarget mLine = new ShareTarget_Line();
    private ShareTarget mLink = new ShareTarget_Link();
    private ShareTarget mLocal = new ShareTarget_Local();
    private ShareTarget mMessenger = new ShareTarget_Messenger();
    private ShareTarget mMoments = new ShareTarget_Moments();
    private ShareTarget mNeoShare = new ShareTarget_NeoShare();
    private ShareTarget mOpenLink = new ShareTarget_OpenLink();
    private ShareTarget mQQ = new ShareTarget_QQ();
    private ShareTarget mQZone = new ShareTarget_QZone();
    private ShareTarget mTwitter = new ShareTarget_Twitter();
    private ShareTarget mWechat = new ShareTarget_Wechat();
    private ShareTarget mWeibo = new ShareTarget_Weibo();
    private ShareTarget mWhatsapp = new ShareTarget_Whatsapp();
    private ShareTarget mYoutube = new ShareTarget_Youtube();
    private ShareTarget mSnapchat = new ShareTarget_SnapChat();

    private AirShareManager() {

    }

    public static AirShareManager getInstance() {
        if (instance == null) {
            instance = new AirShareManager();
        }

        return instance;
    }


    /**
     * The four lists are built on a background thread. The flag is set before the ready event is
     * posted, so a subscriber that checks isShareTargetsReady() while handling the event reads
     * true.
     */
    public void prepareShareTargets() {
        // EventBus delivers the post below on this worker thread to subscribers that use the
        // default posting mode, so those subscribers run off the main thread.
        new AsyncTask<Object, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Object... params) {
                // Each step touches only its own list, so the order of these calls does not change
                // the result.
                prepareTargetsForPhoto();
                prepareTargetsForVideo();
                prepareTargetsForAlbum();
                prepareTargetsForRecommended();
                mIsShareTargetsReady = true;
                EventBus.getDefault().post(new AirShareTargetsReadyEvent(AppConstants.Constants.EVENT_ID_SHARE_TARGETS_READY));
                return true;
            }
        }.execute();
    }

    public boolean isShareTargetsReady() {
        return mIsShareTargetsReady;
    }

    private void prepareTargetsForVideo() {
        // Clearing first keeps a repeated prepareShareTargets from adding duplicates.
        mTargetsForVideo.clear();
        mTargetsForVideo.add(mFaceBook);
        mTargetsForVideo.add(mWhatsapp);
        mTargetsForVideo.add(mLine);
        mTargetsForVideo.add(mMessenger);
        mTargetsForVideo.add(mInstagram);
        mTargetsForVideo.add(mYoutube);
        mTargetsForVideo.add(mKakoTalk);
        mTargetsForVideo.add(mKakoStory);
        mTargetsForVideo.add(mTwitter);
        mTargetsForVideo.add(mSnapchat);
        mTargetsForVideo.add(mWechat);
        mTargetsForVideo.add(mMoments);
        mTargetsForVideo.add(mQQ);
        mTargetsForVideo.add(mQZone);
        mTargetsForVideo.add(mWeibo);
        mTargetsForVideo.add(mNeoShare);
        mTargetsForVideo.add(mLink);
        mTargetsForVideo.add(mLocal);
        // Passing false removes only targets that report not installed; the 18 entries that remain
        // keep their relative order.
        filterUninstalledTargets(mTargetsForVideo, false);
    }

    public List<ShareTarget> getTargetsForVideo() {
        return mTargetsForVideo;
    }

    private void prepareTargetsForPhoto() {
        mTargetsForPhoto.clear();
        mTargetsForPhoto.add(mFaceBook);
        mTargetsForPhoto.add(mWhatsapp);
        mTargetsForPhoto.add(mLine);
        mTargetsForPhoto.add(mMessenger);
        mTargetsForPhoto.add(mInstagram);
        mTargetsForPhoto.add(mYoutube);
        mTargetsForPhoto.add(mKakoTalk);
        mTargetsForPhoto.add(mKakoStory);
        mTargetsForPhoto.add(mTwitter);
        mTargetsForPhoto.add(mSnapchat);
        mTargetsForPhoto.add(mWechat);
        mTargetsForPhoto.add(mMoments);
        mTargetsForPhoto.add(mQQ);
        mTargetsForPhoto.add(mQZone);
        mTargetsForPhoto.add(mWeibo);
        mTargetsForPhoto.add(mNeoShare);
        mTargetsForPhoto.add(mLink);
        mTargetsForPhoto.add(mLocal);
        // The same 18 targets in the same order as the video list, filtered the same way.
        filterUninstalledTargets(mTargetsForPhoto, false);
    }

    public List<ShareTarget> getTargetsForPhoto() {
        return mTargetsForPhoto;
    }

    private void prepareTargetsForAlbum() {
        mTargetsForAlbum.clear();
        mTargetsForAlbum.add(mFaceBook);
        mTargetsForAlbum.add(mWhatsapp);
        mTargetsForAlbum.add(mLine);
        mTargetsForAlbum.add(mMessenger);
        mTargetsForAlbum.add(mKakoTalk);
        mTargetsForAlbum.add(mKakoStory);
        mTargetsForAlbum.add(mTwitter);
        mTargetsForAlbum.add(mWechat);
        mTargetsForAlbum.add(mMoments);
        mTargetsForAlbum.add(mQQ);
        mTargetsForAlbum.add(mQZone);
        mTargetsForAlbum.add(mWeibo);
        // Twelve targets: the video set without mInstagram, mYoutube, mSnapchat, mNeoShare, mLink
        // and mLocal. Passing true applies the stricter album filter.
        filterUninstalledTargets(mTargetsForAlbum, true);
    }

    public List<ShareTarget> getTargetsForAlbum() {
        return mTargetsForAlbum;
    }

    private void prepareTargetsForRecommended() {
        mTargetsForRecommended.clear();
        mTargetsForRecommended.add(mFaceBook);
        mTargetsForRecommended.add(mWhatsapp);
        mTargetsForRecommended.add(mLine);
        mTargetsForRecommended.add(mMessenger);
        mTargetsForRecommended.add(mKakoTalk);
        mTargetsForRecommended.add(mKakoStory);
        mTargetsForRecommended.add(mTwitter);
        mTargetsForRecommended.add(mWechat);
        mTargetsForRecommended.add(mMoments);
        mTargetsForRecommended.add(mQQ);
        mTargetsForRecommended.add(mQZone);
        mTargetsForRecommended.add(mWeibo);
        mTargetsForRecommended.add(mCopyLink);
        mTargetsForRecommended.add(mOpenLink);
        // The album's twelve targets plus mCopyLink and mOpenLink, fourteen in all, filtered like
        // the album list; with QZone installed but not supporting links, at most thirteen remain.
        filterUninstalledTargets(mTargetsForRecommended, true);
    }

    public List<ShareTarget> getTargetsForRecommended() { return mTargetsForRecommended; }

    /**
     * Returns the local target directly, regardless of the installed filter or the ready flag.
     */
    public ShareTarget getTargetForLocal() {
        return mLocal;
    }

    public int requestUploadKey(final int eventId, ShareParams shareParams) {
        logger.d("requestUploadKey");
        // A single name is sent, built by SystemUtils.getFileNameMd5 from the share params, so the
        // reply is read at index 0 of uploadItems.
        WorkUploadApi.generateKey(new String[]{SystemUtils.getFileNameMd5(shareParams, null, 0, 0)})
                .subscribe(new InstaApiSubscriber<GenerateKeyResultData>() {
                    @Override
                    public void onApiSuccess(GenerateKeyResultData result) {

                        UploadItem uploadItem = result.uploadItems.get(0);
                        // When the server already has the file, the result is posted as a
                        // check-result event with code 0, the same event type checkAliyunServer
                        // posts on success; the key-request event is not posted in this case.
                        if (uploadItem.exist) {
                            logger.d("requestUploadKey success has uploaded");

                            AirShareCheckAliyunResultEvent event = new AirShareCheckAliyunResultEvent(eventId);
                            event.setErrorCode(0);
                            event.setUploadStorage(result.storage);
                            event.setUploadItem(result.uploadItems.get(0));
                            EventBus.getDefault().post(event);
                        } else {
                            logger.d("requestUploadKey success not upload");

                            // Not yet uploaded: the key-request event carries the storage and item
                            // for the upload, and the storage has the UploadStorage type that
                            // checkAliyunServer takes.
                            AirShareRequestUploadKeyResultEvent event = new AirShareRequestUploadKeyResultEvent(eventId);
                            event.setErrorCode(0);
                            event.setUploadStorage(result.storage);
                            event.setUploadItem(result.uploadItems.get(0));
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onApiError(InstaApiError error) {

                        // API errors keep the server's own code in setError, while errorCode marks
                        // which step failed.
                        AirShareRequestUploadKeyResultEvent event = new AirShareRequestUploadKeyResultEvent(eventId);
                        event.setErrorCode(AppConstants.ErrorCode.SHARE_AS_LINK_REQUEST_UPLOAD_KEY_FAIL);
                        event.setError(error.errorCode);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onPlainError(Throwable e) {
                        // Any other throwable is reported with NETWORK_ERROR in place of a server
                        // code.
                        AirShareRequestUploadKeyResultEvent event = new AirShareRequestUploadKeyResultEvent(eventId);
                        event.setErrorCode(AppConstants.ErrorCode.SHARE_AS_LINK_REQUEST_UPLOAD_KEY_FAIL);
                        event.setError(AppConstants.ErrorCode.NETWORK_ERROR);
                        EventBus.getDefault().post(event);
                    }
                });

        // Returned before the request completes; the outcome arrives only through the events
        // above.
        return eventId;
    }

    public int checkAliyunServer(final int eventId, UploadStorage storage) {
        logger.d("checkAliyunServer ");

        // The endpoint uses plain http and the storage's region, the credentials come from the
        // storage's key pair, and a new OSSClient is built on every call.
        String endpoint = OssSimpleUpload.endpoint("http", storage.region);
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(storage.appKey, storage.secretKey);
        OSSClient ossClient = new OSSClient(AirApplication.getInstance(), endpoint, credentialProvider);
        // The HEAD goes to this fixed object name; whether that object exists does not matter,
        // only whether the server replies.
        String key = "TestServerAvailable";
        HeadObjectRequest request = new HeadObjectRequest(storage.bucket, key);
        // Sends a HEAD request for a fixed key only to see whether the server answers. Both
        // callbacks post an event.
        ossClient.asyncHeadObject(request, new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
            @Override
            public void onSuccess(HeadObjectRequest request, HeadObjectResult result) {
                AirShareCheckAliyunResultEvent event = new AirShareCheckAliyunResultEvent(eventId);
                event.setErrorCode(0);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(HeadObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // With no client exception the failure came from the service side, so the server
                // did answer (for instance with a not-found status for the fixed key) and it
                // counts as reachable with code 0; a client exception gives
                // SHARE_AS_LINK_CHECK_OSS_FAIL.
                if (clientException == null ){

                    AirShareCheckAliyunResultEvent event = new AirShareCheckAliyunResultEvent(eventId);
                    event.setErrorCode(0);
                    EventBus.getDefault().post(event);

                } else {
                    AirShareCheckAliyunResultEvent event = new AirShareCheckAliyunResultEvent(eventId);
                    event.setErrorCode(AppConstants.ErrorCode.SHARE_AS_LINK_CHECK_OSS_FAIL);
                    EventBus.getDefault().post(event);
                }
            }
        });

        // Like requestUploadKey, this returns at once; the result comes as an
        // AirShareCheckAliyunResultEvent with the same id.
        return eventId;
    }

    /**
     * 滤掉未安装的分享目标；对于Album的分享，还滤掉不支持Link的QZone
     */
    private List<ShareTarget> filterUninstalledTargets(List<ShareTarget> targetList, boolean reserveAlbumTarget) {
        // Iterator.remove deletes entries during the walk, which list.remove inside a for-each
        // loop would reject with ConcurrentModificationException. Example: QZone installed without
        // link support stays in the video list (false) but is dropped from the album list (true).
        for (Iterator<ShareTarget> iterator = targetList.iterator(); iterator.hasNext(); ) {
            ShareTarget target = iterator.next();
            if (!target.isInstalled()) {
                iterator.remove();

            } else if (reserveAlbumTarget && target instanceof ShareTarget_QZone && !target.isSupportLink()) {
                iterator.remove();
            }
        }
        // The same list object is returned, already changed in place.
        return targetList;
    }
}
