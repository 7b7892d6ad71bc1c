/*
 * Uploads a photo or video to Facebook through the Graph API, either to the signed-in user's own
 * feed or to a managed page, and reports progress and the outcome on the EventBus tagged with this
 * manager's event id. Callers must call setFbShareInfo and setDescription before starting an
 * upload, and setQuaternion as well for panoramas, because the bundle builders read those fields.
 * Photo uploads build their bundle on a worker thread and can be stopped by cancelGraphRequest
 * before or after the request starts. Video uploads pass an open file descriptor instead of a byte
 * array. A successful upload is also recorded with the app server through ShareApi.
 */
package com.melsatra.elecom.service.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;

import com.melsatra.elecom.R;
import com.melsatra.elecom.api.apiresult.share.RecordResultData;
import com.melsatra.elecom.api.packapi.ShareApi;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.event.AirShareProgressEvent;
import com.melsatra.elecom.event.AirShareTargetUploadResultEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.fb.FbShareInfo;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.elecom.util.Utils;
import com.melsatra.insta360.arutils.metadata.ARMetadataRetriever;
import com.melsatra.insta360.arutils.source.SourceFactory;
import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.rajawali3d.math.Quaternion;

public class FBGraphAPIManager {
    private static Logger sLogger = Logger.getLogger(FBGraphAPIManager.class);
    /**
     * Name of the file last opened by setVideo; it serves both as the video title and as the
     * bundle key under which the descriptor is stored.
     */
    private String mFileName;
    /**
     * Sent to the app server as dailyRecommend when a successful upload is recorded.
     */
    private boolean mIsAllowUseAsRecommended;
    /**
     * Used only to read the Facebook app id string when a page access token is built.
     */
    private Activity mContext;
    /**
     * Must be set before any upload. getShareTo() 0 posts to /me with a privacy setting, and 1
     * posts to getPage() using that page's own access token.
     */
    private FbShareInfo info;
    /**
     * Read-only descriptor opened by setVideo; it stays null if the first open fails.
     */
    private ParcelFileDescriptor mParcelable;
    private String description;
    /**
     * Camera orientation, converted to an initial heading and pitch for panorama uploads; it must
     * be set before a panorama is uploaded.
     */
    private Quaternion mQuaternion;
    /**
     * Volatile because the photo worker thread assigns it while cancelGraphRequest may read it
     * from another thread.
     */
    private volatile GraphRequestAsyncTask mPhotoGraphRequestAsyncTask;
    private GraphRequestAsyncTask mVideoGraphRequestAsyncTask;
    /**
     * Set by cancelGraphRequest and read by the photo worker thread, so it is volatile for the
     * same reason.
     */
    private volatile boolean mPhotoCancelled;
    /**
     * Passed into every progress and result event so subscribers can tell this manager's uploads
     * apart; the one-argument constructor leaves it at EVENT_ID_INVALID.
     */
    private int mEventId;

    public FBGraphAPIManager(Activity context) {
        mContext = context;
        mEventId = AppConstants.Constants.EVENT_ID_INVALID;
    }

    /**
     * @param context
     * @param eventId  事件id  供事件订阅者传递类型
     */
    public FBGraphAPIManager(Activity context,int eventId){
        mContext = context;
        mEventId = eventId;
    }


