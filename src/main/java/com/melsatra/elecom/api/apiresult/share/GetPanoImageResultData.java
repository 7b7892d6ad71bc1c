/*
 * Reads the pano_image string from the data object of this result; it stays null when the key is
 * absent.
 */
package com.melsatra.elecom.api.apiresult.share;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class GetPanoImageResultData extends BaseApiResultData {

    public String pano_image;

    public GetPanoImageResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        pano_image = data.getString("pano_image");
    }
}
