/*
 * Reads the pushurl and playurl strings of a live setup result into pushUrl and playUrl; either
 * stays null when its key is missing.
 */
package com.melsatra.elecom.api.apiresult.live;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class GetMoredooLiveInfoResultData extends BaseApiResultData {

    public GetMoredooLiveInfoResultData(JSONObject data) {
        super(data);
    }

    public String pushUrl;
    public String playUrl;

    @Override
    protected void parseData(JSONObject data) {
        pushUrl = data.getString("pushurl");
        playUrl = data.getString("playurl");
    }
}
