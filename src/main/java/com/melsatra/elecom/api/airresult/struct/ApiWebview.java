/*
 * Builds a webview record from a fastjson object, copying url and cover when their keys exist. A
 * null input gives null, and an absent key leaves its field null.
 */
package com.melsatra.elecom.api.airresult.struct;

import com.alibaba.fastjson.JSONObject;

public class ApiWebview {

    public String url;

    public String cover;

    /**
     * Called by ApiBanner to parse a webview banner's detail.
     */
    public static ApiWebview getApiWebview(JSONObject apiWebviewJobj) {
        if (null == apiWebviewJobj) {
            return null;
        }

        ApiWebview ret = new ApiWebview();
        if (apiWebviewJobj.containsKey("url")) {
            ret.url = apiWebviewJobj.getString("url");
        }

        if (apiWebviewJobj.containsKey("cover")) {
            ret.cover = apiWebviewJobj.getString("cover");
        }

        return ret;
    }

    @Override
    public String toString() {
        return "ApiWebview{" +
                "url='" + url + '\'' +
                ", cover='" + cover + '\'' +
                '}';
    }
}
