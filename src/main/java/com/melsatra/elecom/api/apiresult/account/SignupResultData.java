/*
 * Copies the token string of a sign-up result into userToken, or null when the response has no
 * token key.
 */
package com.melsatra.elecom.api.apiresult.account;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class SignupResultData extends BaseApiResultData {

    public String userToken;

    public SignupResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        userToken = data.getString("token");
    }
}
