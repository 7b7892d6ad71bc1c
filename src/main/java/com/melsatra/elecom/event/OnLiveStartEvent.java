/*
 * Holds the live-stream target for one capture mode: a platform number, a stream path and optional
 * Facebook, YouTube and Weibo info objects. toJson turns these into a JSONObject, omitting any
 * info object that is null. save writes that JSON under the LIVE or LIVE_ANIMATION key in
 * SettingPref and also stores the platform on its own. getLocal reads the string back for a mode
 * and rebuilds the event through the private parsing constructor. If nothing is stored, getLocal
 * returns an event with an empty path and platform 1 when AirApplication.hideFacebookLive is set,
 * otherwise 0.
 */
package com.melsatra.elecom.event;

import android.content.Context;
import android.text.TextUtils;

import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.fb.FbLiveInfo;
import com.melsatra.elecom.model.weibo.WbLiveInfo;
import com.melsatra.elecom.model.yt.YtLiveInfo;
import com.melsatra.elecom.service.AirCaptureManager;
import com.melsatra.elecom.util.SettingPref;

import org.json.JSONException;
import org.json.JSONObject;

public class OnLiveStartEvent {

    private int platform;
    private String livePath;
    private FbLiveInfo fbLiveInfo;
    private YtLiveInfo ytLiveInfo;
    private WbLiveInfo mWbLiveInfo;

    /**
     * Parses a string written by save. On a JSONException the stack trace is printed and any
     * fields already read are kept. A missing "platform" or "livePath" key throws before the info
     * objects are read, which leaves them null.
     */
    private OnLiveStartEvent(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            platform = json.getInt("platform");
            // Strips every backslash from the path, so a stored value read as a\b becomes ab.
            livePath = json.getString("livePath").replace("\\", "");
            // check if have custom info
            if (json.has("fbLiveInfo")) {
                fbLiveInfo = new FbLiveInfo(json.getJSONObject("fbLiveInfo"));
            }
            if(json.has("ytLiveInfo")){
                ytLiveInfo = new YtLiveInfo(json.getJSONObject("ytLiveInfo"));
            }
            if(json.has("wb_live_info_cache")){
                mWbLiveInfo = WbLiveInfo.getCacheWbLiveInfo(json.getJSONObject("wb_live_info_cache").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //set live platform
        platform = SettingPref.getLivePlatform(AirApplication.getInstance());
        Logger.getLogger(getClass()).i("ldh", toJson());
    }

    /**
     * Sets only the platform and path; all three info objects stay null.
     */
    public OnLiveStartEvent(int platForm, String url) {
        platform = platForm;
        livePath = url;
    }

    /**
     * The path is set to empty rather than null, so toJson still writes a "livePath" key that the
     * parsing constructor can read back.
     */
    public OnLiveStartEvent(int platForm, FbLiveInfo info) {
        platform = platForm;
        livePath = "";
        fbLiveInfo = info;
    }

    public OnLiveStartEvent(int platForm, YtLiveInfo info) {
        platform = platForm;
        livePath = "";
        ytLiveInfo = info;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getLivePath() {
        return livePath;
    }

    public void setLivePath(String livePath) {
        this.livePath = livePath;
    }

    public FbLiveInfo getFbLiveInfo() {
        return fbLiveInfo;
    }

    public void setFbLiveInfo(FbLiveInfo fbLiveInfo) {
        this.fbLiveInfo = fbLiveInfo;
    }

    public YtLiveInfo getYtLiveInfo() {
        return ytLiveInfo;
    }

    /**
     * Replaces the YouTube info and persists the whole event at once for the given mode.
     */
    public void saveYtLiveInfo(YtLiveInfo ytLiveInfo,Context context,AirCaptureManager.CaptureMode mode){
        this.ytLiveInfo = ytLiveInfo;
        save(context,mode);
    }

    public void setWbLiveInfo(WbLiveInfo wbLiveInfo) {
        this.mWbLiveInfo = wbLiveInfo;
    }

    public WbLiveInfo getWbLiveInfo() {
        return mWbLiveInfo;
    }

    /**
     * For a mode other than LIVE or LIVE_ANIMATION, no info string is written, but the platform is
     * still stored.
     */
    public void save(Context context, AirCaptureManager.CaptureMode nextCaptureMode) {
        JSONObject json = toJson();
        if (nextCaptureMode == AirCaptureManager.CaptureMode.LIVE) {
            SettingPref.setLiveInfo(context, json.toString());
        } else if (nextCaptureMode == AirCaptureManager.CaptureMode.LIVE_ANIMATION) {
            SettingPref.setLiveAnimationInfo(context, json.toString());
        }
        SettingPref.setLivePlatform(context, platform);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("platform", platform);
            json.put("livePath", livePath);
            if (fbLiveInfo != null) {
                json.put("fbLiveInfo", fbLiveInfo.toJson());
            }
            if(ytLiveInfo != null){
                json.put("ytLiveInfo",ytLiveInfo.toJson());
            }
            if(mWbLiveInfo != null ){
                json.put("wb_live_info_cache",mWbLiveInfo.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A mode other than LIVE or LIVE_ANIMATION leaves jsonString null and falls through to the
     * default event.
     */
    public static OnLiveStartEvent getLocal(Context context, AirCaptureManager.CaptureMode mode) {
        String jsonString = null;
        if (mode == AirCaptureManager.CaptureMode.LIVE) {
            jsonString = SettingPref.getLiveInfo(context);
        } else if (mode == AirCaptureManager.CaptureMode.LIVE_ANIMATION) {
            jsonString = SettingPref.getLiveAnimationInfo(context);
        }
        OnLiveStartEvent event;
        if (TextUtils.isEmpty(jsonString)) {
            // For example, with nothing saved and hideFacebookLive true, the result has platform 1
            // and an empty path.
            if(AirApplication.hideFacebookLive) {
                event = new OnLiveStartEvent(1, "");
            }else {
                event = new OnLiveStartEvent(0, "");
            }
        } else {
            event = new OnLiveStartEvent(jsonString);
        }
        Logger.getLogger("getLocal").i("ldh",event.toJson().toString());
        return event;
    }

}
