/*
 * Holds the stream settings chosen when going live and turns them into string parameters for
 * ARVAnalytics.count, one counter per key and value.
 */
package com.melsatra.elecom.analytics.param.live;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one analytics event; toMap gives them as strings for ARVAnalytics.count.
 */
public class ClickLiveBtnParam {

    public int bitrate;
    public int framerate;
    public boolean openAntiShake;
    public String resolution;
    public String platform;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("bitrate", String.valueOf(bitrate));
        map.put("framerate", String.valueOf(framerate));
        map.put("openAntiShake", String.valueOf(openAntiShake));
        // resolution and platform are left out when null; the numbers and the flag are always
        // written, 0 and false included.
        if (resolution != null) map.put("resolution", resolution);
        if (platform != null) map.put("platform", platform);
        return map;
    }
}
