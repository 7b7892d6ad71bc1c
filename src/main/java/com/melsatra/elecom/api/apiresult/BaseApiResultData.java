/*
 * Keeps the raw API data object and lets each subclass fill its typed fields from it.
 */
package com.melsatra.elecom.api.apiresult;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public abstract class BaseApiResultData implements Serializable {

    protected JSONObject data;

    public BaseApiResultData(JSONObject data) {
        this.data = data;
        // This runs before subclass field initializers, and any such initializer would overwrite
        // the parsed values.
        parseData(data);
    }

    protected abstract void parseData(JSONObject data);

    public JSONObject getData() {
        return data;
    }
}
