/*
 * Reads the UUID found for a serial from the data object; uuid stays null when the key is absent,
 * and toString prints it unquoted for logs.
 */
package com.melsatra.elecom.api.airresult;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class FindUUIDBySerialResultData extends BaseApiResultData {

    public String uuid;

    public FindUUIDBySerialResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        uuid = data.getString("uuid");
    }

    @Override
    public String toString() {
        return "FindUUIDBySerialResultData{uuid=" + uuid + '}';
    }
}
