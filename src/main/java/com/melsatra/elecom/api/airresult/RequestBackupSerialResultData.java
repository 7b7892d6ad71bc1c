/*
 * Reads serial from the data object of this result; it stays null when the key is absent, and
 * toString prints it unquoted for logs.
 */
package com.melsatra.elecom.api.airresult;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class RequestBackupSerialResultData extends BaseApiResultData {

    public String serial;

    public RequestBackupSerialResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        serial = data.getString("serial");
    }

    @Override
    public String toString() {
        return "RequestBackupSerialResultData{serial=" + serial + '}';
    }
}
