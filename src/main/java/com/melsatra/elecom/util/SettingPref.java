/*
 * Wraps one private SharedPreferences file, named by FILE, with a getter and a setter for each
 * key; each getter supplies its own default when the key has never been written.
 */
package com.melsatra.elecom.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's setting preferences: the reset-password countdown state (seconds left, 60 = none
 * pending, and its e-mail) and the last live platform with the live settings (JSON) kept for the
 * next live.
 */
public class SettingPref {

    private static final String FILE = "setting_pref";

    /**
     * The file is fetched on every call; Android caches one SharedPreferences instance per name,
     * so repeated lookups are cheap.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int getCountDownNum(Context context) {
        return prefs(context).getInt("count_down_num", 60);
    }

    public static void setCountDownNum(Context context, int num) {
        // apply makes the new value visible to the next getter at once but writes to disk in the
        // background, so it returns without waiting for the disk.
        prefs(context).edit().putInt("count_down_num", num).apply();
    }

    public static String getResetPwdEmail(Context context) {
        return prefs(context).getString("reset_pwd_email", "");
    }

    public static void setResetPwdEmail(Context context, String email) {
        prefs(context).edit().putString("reset_pwd_email", email).apply();
    }

    public static int getLivePlatform(Context context) {
        // Gives 0 when no platform has been stored yet.
        return prefs(context).getInt("live_platform", 0);
    }

    public static void setLivePlatform(Context context, int platform) {
        prefs(context).edit().putInt("live_platform", platform).apply();
    }

    public static String getLiveInfo(Context context) {
        // Gives "" rather than null when nothing is stored, so a caller that parses JSON must
        // check for the empty string first.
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
