package com.melsatra.elecom.analytics.param.capture;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one analytics event; toMap gives them as strings for ARVAnalytics.count.
 */
public class OpenCameraPreviewParam {

    public String captureMode;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (captureMode != null) map.put("captureMode", captureMode);
        return map;
    }
}
