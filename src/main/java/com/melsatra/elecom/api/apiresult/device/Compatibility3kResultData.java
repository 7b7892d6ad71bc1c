/*
 * Keeps the devices array of a compatibility result as an untyped fastjson array, without
 * converting its elements.
 */
package com.melsatra.elecom.api.apiresult.device;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class Compatibility3kResultData extends BaseApiResultData {

    public Compatibility3kResultData(JSONObject data) {
        super(data);
    }

    public JSONArray devices;

    @Override
    protected void parseData(JSONObject data) {
        // Null when the devices key is missing.
        devices = data.getJSONArray("devices");
    }
}
