/*
 * Turns the banners array of a response into ApiBanner objects, built one element at a time by
 * ApiBanner.getApiBanner.
 */
package com.melsatra.elecom.api.airresult;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.airresult.struct.ApiBanner;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

import java.util.ArrayList;
import java.util.List;

public class BannerResultData extends BaseApiResultData {

    public List<ApiBanner> banners;

    public BannerResultData(JSONObject data) {
        super(data);
    }

    /**
     * Banners that ApiBanner.getApiBanner skips (null) are left out.
     */
    @Override
    protected void parseData(JSONObject data) {
        // A fresh list on every parse, so banners is empty rather than null when the array is
        // missing.
        banners = new ArrayList<>();
        JSONArray arr = data.getJSONArray("banners");
        if (arr != null) {
            // Index order is kept, minus skipped entries: three elements with the second skipped
            // give banners one and three.
            for (int i = 0; i < arr.size(); i++) {
                ApiBanner banner = ApiBanner.getApiBanner(arr.getJSONObject(i));
                if (banner != null) {
                    banners.add(banner);
                }
            }
        }
    }
}
