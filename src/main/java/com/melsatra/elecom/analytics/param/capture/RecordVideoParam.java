/*
 * Holds the settings of one video recording and turns them into string parameters for
 * ARVAnalytics.count, which keeps one counter per key and value.
 */
package com.melsatra.elecom.analytics.param.capture;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one analytics event; toMap gives them as strings for ARVAnalytics.count.
 */
public class RecordVideoParam {

    public int beauty_filter;
    public String style_filter;
    public boolean openAntiShake;
    public boolean openThumbnail;
    public float ev;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("beauty_filter", String.valueOf(beauty_filter));
        // A null style_filter adds no key, so no counter is kept for it.
        if (style_filter != null) map.put("style_filter", style_filter);
        map.put("openAntiShake", String.valueOf(openAntiShake));
        map.put("openThumbnail", String.valueOf(openThumbnail));
        // A float prints with a decimal point, so ev 1 gives "1.0".
        map.put("ev", String.valueOf(ev));
        return map;
    }
}
