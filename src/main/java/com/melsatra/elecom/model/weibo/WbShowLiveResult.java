/*
 * Parses a show response string once, in the constructor, into fields that have getters only. A
 * missing string becomes null and a missing count becomes 0.
 */
package com.melsatra.elecom.model.weibo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the Weibo live show call: the room's totals and creation time.
 */
public class WbShowLiveResult {

    private String mId;
    private String mStatus;
    private int mTotalViews;
    private int mTotalStars;
    private String mCreateTime;

    public WbShowLiveResult(String liveResult) {
        // On malformed JSON the exception is printed and every field keeps its Java default of
        // null or 0.
        try {
            JSONObject json = new JSONObject(liveResult);
            mId = json.optString("id", null);
            mStatus = json.optString("status", null);
            mTotalViews = json.optInt("total_views", 0);
            mTotalStars = json.optInt("total_stars", 0);
            // Read from created_at and kept as the server's text, not parsed into a time.
            mCreateTime = json.optString("created_at", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return mId;
    }

    public String getStatus() {
        return mStatus;
    }

    public int getTotalViews() {
        return mTotalViews;
    }

    public int getTotalStars() {
        return mTotalStars;
    }

    public String getCreateTime() {
        return mCreateTime;
    }
}
