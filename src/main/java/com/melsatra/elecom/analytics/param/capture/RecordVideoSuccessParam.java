package com.melsatra.elecom.analytics.param.capture;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one analytics event; toMap gives them as strings for ARVAnalytics.count.
 */
public class RecordVideoSuccessParam {

    public int duration;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("duration", String.valueOf(duration));
        return map;
    }
}
