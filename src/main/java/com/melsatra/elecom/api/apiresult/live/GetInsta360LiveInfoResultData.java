/*
 * Copies six optional live stream strings from the result: push, desktop, mobile, watch, rtmp and
 * hls. Each one goes through getField, so an absent key leaves its field null instead of failing.
 * toString lists all six values.
 */
package com.melsatra.elecom.api.apiresult.live;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class GetInsta360LiveInfoResultData extends BaseApiResultData {

    public String push;
    public String desktop;
    public String mobile;
    public String watch;
    public String rtmp;
    public String hls;

    public GetInsta360LiveInfoResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        push = getField(data, "push");
        desktop = getField(data, "desktop");
        mobile = getField(data, "mobile");
        watch = getField(data, "watch");
        rtmp = getField(data, "rtmp");
        hls = getField(data, "hls");
    }

    /**
     * Returns the key's value as a string, with a non-string value converted, or null when the key
     * is missing.
     */
    private String getField(JSONObject data, String fieldName) {
        return data.containsKey(fieldName) ? data.getString(fieldName) : null;
    }

    @Override
    public String toString() {
        return "GetInsta360LiveInfoResultData{" +
                "push='" + push + '\'' +
                ", desktop='" + desktop + '\'' +
                ", mobile='" + mobile + '\'' +
                ", watch='" + watch + '\'' +
                ", rtmp='" + rtmp + '\'' +
                ", hls='" + hls + '\'' +
                '}';
    }
}
