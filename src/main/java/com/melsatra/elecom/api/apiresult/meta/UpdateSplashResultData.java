/*
 * Reads the splash id and the URL of its zip; id falls back to 0 and url to null when their keys
 * are missing.
 */
package com.melsatra.elecom.api.apiresult.meta;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class UpdateSplashResultData extends BaseApiResultData {

    public int id;
    public String url;// zip of the splash page

    public UpdateSplashResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        id = data.getIntValue("id");
        url = data.getString("url");
    }
}
