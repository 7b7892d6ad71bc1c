/*
 * Round-trips one live broadcast setup through org.json. The JSONObject constructor reads each
 * field with a fallback, and toJson writes the fields back under the same keys, nesting Page and
 * TimeLine through their own toJson. After construction only userId, liveId and lastRecord can be
 * changed.
 */
package com.melsatra.elecom.model.fb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Facebook live broadcast: where it goes (timeline or page), its title, and the live id and
 * last viewer record once it runs. Kept as JSON between launches.
 */
public class FbLiveInfo {
    private String userId;
    private int shareTo;
    private Page page;
    private TimeLine timeLine;
    private String title;
    private String liveId;
    private long lastRecord;

    public FbLiveInfo(JSONObject json) {
        // optString with a null fallback keeps a missing key as null instead of an empty string.
        userId = json.optString("userId", null);
        // A missing shareTo reads as 0.
        shareTo = json.optInt("shareTo");
        JSONObject pageJson = json.optJSONObject("page");
        page = pageJson == null ? null : new Page(pageJson);
        JSONObject timeLineJson = json.optJSONObject("timeLine");
        // A missing timeLine becomes privacyId "0" with no name, so getTimeLine does not return
        // null after this constructor, while a missing page stays null.
        timeLine = timeLineJson == null ? new TimeLine("0", null) : new TimeLine(timeLineJson);
        title = json.optString("title", null);
        liveId = json.optString("liveId", null);
        // A missing lastRecord reads as 0.
        lastRecord = json.optLong("lastRecord");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A JSONException from put or from the nested toJson calls is printed, and the object is
        // returned as filled up to that point.
        try {
            json.put("userId", userId);
            json.put("shareTo", shareTo);
            // In org.json, putting a null value removes the key, so a null page or string is
            // written as an absent key, which the constructor reads back as null.
            json.put("page", page == null ? null : page.toJson());
            json.put("timeLine", timeLine == null ? null : timeLine.toJson());
            json.put("title", title);
            json.put("liveId", liveId);
            json.put("lastRecord", lastRecord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getShareTo() {
        return shareTo;
    }

    public Page getPage() {
        return page;
    }

    public TimeLine getTimeLine() {
        return timeLine;
    }

    public String getTitle() {
        return title;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public long getLastRecord() {
        return lastRecord;
    }

    public void setLastRecord(long lastRecord) {
        this.lastRecord = lastRecord;
    }
}
