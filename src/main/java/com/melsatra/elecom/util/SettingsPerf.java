package com.melsatra.elecom.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last live platform and the live settings (JSON) kept for the next live.
 */
public class SettingsPerf {

    private static final String FILE = "settings_live";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int getLivePlatform(Context context) {
        return prefs(context).getInt("live_platform", 0);
    }

    public static void setLivePlatform(Context context, int platform) {
        prefs(context).edit().putInt("live_platform", platform).apply();
    }

    public static String getLiveInfo(Context context) {
        return prefs(context).getString("live_info", "");
    }

    public static void setLiveInfo(Context context, String json) {
        prefs(context).edit().putString("live_info", json).apply();
    }

    public static String getLiveAnimationInfo(Context context) {
        return prefs(context).getString("live_animation_info", "");
    }

    public static void setLiveAnimationInfo(Context context, String json) {
        prefs(context).edit().putString("live_animation_info", json).apply();
    }
}
