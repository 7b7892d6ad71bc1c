/*
 * Reads a refresh code and a map from page key to URL.
 */
package com.melsatra.elecom.api.apiresult.meta;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

import java.util.HashMap;
import java.util.Map;

public class UpdateWebPagesResultData extends BaseApiResultData {

    public int refresh_code;
    public Map<String, String> pages;// page key -> url

    public UpdateWebPagesResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        refresh_code = data.getIntValue("refresh_code");
        // A new map per parse; a missing pages object leaves it empty, never null.
        pages = new HashMap<>();
        JSONObject jPages = data.getJSONObject("pages");
        if (jPages != null) {
            for (String key : jPages.keySet()) {
                // getString turns a non-string value into its text, so a number 5 is stored as
                // "5".
                pages.put(key, jPages.getString(key));
            }
        }
    }
}
