package com.melsatra.elecom.analytics.param.live;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one analytics event; toMap gives them as strings for ARVAnalytics.count.
 */
public class FbStartLiveSuccessParam {

    public String fb_shareTo;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (fb_shareTo != null) map.put("fb_shareTo", fb_shareTo);
        return map;
    }
}
