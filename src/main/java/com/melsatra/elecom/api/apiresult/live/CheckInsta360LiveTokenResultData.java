/*
 * Maps the success flag of a live token check to the ok field.
 */
package com.melsatra.elecom.api.apiresult.live;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class CheckInsta360LiveTokenResultData extends BaseApiResultData {

    public CheckInsta360LiveTokenResultData(JSONObject data) {
        super(data);
    }

    public boolean ok;

    @Override
    protected void parseData(JSONObject data) {
        // A missing success key unboxes null and throws here.
        ok = data.getBoolean("success");
    }
}
