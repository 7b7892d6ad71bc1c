/*
 * Reads the url string from a customer service link result; the field is assigned during the base
 * constructor's parseData call.
 */
package com.melsatra.elecom.api.apiresult.customer;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class GetcustomerServiceLinkResultData extends BaseApiResultData {

    public GetcustomerServiceLinkResultData(JSONObject data) {
        super(data);
    }

    public String url;

    @Override
    protected void parseData(JSONObject data) {
        url = data.getString("url");
    }
}
