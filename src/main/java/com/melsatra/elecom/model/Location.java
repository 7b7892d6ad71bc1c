package com.melsatra.elecom.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The user's place as the server sees it (country, province, city).
 */
public class Location {

    public String country;
    public String province;
    public String city;

    public Location(String country, String province, String city) {
        this.country = country;
        this.province = province;
        this.city = city;
    }

    /**
     * The country used to group analytics counts; "OTHERS" when unknown.
     */
    public String getLocale() {
        return country == null || country.isEmpty() ? "OTHERS" : country;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("country", country);
        json.put("province", province);
        json.put("city", city);
        return json;
    }

    public static Location fromJson(JSONObject json) {
        return new Location(json.getString("country"), json.getString("province"), json.getString("city"));
    }
}
