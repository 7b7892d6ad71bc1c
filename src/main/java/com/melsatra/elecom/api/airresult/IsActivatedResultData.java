/*
 * Reads the activated flag from the data object; getBooleanValue gives false when the key is
 * missing, so a missing key reads the same as not activated.
 */
package com.melsatra.elecom.api.airresult;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class IsActivatedResultData extends BaseApiResultData {

    public boolean activated;

    public IsActivatedResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        activated = data.getBooleanValue("activated");
    }

    @Override
    public String toString() {
        return "IsActivatedResultData{activated=" + activated + '}';
    }
}
