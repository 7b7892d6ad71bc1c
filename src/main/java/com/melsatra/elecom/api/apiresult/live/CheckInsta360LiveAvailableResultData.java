/*
 * Reads the available flag of a live availability check into a primitive boolean.
 */
package com.melsatra.elecom.api.apiresult.live;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class CheckInsta360LiveAvailableResultData extends BaseApiResultData {

    public CheckInsta360LiveAvailableResultData(JSONObject data) {
        super(data);
    }

    public boolean available;

    @Override
    protected void parseData(JSONObject data) {
        // getBoolean returns a Boolean, so a missing key unboxes null and throws.
        available = data.getBoolean("available");
    }
}
