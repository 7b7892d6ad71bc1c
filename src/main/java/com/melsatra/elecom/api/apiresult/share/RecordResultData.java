/*
 * Result of a share record call: the response data goes to the base class and no field of it is
 * kept here.
 */
package com.melsatra.elecom.api.apiresult.share;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class RecordResultData extends BaseApiResultData {

    public RecordResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
    }
}
