package com.melsatra.elecom.analytics.param.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one analytics event; toMap gives them as strings for ARVAnalytics.count.
 */
public class ViewChangeModeParam {

    public String mode;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (mode != null) map.put("mode", mode);
        return map;
    }
}
