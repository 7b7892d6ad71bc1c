package com.melsatra.elecom.model.fb;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Posting to the user's own timeline with an audience: privacyId "0" everyone, "1" all friends,
 * "2" only me, anything else a friend-list id.
 */
public class TimeLine implements Serializable {
    private String privacyId;
    private String name;

    public TimeLine(String privacyId, String name) {
        this.privacyId = privacyId;
        this.name = name;
    }

    public TimeLine(JSONObject json) {
        this(json.optString("privacyId", "0"), json.optString("name"));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("privacyId", privacyId);
        json.put("name", name);
        return json;
    }

    public String getPrivacyId() {
        return privacyId;
    }

    public String getName() {
        return name;
    }
}
