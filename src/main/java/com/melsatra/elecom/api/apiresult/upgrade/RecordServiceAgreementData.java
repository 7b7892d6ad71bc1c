/*
 * Result of recording the service agreement: the constructor hands the data to the base class, and
 * parseData keeps none of it.
 */
package com.melsatra.elecom.api.apiresult.upgrade;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class RecordServiceAgreementData extends BaseApiResultData {

    public RecordServiceAgreementData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
    }
}
