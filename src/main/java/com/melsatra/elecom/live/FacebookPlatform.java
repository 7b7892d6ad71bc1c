/*
 * Starts a Facebook live video through the Graph API and passes the resulting stream URL to a
 * LiveListener. The caller calls check(), which runs getUrl(); if the stored FbLiveInfo has no
 * user id, that id is fetched first, and then createLive() posts a new live video to either a page
 * or the user's timeline. On success the new live id is written into the info, persisted through
 * the OnLiveStartEvent held by the LivePlatformManager singleton, broadcast as an FbLiveIdEvent,
 * and the listener receives ready(url) and then livingMsg("success"). Request failures reach
 * listener.onError as the network-error string, with the error code appended when there is one.
 */
package com.melsatra.elecom.live;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.melsatra.elecom.R;
import com.melsatra.elecom.event.FbLiveIdEvent;
import com.melsatra.elecom.event.OnLiveStartEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.fb.FbLiveInfo;
import com.melsatra.elecom.service.AirCaptureManager;
import com.melsatra.elecom.util.FbUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPlatform implements LivePlatform {
    public static Logger sLogger = Logger.getLogger(FacebookPlatform.class);
    private Context mContext;
    private FbLiveInfo info;
    private LiveListener listener;
    private CallbackManager mCallbackManager;
    private AirCaptureManager.CaptureMode mCaptureMode;
    private int mHeight;

    /**
     * The info object is kept by reference and later mutated here (user id, live id, last record),
     * so the caller's copy sees these changes. The height only matters in LIVE capture mode, where
     * it selects the encoding preset.
     */
    FacebookPlatform(Context context, LiveListener listener, FbLiveInfo info, AirCaptureManager.CaptureMode captureMode, int height) {
        mContext = context;
        setLiveListener(listener);
        this.info = info;
        mCallbackManager = CallbackManager.Factory.create();
        mCaptureMode = captureMode;
        mHeight = height;
        sLogger.i("ldh", mHeight);
    }

    @Override
    public String getName() {
        return "Facebook";
    }

    @Override
    public void clear() {

    }

    @Override
    public void stopRecieveEvent() {

    }

    /**
     * 获取用户id后开始直播
     */
    @Override
    public void getUrl() {
        // A null or empty user id triggers an asynchronous lookup. onGetId stores the id in info,
        // so later calls skip the lookup and go straight to startLive().
        if (TextUtils.isEmpty(info.getUserId())) {
            FbUtil.getUserId(new FbUtil.FbIdListener() {
                @Override
                public void onGetId(String id) {
                    info.setUserId(id);
                    startLive();
                }

                @Override
                public void onErrorCode(int code) {
                    // Code 0 yields the bare network-error text. Any other code is appended in
                    // parentheses, so code 100 gives the text followed by "(100)".
                    if (code == 0) {
                        listener.onError(mContext.getString(R.string.network_error));
                    } else {
                        listener.onError(mContext.getString(R.string.network_error) + "(" + code + ")");
                    }
                }
            });
        } else {
            startLive();
        }
    }

    @Override
    public boolean check() {
        // This always returns true; the real outcome arrives later through the listener callbacks.
        getUrl();
        return true;
    }

    @Override
    public void overLive() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void setLiveListener(LiveListener listener) {
        // LiveManager.stop() swaps in a no-op listener here, so Graph callbacks that arrive after
        // a stop reach nobody.
        this.listener = listener;
    }

    /**
     * 根据id判断直播是否存在
     */
    private void getLive(final String id) {
        AccessToken token;
        // A shareTo value of 1 means posting as a page. The token is built from the page's access
        // token, the app id and the user id. Any other value uses the logged-in user's current
        // token.
        if (info.getShareTo() == 1) {
            token = new AccessToken(info.getPage().getAccessToken(),
                    mContext.getString(R.string.facebook_app_id),
                    info.getUserId(), null, null,
                    null, null, null);
        } else {
            token = AccessToken.getCurrentAccessToken();
        }
        new GraphRequest(
                token, "/" + id,
                null, HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        if (response.getError() == null) {
                            try {
                                JSONObject object = response.getJSONObject();
                                // Only a video whose status is LIVE is reused, with its
                                // stream_url. Any other status, a JSON parse failure or a response
                                // error falls back to creating a new live video.
                                if (object.getString("status").equals("LIVE")) {
                                    String url = object.getString("stream_url");
                                    EventBus.getDefault().post(new FbLiveIdEvent(id));
                                    listener.ready(url);
                                    listener.livingMsg("success");
                                } else {
                                    createLive();
                                }
                            } catch (JSONException e) {
                                createLive();
                            }
                        } else {
                            createLive();
                        }
                    }
                }
        ).executeAsync();
    }

    /**
     * 开始直播
     */
    private void startLive() {
        createLive();
    }

    /**
     * 创建直播
     */
    private void createLive() {
        sLogger.i("ldh", "createLive");
        Bundle params = new Bundle();
        // The description is the user's title when it is set, otherwise a default string resource.
        if (TextUtils.isEmpty(info.getTitle())) {
            params.putString("description", mContext.getString(R.string.live_title));
        } else {
            params.putString("description", info.getTitle());
        }
        params.putBoolean("save_vod", true);

        // In LIVE mode the video is flagged spherical and gets a preset for heights 720, 1080,
        // 1280 or 1440. Any other height, such as 960, leaves the string empty, so no
        // encoding_settings key is sent. LIVE_ANIMATION is flagged non-spherical, and other modes
        // set no flag.
        if (mCaptureMode == AirCaptureManager.CaptureMode.LIVE) {
            params.putBoolean("is_spherical", true);
            String encoding_settings = "";
            switch (mHeight) {
                case 720:
                    encoding_settings = "equirect_720p_aac_30fps";
                    break;
                case 1080:
                    encoding_settings = "equirect_1080p_aac_30fps";
                    break;
                case 1280:
                    encoding_settings = "equirect_1280p_aac_30fps";
                    break;
                case 1440:
                    encoding_settings = "equirect_1440p_aac_30fps";
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(encoding_settings)) {
                params.putString("encoding_settings", encoding_settings);
            }
            sLogger.i("encoding_settings:" + encoding_settings);
        } else if (mCaptureMode == AirCaptureManager.CaptureMode.LIVE_ANIMATION) {
            params.putBoolean("is_spherical", false);
        }

        String targetId;
        AccessToken token;
        // For a page, the video goes to the page id with a token built from the page token.
        // Otherwise it goes to the user's id with the current token and a privacy setting.
        if (info.getShareTo() == 1) {
            targetId = info.getPage().getId();
            token = new AccessToken(info.getPage().getAccessToken(),
                    mContext.getString(R.string.facebook_app_id),
                    info.getUserId(), null, null,
                    null, null, null);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                // Privacy ids "0", "1" and "2" map to fixed values. Any other id string is sent as
                // CUSTOM, with the id itself as the allow value.
                switch (info.getTimeLine().getPrivacyId()) {
                    case "0":
                        jsonObject.put("value", "EVERYONE");
                        break;
                    case "1":
                        jsonObject.put("value", "ALL_FRIENDS");
                        break;
                    case "2":
                        jsonObject.put("value", "SELF");
                        break;
                    default:
                        jsonObject.put("value", "CUSTOM");
                        jsonObject.put("allow", info.getTimeLine().getPrivacyId());
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Graph expects privacy as a JSON object serialized into a single string parameter.
            params.putString("privacy", jsonObject.toString());
            targetId = info.getUserId();
            token = AccessToken.getCurrentAccessToken();
        }
        new GraphRequest(token, "/"
                + targetId + "/live_videos",
                params,
                HttpMethod.POST,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(final GraphResponse response) {
                        Log.i("result", response.toString());
                        if (response.getError() == null) {
                            // The listener is called only when stream_url is present. A successful
                            // response without that field calls no listener method.
                            if (response.getJSONObject().has("stream_url")) {
                                try {
                                    String url = response.getJSONObject().getString("stream_url");
                                    String id = response.getJSONObject().getString("id");
                                    info.setLiveId(id);
                                    // The record count restarts at 0 for each new live video;
                                    // LiveManager.saveLive later stores the running value.
                                    info.setLastRecord(0);
                                    // The shared event is fetched from the singleton, given this
                                    // info, saved for the current capture mode and stored back, so
                                    // a later LiveManager reads the new live id.
                                    OnLiveStartEvent event = LivePlatformManager.getInstance().getOnLiveStartEvent();
                                    event.setFbLiveInfo(info);
                                    event.save(mContext, mCaptureMode);
                                    LivePlatformManager.getInstance().setOnLiveStartEvent(event);
                                    // The live id is broadcast before ready(url), so subscribers
                                    // know the video id by the time streaming starts.
                                    EventBus.getDefault().post(new FbLiveIdEvent(id));
                                    listener.ready(url);
                                    listener.livingMsg("success");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    listener.onError(mContext.getString(R.string.network_error));
                                }
                            }
                        } else {
                            Logger.getLogger(this.getClass()).i("ldh", response.getError().toString());
                            listener.onError(mContext.getString(R.string.network_error)
                                    + "(" + response.getError().getErrorCode() + ")");

                        }
                    }
                }
        ).executeAsync();

    }

    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }
}
