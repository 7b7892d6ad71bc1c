package com.melsatra.elecom.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reset-password countdown state: the seconds left (60 = none pending) and its e-mail.
 */
public class SettingPref {

    private static final String FILE = "setting_pref";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int getCountDownNum(Context context) {
        return prefs(context).getInt("count_down_num", 60);
    }

    public static void setCountDownNum(Context context, int num) {
        prefs(context).edit().putInt("count_down_num", num).apply();
    }

    public static String getResetPwdEmail(Context context) {
        return prefs(context).getString("reset_pwd_email", "");
    }

    public static void setResetPwdEmail(Context context, String email) {
        prefs(context).edit().putString("reset_pwd_email", email).apply();
    }
}
