/*
 * Groups the form key names of three Weibo live calls as enums and holds the form values as public
 * fields with defaults. toJson writes only the eight create settings, and getCacheWbLiveInfo reads
 * those eight back into a fresh object. Id, URL, stop, detail, totals and creation time keep their
 * defaults on that path.
 */
package com.melsatra.elecom.model.weibo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One Weibo live room: the form values sent to the create/update/show calls, the room id and push
 * URL returned by create, and the totals returned by show. Cached as JSON in OnLiveStartEvent.
 */
public class WbLiveInfo implements Serializable {

    /**
     * Each constant carries the exact form key; the create keys match the names toJson writes and
     * getCacheWbLiveInfo reads.
     */
    public enum CreateKey {
        TITLE("title"), WIDTH("width"), HEIGHT("height"), SUMMARY("summary"), IMAGE("image"),
        REPLAY("replay"), PUBLISHED("published"), IS_PANOLIVE("is_panolive");

        private final String mKeyName;

        CreateKey(String keyName) {
            mKeyName = keyName;
        }

        public String getKeyName() {
            return mKeyName;
        }
    }

    public enum UpdateKey {
        AUTHORIZATION("Authorization"), ID("id"), PUBLISHED("published"), STOP("stop");

        private final String mKeyName;

        UpdateKey(String keyName) {
            mKeyName = keyName;
        }

        public String getKeyName() {
            return mKeyName;
        }
    }

    public enum ShowKey {
        AUTHORIZATION("Authorization"), ID("id"), DETAIL("detail");

        private final String mKeyName;

        ShowKey(String keyName) {
            mKeyName = keyName;
        }

        public String getKeyName() {
            return mKeyName;
        }
    }

    public String mTitle = "";
    /**
     * Width and height are 0 until set; toJson and the cache reader keep them as ints.
     */
    public int mWidth;
    public int mHeight;
    public String mSummary = "";
    public String mImage = "";
    /**
     * These flags are strings defaulting to "1". optString returns a cached number as its text, so
     * they read back as strings either way.
     */
    public String mReplay = "1";
    public String mPublished = "1";
    public String mIsPanolive = "1";
    public String mId = "";
    public String mUrl = "";
    /**
     * mStop defaults to "0" and mDetail to "1"; toJson writes neither of them.
     */
    public String mStop = "0";
    public String mDetail = "1";
    public int mTotalViews;
    public int mTotalStars;
    public String mCreateTime = "";

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A put that throws skips the remaining puts, and the caller gets the object as filled so
        // far.
        try {
            json.put("title", mTitle);
            json.put("width", mWidth);
            json.put("height", mHeight);
            json.put("summary", mSummary);
            json.put("image", mImage);
            json.put("replay", mReplay);
            json.put("published", mPublished);
            json.put("is_panolive", mIsPanolive);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Only the settings chosen by the user are cached; room id, URL and totals belong to one live.
     */
    public static WbLiveInfo getCacheWbLiveInfo(String jsonString) {
        WbLiveInfo info = new WbLiveInfo();
        try {
            // Malformed JSON leaves every field at its default, because the exception is caught
            // after the instance is created.
            JSONObject json = new JSONObject(jsonString);
            info.mTitle = json.optString("title", "");
            // optInt gives 0 for a missing width or height.
            info.mWidth = json.optInt("width");
            info.mHeight = json.optInt("height");
            info.mSummary = json.optString("summary", "");
            info.mImage = json.optString("image", "");
            info.mReplay = json.optString("replay", "1");
            info.mPublished = json.optString("published", "1");
            info.mIsPanolive = json.optString("is_panolive", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}
