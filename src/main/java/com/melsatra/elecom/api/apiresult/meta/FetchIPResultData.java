/*
 * Reads the ip string from the data object of this result; it stays null when the key is missing.
 */
package com.melsatra.elecom.api.apiresult.meta;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class FetchIPResultData extends BaseApiResultData {

    public String ip;

    public FetchIPResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        ip = data.getString("ip");
    }
}
