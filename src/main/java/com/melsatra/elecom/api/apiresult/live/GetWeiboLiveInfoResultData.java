/*
 * Reads the id, rtmp_url and room_id strings of a live setup result into camel-case fields, each
 * null when its key is absent.
 */
package com.melsatra.elecom.api.apiresult.live;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class GetWeiboLiveInfoResultData extends BaseApiResultData {

    public GetWeiboLiveInfoResultData(JSONObject data) {
        super(data);
    }

    public String id;
    public String rtmpUrl;
    public String roomId;

    @Override
    protected void parseData(JSONObject data) {
        id = data.getString("id");
        rtmpUrl = data.getString("rtmp_url");
        roomId = data.getString("room_id");
    }
}
