package com.melsatra.elecom.analytics.param.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one analytics event; toMap gives them as strings for ARVAnalytics.count.
 */
public class ViewVideoSelectPlatformParam {

    public boolean isLogin;
    public String platform;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("isLogin", String.valueOf(isLogin));
        if (platform != null) map.put("platform", platform);
        return map;
    }
}
