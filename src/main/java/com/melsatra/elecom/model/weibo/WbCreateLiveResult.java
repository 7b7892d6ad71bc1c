package com.melsatra.elecom.model.weibo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the Weibo live create call: the room id and the RTMP push URL, or an error code when the
 * account may not open a live room.
 */
public class WbCreateLiveResult {

    private String mId;
    private String mUrl;
    private int mErrorCode;
    private String mError;

    public void setLiveResult(String liveResult) {
        try {
            JSONObject json = new JSONObject(liveResult);
            mId = json.optString("id", null);
            mUrl = json.optString("url", null);
            mErrorCode = json.optInt("error_code", 0);
            mError = json.optString("error", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getError() {
        return mError;
    }

    @Override
    public String toString() {
        return "WbCreateLiveResult{id=" + mId + ", url=" + mUrl + ", errorCode=" + mErrorCode + ", error=" + mError + "}";
    }
}
