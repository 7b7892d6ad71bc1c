package com.melsatra.elecom.analytics.param.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one analytics event; toMap gives them as strings for ARVAnalytics.count.
 */
public class ClickAutoStickerParam {

    public boolean isDetectSuccess;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("isDetectSuccess", String.valueOf(isDetectSuccess));
        return map;
    }
}
