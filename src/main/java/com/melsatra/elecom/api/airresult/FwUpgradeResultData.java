/*
 * Reads firmware upgrade info: version as a string and forced as a flag, which fastjson's
 * getBooleanValue leaves false when the key is missing.
 */
package com.melsatra.elecom.api.airresult;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

/**
 * Firmware upgrade info from the open API (/app/v1/common/upgrade/air_firmware).
 */
public class FwUpgradeResultData extends BaseApiResultData {

    public String version;// firmware name
    public boolean forced;

    public FwUpgradeResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        version = data.getString("version");
        forced = data.getBooleanValue("forced");
    }

    @Override
    public String toString() {
        // version is quoted, so a missing one prints as 'null'.
        return "FwUpgradeResultData{" +
                "version='" + version + '\'' +
                ", forced=" + forced +
                '}';
    }
}