    public void uploadPhotoToFb(final String uploadPhotoFilePath, final boolean isPanoType) {
        // Cleared so that a cancel from an earlier upload does not stop this one.
        mPhotoCancelled = false;
        // Building the bundle reads the whole photo into memory, so that step runs off the calling
        // thread; the Graph request itself is then started with executeAsync.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle;

                if (isPanoType) {
                    bundle = getPanoPhotoBundle(uploadPhotoFilePath);
                } else {
                    bundle = getAnglePhotoBundle(uploadPhotoFilePath);
                }
                AccessToken token;
                // A page share needs a token built from the page's access token, the app id and
                // the current profile's id, so Profile.getCurrentProfile() must be non-null here.
                if (info.getShareTo() == 1) {
                    token = new AccessToken(info.getPage().getAccessToken(), mContext.getString(R.string.facebook_app_id), Profile.getCurrentProfile().getId(), null, null, null, null, null);
                } else {
                    token = AccessToken.getCurrentAccessToken();
                }
                sLogger.d("facebook upload photo bundle: " + bundle.toString());
                // Checked after the slow bundle build, so a cancel that arrives while the file is
                // being read skips the request entirely.
                if (mPhotoCancelled) {
                    return;
                }
                // The handle returned by executeAsync is stored so that cancelGraphRequest can
                // cancel the running request.
                mPhotoGraphRequestAsyncTask = new GraphRequest(token, getPhotoUploadPath(), bundle,
                        HttpMethod.POST,
                        new GraphRequest.OnProgressCallback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                FacebookRequestError error = response.getError();
                                // Three outcomes are possible: a Graph error fails with Facebook's
                                // error code attached, an empty raw response fails without a code,
                                // and anything else counts as success.
                                if (error != null) {
                                    sLogger.d("facebook upload photo fail: error: " + error.toString());
                                    AirShareTargetUploadResultEvent event = new AirShareTargetUploadResultEvent(mEventId);
                                    event.setErrorCode(AppConstants.ErrorCode.SHARE_FACEBOOK_UPLOAD_FAIL);
                                    event.setError(error.getErrorCode());
                                    EventBus.getDefault().post(event);
                                } else if (response.getRawResponse() == null) {
                                    sLogger.d("facebook upload photo fail response null");
                                    AirShareTargetUploadResultEvent event = new AirShareTargetUploadResultEvent(mEventId);
                                    event.setErrorCode(AppConstants.ErrorCode.SHARE_FACEBOOK_UPLOAD_FAIL);
                                    EventBus.getDefault().post(event);
                                } else {
                                    sLogger.d("facebook upload photo success");
                                    JSONObject jsonObject = response.getJSONObject();
                                    // The post is recorded with the app server before the success
                                    // event with code 0 is posted.
                                    record(jsonObject, getPhotoUploadPath());
                                    AirShareTargetUploadResultEvent event = new AirShareTargetUploadResultEvent(mEventId);
                                    event.setErrorCode(0);
                                    EventBus.getDefault().post(event);
                                }
                            }

                            @Override
                            public void onProgress(long current, long max) {
                                updateProgress(current, max);
                            }
                        }).executeAsync();
                // Covers a cancel that lands between the earlier check and the assignment of the
                // task, when cancelGraphRequest found no task to cancel.
                if (mPhotoCancelled) {
                    mPhotoGraphRequestAsyncTask.cancel(true);
                }
            }
        }).start();
    }

    private String getPhotoUploadPath() {
        String uploadPath = "";
        // Any shareTo value other than 0 or 1 leaves the path empty.
        if (info.getShareTo() == 0) {
            // graph api 上传图片路径
            uploadPath = String.format("/%s/photos", "me");
        } else if (info.getShareTo() == 1) {
            uploadPath = String.format("/%s/photos", info.getPage().getId());
        }
        return uploadPath;
    }

    private String getVideoUploadPath() {
        String uploadPath = "";
        if (info.getShareTo() == 0) {
            // graph api 上传视频路径
            uploadPath = String.format("/%s/videos", "me");
        } else if (info.getShareTo() == 1) {
            uploadPath = String.format("/%s/videos", info.getPage().getId());
        }
        return uploadPath;
    }

    /**
     * Runs entirely on the caller's thread. mPhotoCancelled plays no part here; the only way to
     * stop it is cancelGraphRequest cancelling the stored video task.
     */
    public void uploadVideoToFb(final String uploadPhotoFilePath, final boolean isPano) {
        // If the file cannot be opened, mParcelable and mFileName keep whatever values they held
        // before this call.
        setVideo(new File(uploadPhotoFilePath));
        Bundle videoBundle = getVideoBundle(isPano);

        AccessToken token;
        if (info.getShareTo() == 1) {
            token = new AccessToken(info.getPage().getAccessToken(), mContext.getString(R.string.facebook_app_id), Profile.getCurrentProfile().getId(), null, null, null, null, null);
        } else {
            token = AccessToken.getCurrentAccessToken();
        }
        sLogger.d("facebook upload video bundle: " + videoBundle.toString());

        // The result is handled in the same three ways as the photo upload, including recording
        // the post with the app server on success.
        mVideoGraphRequestAsyncTask = new GraphRequest(token, getVideoUploadPath(),
                videoBundle, HttpMethod.POST, new GraphRequest.OnProgressCallback() {
            @Override
            public void onProgress(long current, long max) {
                updateProgress(current, max);
            }

            @Override
            public void onCompleted(GraphResponse response) {
                FacebookRequestError error = response.getError();
                if (error != null) {
                    sLogger.d("facebook upload video fail error: " + error.toString());
                    AirShareTargetUploadResultEvent event = new AirShareTargetUploadResultEvent(mEventId);
                    event.setErrorCode(AppConstants.ErrorCode.SHARE_FACEBOOK_UPLOAD_FAIL);
                    event.setError(error.getErrorCode());
                    EventBus.getDefault().post(event);
                } else if (response.getRawResponse() == null) {
                    sLogger.d("facebook upload video fail response null");
                    AirShareTargetUploadResultEvent event = new AirShareTargetUploadResultEvent(mEventId);
                    event.setErrorCode(AppConstants.ErrorCode.SHARE_FACEBOOK_UPLOAD_FAIL);
                    EventBus.getDefault().post(event);
                } else {
                    sLogger.d("facebook upload video success");
                    JSONObject jsonObject = response.getJSONObject();
                    record(jsonObject, getVideoUploadPath());
                    AirShareTargetUploadResultEvent event = new AirShareTargetUploadResultEvent(mEventId);
                    event.setErrorCode(0);
                    EventBus.getDefault().post(event);
                }
            }
        }).executeAsync();
    }

    /**
     * Maps upload progress into the range 20 to 100. For example, 50 of 100 bytes gives 0.5 * 0.8
     * * 100 = 40, plus 20 = 60, and a finished upload gives 100.
     */
    private void updateProgress(long current, long max) {
        AirShareProgressEvent event = new AirShareProgressEvent(mEventId);
        event.setErrorCode(0);
        // 上传进度映射到 20 - 100
        event.setProgress((int) (((float) current / max * 0.8 * 100)) + 20);
        EventBus.getDefault().post(event);
    }

    /**
     * Builds the video POST parameters. The privacy setting is added only for the user's own feed,
     * and the spherical fields only when isPano is true.
     */
    private Bundle getVideoBundle(boolean isPano) {
        Bundle bundle = new Bundle();
        // Any exception is swallowed, and the bundle returned keeps only the keys that were added
        // before the exception.
        try {
            bundle.putString("title", mFileName);
            // Encodes the description with the default charset and decodes it as UTF-8; on
            // Android, where the default charset is UTF-8, the text comes out unchanged.
            bundle.putString("description", new String(description.getBytes(), "UTF-8"));
            if (info.getShareTo() == 0) {
               bundle.putString("privacy", getPrivacy().toString());
            }
            // The descriptor is stored under the file name, so the same name also appears as the
            // title.
            if (mParcelable != null)
                bundle.putParcelable(mFileName, mParcelable);
            bundle.putBoolean("spherical", isPano);
            if (isPano) {
                bundle.putInt("fov", 100);
                // The Euler angles are truncated toward zero; for example, ret[0] = 12.7 and
                // ret[1] = 45.3 give a pitch of 12 and a heading of -45.
                double[] ret = Utils.getEulersFromQuaternion(mQuaternion);
                double rotate_x = (int) ret[0];
                int heading = -(int) ret[1];
                bundle.putInt("initial_heading", heading);
                bundle.putInt("initial_pitch", (int) rotate_x);
            }
        }catch (Exception ex){

        }
        return bundle;
    }

    /**
     * Opens the file read-only for the video bundle; a missing file is only printed and not
     * reported to the caller.
     */
    public void setVideo(File file) {
        try {
            mParcelable = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            mFileName = file.getName();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a spherical photo POST: the initial view comes from mQuaternion, the panorama
     * metadata JSON from the file's dimensions, and the source holds the full file bytes.
     */
    @NonNull
    private Bundle getPanoPhotoBundle(String uploadPhotoFilePath) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("allow_spherical_photo", true);
        // Uses the same truncation and heading sign flip as the video bundle, under the
        // photo-specific keys.
        double[] ret = Utils.getEulersFromQuaternion(mQuaternion);
        double rotate_x = (int) ret[0];
        int heading = -(int) ret[1];
        bundle.putInt("initial_view_heading_override_degrees", heading);
        bundle.putInt("initial_view_pitch_override_degrees", (int) rotate_x);
        // The metadata describes the image as a complete equirectangular panorama, since the
        // cropped area equals the full size at offset 0,0.
        JSONObject myJsonObject = new JSONObject();
        try {
            myJsonObject.put("ProjectionType", "equirectangular");
            // Width and height are read from the file's AR metadata, whose source type
            // SourceFactory infers from the path.
            int width = ARMetadataRetriever.getInstance().getARMetadata(uploadPhotoFilePath, SourceFactory.create(uploadPhotoFilePath).getType()).getWidth();
            int height = ARMetadataRetriever.getInstance().getARMetadata(uploadPhotoFilePath, SourceFactory.create(uploadPhotoFilePath).getType()).getHeight();
            myJsonObject.put("CroppedAreaImageWidthPixels", width);
            myJsonObject.put("CroppedAreaImageHeightPixels", height);
            myJsonObject.put("FullPanoWidthPixels", width);
            myJsonObject.put("FullPanoHeightPixels", height);
            myJsonObject.put("CroppedAreaLeftPixels", 0);
            myJsonObject.put("CroppedAreaTopPixels", 0);
            myJsonObject.put("InitialViewVerticalFOVDegrees", 100);
            myJsonObject.put("InitialHorizontalFOVDegrees", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bundle.putString("spherical_metadata", myJsonObject.toString());

        if (info.getShareTo() == 0) {
            bundle.putString("privacy", getPrivacy().toString());
        }

       try{
           bundle.putString("caption", new String(description.getBytes(), "UTF-8"));
       }catch (Exception e){
           e.printStackTrace();
       }

        // The entire file is sent inline as the source byte array.
        byte[] content = getResource(uploadPhotoFilePath);
        bundle.putByteArray("source", content);
        return bundle;
    }

    /**
     * Reads the whole file into memory in chunks of 1024 bytes and returns its bytes.
     */
    private byte[] getResource(String uploadPhotoFilePath) {
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(uploadPhotoFilePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file yields an empty array, which is still placed in the bundle as the
            // source.
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        byte[] temp = new byte[1024];
        int size = 0;
        try {
            while ((size = in.read(temp)) != -1) {
                out.write(temp, 0, size);
            }
            in.close();
        } catch (IOException e) {
            // On a read error, the bytes read up to that point are returned.
            e.printStackTrace();
        }

        return out.toByteArray();
    }

    /**
     * Flat photo bundle with privacy, caption and source only, and no spherical keys.
     */
    private Bundle getAnglePhotoBundle(String uploadPhotoFilePath) {
        Bundle bundle = new Bundle();
        if (info.getShareTo() == 0) {
            bundle.putString("privacy", getPrivacy().toString());
        }
        try {
            bundle.putString("caption", new String(description.getBytes(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] content = getResource(uploadPhotoFilePath);
        bundle.putByteArray("source", content);
        return bundle;
    }

    /**
     * Maps the timeline privacy id to a Graph privacy object. "0", "1" and "2" map to EVERYONE,
     * ALL_FRIENDS and SELF, and any other id, for example "57", gives CUSTOM with allow set to
     * "57". A null id throws inside the try, and the method then returns an empty object.
     */
    public JSONObject getPrivacy() {
        JSONObject mPrivacyJsonObj = new JSONObject();
        String privacyId = info.getTimeLine().getPrivacyId();
        try {
            if (privacyId.equals("0")) {
                mPrivacyJsonObj.put("value", PrivacySettings.EVERYONE.name());
            } else if (privacyId.equals("1")) {
                mPrivacyJsonObj.put("value", PrivacySettings.ALL_FRIENDS.name());
            } else if (privacyId.equals("2")) {
                mPrivacyJsonObj.put("value", PrivacySettings.SELF.name());
            } else {
                mPrivacyJsonObj.put("value", PrivacySettings.CUSTOM.name());
                mPrivacyJsonObj.put("allow", privacyId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPrivacyJsonObj;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsAllowUseAsRecommended(boolean isAllowUseAsRecommended) {
        mIsAllowUseAsRecommended = isAllowUseAsRecommended;
    }

    public void setQuaternion(Quaternion quaternion) {
        mQuaternion = quaternion;
    }

    /**
     * Safe to call before, during or after either upload, because each task is cancelled only if
     * it exists.
     */
    public void cancelGraphRequest() {
        // The flag is set first so that a photo thread which has not yet stored its task still
        // sees the cancel at one of its two checks.
        mPhotoCancelled = true;
        if (mPhotoGraphRequestAsyncTask != null) {
            mPhotoGraphRequestAsyncTask.cancel(true);
        }
        if (mVideoGraphRequestAsyncTask != null) {
            mVideoGraphRequestAsyncTask.cancel(true);
        }
    }

    public void setFbShareInfo(FbShareInfo info) {
        this.info = info;
    }


    /**
     * The constant names are sent verbatim as the privacy value string.
     */
    public enum PrivacySettings {
        EVERYONE,
        ALL_FRIENDS,
        FRIENDS_OF_FRIENDS,
        SELF,
        CUSTOM
    }

    /**
     * Opens the installed Facebook app, or the Facebook website in a viewer when the package has
     * no launch intent.
     */
    public static void openFbAPP(Context context) {
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage("com.facebook.katana");
        if (intent == null) {
            // 没有安装FaceBook
            intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("http://facebook.com/");
            intent.setData(content_url);
        }
        context.startActivity(intent);
    }

    /**
     * Sends the share record to the app server. id is read before post_id, so a response without
     * post_id (a video's) still records its id. A current Profile is needed for the user id.
     */
    private void record(JSONObject jsonObject, String graphPath) {
        // Server record built as a fastjson object, which is the type passed to ShareApi.record.
        com.alibaba.fastjson.JSONObject recordJsonObject = new com.alibaba.fastjson.JSONObject();
        String post_id = null;
        String id = null;
        // If id is missing, both id and post_id stay null, because the exception skips the post_id
        // read.
        try {
            id = jsonObject.getString("id");
            post_id = jsonObject.getString("post_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String userID = Profile.getCurrentProfile().getId();
        boolean dailyRecommend = mIsAllowUseAsRecommended;
        recordJsonObject.put("post_id", post_id);
        recordJsonObject.put("graphPath", graphPath);
        recordJsonObject.put("id", id);
        recordJsonObject.put("dailyRecommend", dailyRecommend);
        recordJsonObject.put("userID", userID);
        recordJsonObject.put("systemLanguage", SystemUtils.getSystemLanguage());
        // The outcome is only logged; the upload's result event is posted by the caller whether or
        // not this record succeeds.
        ShareApi.record("facebook", recordJsonObject).subscribe(new InstaApiSubscriber<RecordResultData>() {
            @Override
            public void onApiSuccess(RecordResultData recordResultData) {
                sLogger.d("record fb data success");
            }

            @Override
            public void onApiError(InstaApiError error) {
                super.onApiError(error);
                sLogger.d("record fb data error onApiError code: " + error);
            }

            @Override
            public void onPlainError(Throwable e) {
                super.onPlainError(e);
                sLogger.d("record fb data error onPlainError");
            }
        });
    }
}
