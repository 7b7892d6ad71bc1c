/*
 * Keeps the agreement's refresh code and the whole data object serialized back into a JSON string
 * for parsing elsewhere.
 */
package com.melsatra.elecom.api.apiresult.upgrade;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class UpgradeServiceAgreementData extends BaseApiResultData {

    public int refresh_code;
    /**
     * The whole agreement JSON (url{}, description{}, refresh_code, timestamp), as model/ServiceAgreement reads it.
     */
    public String dataStr;

    public UpgradeServiceAgreementData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        // refresh_code is 0 when the key is missing.
        refresh_code = data.getIntValue("refresh_code");
        // dataStr also holds refresh_code, since the whole object is serialized.
        dataStr = data.toJSONString();
    }

    @Override
    public String toString() {
        return "UpgradeServiceAgreementData{refresh_code=" + refresh_code + ", dataStr='" + dataStr + "'}";
    }
}
