/*
 * Carries a page's id, name and access token, and converts them to and from a JSONObject under the
 * keys id, name and access_token.
 */
package com.melsatra.elecom.model.fb;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A Facebook page the user manages, with the page's own access token.
 */
public class Page implements Serializable {
    private String id;
    private String name;
    private String accessToken;

    public Page(String id, String name, String accessToken) {
        this.id = id;
        this.name = name;
        this.accessToken = accessToken;
    }

    public Page(JSONObject json) {
        // optString without a fallback never yields null, unlike the null-fallback reads in
        // FbLiveInfo.
        this(json.optString("id"), json.optString("name"), json.optString("access_token"));
    }

    /**
     * Lets JSONException reach the caller; FbLiveInfo.toJson catches it.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("name", name);
        json.put("access_token", accessToken);
        return json;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
