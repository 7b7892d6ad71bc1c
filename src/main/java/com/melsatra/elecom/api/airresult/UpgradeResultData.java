/*
 * Copies six keys of the upgrade response into public fields. Strings stay null and the two flags
 * stay false when their keys are missing, so a bare response reads as an optional upgrade with no
 * URL.
 */
package com.melsatra.elecom.api.airresult;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

/**
 * App upgrade info from the open API (/app/v1/common/upgrade/air_elecom).
 */
public class UpgradeResultData extends BaseApiResultData {

    public String version;// "x.y.z"
    public String versionName;
    public boolean forced;
    public boolean important_tag;
    public String description;
    public String url;

    public UpgradeResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        version = data.getString("version");
        versionName = data.getString("versionName");
        forced = data.getBooleanValue("forced");
        important_tag = data.getBooleanValue("important_tag");
        description = data.getString("description");
        url = data.getString("url");
    }

    @Override
    public String toString() {
        // String fields are quoted, so a missing url prints as url='null' rather than being left
        // out.
        return "UpgradeResultData{" +
                "version='" + version + '\'' +
                ", versionName='" + versionName + '\'' +
                ", forced=" + forced +
                ", important_tag=" + important_tag +
                ", description='" + description + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
