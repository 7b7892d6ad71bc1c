/*
 * Reads country, province and city as strings from the data object; each stays null on its own
 * when its key is missing, so a partial location is possible.
 */
package com.melsatra.elecom.api.apiresult.meta;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class FetchLocationResultData extends BaseApiResultData {

    public String country;
    public String province;
    public String city;

    public FetchLocationResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        country = data.getString("country");
        province = data.getString("province");
        city = data.getString("city");
    }
}
