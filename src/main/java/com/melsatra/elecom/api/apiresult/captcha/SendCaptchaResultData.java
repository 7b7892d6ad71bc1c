/*
 * Captcha sending result holder whose parseData reads no fields, so only the raw object from
 * getData carries content.
 */
package com.melsatra.elecom.api.apiresult.captcha;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class SendCaptchaResultData extends BaseApiResultData {

    public SendCaptchaResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {

    }
}
