package com.melsatra.elecom.analytics.param.live;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one analytics event; toMap gives them as strings for ARVAnalytics.count.
 */
public class StopLivePlatformParam {

    public int time;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("time", String.valueOf(time));
        return map;
    }
}
