package com.melsatra.elecom.analytics.param.live;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one analytics event; toMap gives them as strings for ARVAnalytics.count.
 */
public class StopLiveParam {

    public String platform;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (platform != null) map.put("platform", platform);
        return map;
    }
}
