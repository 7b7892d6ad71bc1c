package com.melsatra.elecom.analytics.param.community;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one analytics event; toMap gives them as strings for ARVAnalytics.count.
 */
public class ClickBannerParam {

    public int position;
    public String bannerUrl;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("position", String.valueOf(position));
        if (bannerUrl != null) map.put("bannerUrl", bannerUrl);
        return map;
    }
}
