/*
 * Reads the activation result: create_timestamp comes from the data object, or is 0 when the key
 * is absent, as fastjson's getLongValue gives.
 */
package com.melsatra.elecom.api.airresult;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class ActivateResultData extends BaseApiResultData {

    public long create_timestamp;

    public ActivateResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        create_timestamp = data.getLongValue("create_timestamp");
    }

    @Override
    public String toString() {
        return "ActivateResultData{create_timestamp=" + create_timestamp + '}';
    }
}
