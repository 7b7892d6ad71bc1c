/*
 * Holds one YouTube account's name and type together with the details of a single live broadcast:
 * its title, id, scheduled start and end times, RTMP URL and stream id. The details are filled
 * either from a LiveBroadcast through setBroadcast or from a JSONObject. toJson writes the same
 * eight keys that the JSON constructor reads, so an instance can be saved and rebuilt. reset
 * clears only the broadcast details and leaves the account name and type in place.
 */
package com.melsatra.elecom.model.yt;

import com.google.api.services.youtube.model.LiveBroadcast;

import org.json.JSONException;
import org.json.JSONObject;

public class YtLiveInfo {

    private String accountName = "";
    private String title = "";
    private String accountType = "";
    private String broadcastId = "";
    /**
     * When these come from setBroadcast they are milliseconds since the epoch. A value of 0 means
     * no time has been set.
     */
    private long startTime = 0;
    private long endTime = 0;
    private String rtmpUrl = "";
    private String streamId = "";

    public YtLiveInfo(String accountName, String accountType) {
        setAccountName(accountName);
        setAccountType(accountType);
        reset();
    }

    /**
     * Each key is optional, and an absent key leaves its field at the initial value, "" or 0. A
     * JSONException stops reading at that key and is printed, and the fields read before it are
     * kept.
     */
    public YtLiveInfo(JSONObject jsonObject) {
        try {
            if (jsonObject.has("accountName")) {
                setAccountName(jsonObject.getString("accountName"));
            }

            if (jsonObject.has("accountType")) {
                setAccountType(jsonObject.getString("accountType"));
            }

            if (jsonObject.has("title")) {
                setTitle(jsonObject.getString("title"));
            }

            if (jsonObject.has("broadcastId")) {
                setBroadcastId(jsonObject.getString("broadcastId"));
            }

            if (jsonObject.has("startTime")) {
                setStartTime(jsonObject.getLong("startTime"));
            }

            if (jsonObject.has("endTime")) {
                setEndTime(jsonObject.getLong("endTime"));
            }

            if (jsonObject.has("rtmpUrl")) {
                setRtmpUrl(jsonObject.getString("rtmpUrl"));
            }

            if (jsonObject.has("streamId")) {
                setStreamId(jsonObject.getString("streamId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps accountName and accountType so the same account can be reused for a new broadcast.
     */
    public void reset() {
        title = "";
        broadcastId = "";
        startTime = 0;
        endTime = 0;
        streamId = "";
        rtmpUrl = "";
    }

    /**
     * Copies the id, the title and the scheduled times from the broadcast's snippet. Their
     * DateTime values give milliseconds since the epoch.
     */
    public void setBroadcast(LiveBroadcast broadcast) {
        setBroadcastId(broadcast.getId());
        setTitle(broadcast.getSnippet().getTitle());
        setStartTime(broadcast.getSnippet().getScheduledStartTime().getValue());
        // If there is no scheduled end, endTime keeps whatever it held before, so call reset first
        // if an old end time must not survive.
        if(broadcast.getSnippet().getScheduledEndTime() != null) {
            setEndTime(broadcast.getSnippet().getScheduledEndTime().getValue());
        }
        // The RTMP URL and stream id are cleared so values belonging to an earlier broadcast do
        // not stay attached to this one.
        setRtmpUrl("");
        setStreamId("");
    }

    /**
     * The key names here must match those read by the JSON constructor. A JSONException is printed
     * and the object built so far is still returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accountName", getAccountName());
            jsonObject.put("accountType", getAccountType());
            jsonObject.put("title", getTitle());
            jsonObject.put("broadcastId", getBroadcastId());
            jsonObject.put("startTime", getStartTime());
            jsonObject.put("endTime", getEndTime());
            jsonObject.put("rtmpUrl", getRtmpUrl());
            jsonObject.put("streamId", getStreamId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }


    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public String getBroadcastId() {
        return broadcastId;
    }


    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }
}
