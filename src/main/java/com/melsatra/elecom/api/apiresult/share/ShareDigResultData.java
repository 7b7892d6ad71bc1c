/*
 * Reads the dig count returned for a share; getIntValue gives 0 when count is missing, the same as
 * a share with no digs.
 */
package com.melsatra.elecom.api.apiresult.share;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class ShareDigResultData extends BaseApiResultData {

    public int count;// dig count of the share after the call

    public ShareDigResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        count = data.getIntValue("count");
    }
}
