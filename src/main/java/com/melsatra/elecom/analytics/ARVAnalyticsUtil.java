/*
 * Builds a one-entry parameter map whose platform key holds the given value, for
 * ARVAnalytics.count.
 */
package com.melsatra.elecom.analytics;

import java.util.HashMap;
import java.util.Map;

public class ARVAnalyticsUtil {

    public static Map<String, String> createPlatformMap(String platform) {
        Map<String, String> map = new HashMap<>();
        map.put("platform", platform);
        return map;
    }
}
