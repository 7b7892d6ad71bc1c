/*
 * Holds a list of DailyBanner and converts it to and from a JSON array string, with one object per
 * banner.
 */
package com.melsatra.elecom.model.Recommend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyBannersBean {
    private List<DailyBanner> mList;

    public DailyBannersBean(List<DailyBanner> list) {
        mList = list;
    }

    public List<DailyBanner> getList() {
        return mList;
    }

    public void setList(List<DailyBanner> list) {
        mList = list;
    }

    /**
     * The list starts empty, so a malformed string gives an empty or partly filled list rather
     * than null; banners parsed before the error are kept.
     */
    public DailyBannersBean(String json) {
        mList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Assumes every array element is a JSON object.
                DailyBanner banner = new DailyBanner((JSONObject) jsonArray.get(i));
                mList.add(banner);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getJson() {
        JSONArray array = new JSONArray();
        for (DailyBanner b : mList) {
            array.put(b.getJsonObject());
        }
        return array.toString();
    }
}
