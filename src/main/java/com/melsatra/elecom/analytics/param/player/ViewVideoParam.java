package com.melsatra.elecom.analytics.param.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one analytics event; toMap gives them as strings for ARVAnalytics.count.
 */
public class ViewVideoParam {

    public int viewDuration;
    public int viewPercent;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("viewDuration", String.valueOf(viewDuration));
        map.put("viewPercent", String.valueOf(viewPercent));
        return map;
    }
}
