/*
 * Sign-out result holder that extracts no fields; the raw response stays reachable through
 * getData.
 */
package com.melsatra.elecom.api.apiresult.account;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class SignoutResultData extends BaseApiResultData {

    public SignoutResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
    }
}
