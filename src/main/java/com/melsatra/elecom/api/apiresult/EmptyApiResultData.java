/*
 * Result holder that parses nothing; callers get only the raw object through getData.
 */
package com.melsatra.elecom.api.apiresult;

import com.alibaba.fastjson.JSONObject;

/**
 * 接口中data字段为空
 */
public class EmptyApiResultData extends BaseApiResultData {

    public EmptyApiResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
    }
}
