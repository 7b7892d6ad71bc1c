/*
 * Result of a behaviour-statistics record call: parseData reads nothing from the response data, so
 * this type adds no fields.
 */
package com.melsatra.elecom.api.apiresult.statistics;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class RecordBehaviorResultData extends BaseApiResultData {

    public RecordBehaviorResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
    }
}
