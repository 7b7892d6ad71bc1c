/*
 * Builds a banner record from a fastjson object, copying its type, cover and title strings, and
 * for webview banners a parsed ApiWebview as the detail. A banner of type share_post, account or
 * signin that also has a detail key yields null instead of a record.
 */
package com.melsatra.elecom.api.airresult.struct;

import com.alibaba.fastjson.JSONObject;

public class ApiBanner {

    public String type;

    public String cover;

    public String title;

    public Object detail;

    public static ApiBanner getApiBanner(JSONObject apiBannerJobj) {
        if (null == apiBannerJobj) {
            return null;
        }

        ApiBanner ret = new ApiBanner();
        if (apiBannerJobj.containsKey("type")) {
            ret.type = apiBannerJobj.getString("type");
            if (apiBannerJobj.containsKey("detail")) {
                JSONObject detail = apiBannerJobj.getJSONObject("detail");
                // 以下类型的 banner 不解析，直接返回 null
                switch (ret.type) {
                    case "share_post":
                        return null;
                    case "account":
                        return null;
                    case "webview":
                        ret.detail = ApiWebview.getApiWebview(detail);
                        break;
                    case "signin":
                        return null;
                }
            }
        }

        if (apiBannerJobj.containsKey("cover")) {
            ret.cover = apiBannerJobj.getString("cover");
        }

        if (apiBannerJobj.containsKey("title")) {
            ret.title = apiBannerJobj.getString("title");
        }

        return ret;
    }

    @Override
    public String toString() {
        // The title is not part of this text.
        return "ApiBanner{" +
                "detail=" + detail +
                ", type='" + type + '\'' +
                ", cover='" + cover + '\'' +
                '}';
    }
}
