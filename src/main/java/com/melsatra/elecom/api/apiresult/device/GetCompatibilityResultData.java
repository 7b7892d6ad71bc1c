/*
 * Collects the firmware version strings from the compatibility object's firmware array into a
 * list.
 */
package com.melsatra.elecom.api.apiresult.device;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

import java.util.ArrayList;
import java.util.List;

public class GetCompatibilityResultData extends BaseApiResultData {

    public GetCompatibilityResultData(JSONObject data) {
        super(data);
    }

    public List<String> firmwareVersions;

    @Override
    protected void parseData(JSONObject data) {
        // Both the compatibility object and its firmware array must exist, or this chain throws
        // before the list is created.
        JSONArray array = data.getJSONObject("compatibility").getJSONArray("firmware");
        firmwareVersions = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            // A non-string element is converted to its string form.
            String firmwareVersion = array.getString(i);
            firmwareVersions.add(firmwareVersion);
        }
    }
}
