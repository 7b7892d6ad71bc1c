package com.melsatra.elecom.analytics.param.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one analytics event; toMap gives them as strings for ARVAnalytics.count.
 */
public class SaveBeautyParam {

    public int level;
    public String from;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("level", String.valueOf(level));
        if (from != null) map.put("from", from);
        return map;
    }
}
