// Stand-in for Umeng social 6.x PlatformConfig: keeps the app keys per platform.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    /**
     * Keys are plain strings mapping to id/secret pairs, whereas Umeng keys its configs by
     * SHARE_MEDIA.
     */
    public static final Map<String, String[]> CONFIGS = new HashMap<>();

    public static void setWeixin(String id, String secret) {
        CONFIGS.put("weixin", new String[]{id, secret});
    }

    public static void setSinaWeibo(String key, String secret) {
        CONFIGS.put("sina", new String[]{key, secret});
    }

    public static void setTwitter(String key, String secret) {
        CONFIGS.put("twitter", new String[]{key, secret});
    }

    public static void setQQZone(String id, String key) {
        CONFIGS.put("qq", new String[]{id, key});
    }
}
