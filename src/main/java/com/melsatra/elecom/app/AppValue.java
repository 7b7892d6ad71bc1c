/*
 * Wraps one private SharedPreferences file as a static key-value store. Numbers and plain strings
 * are saved as strings and parsed back on read, while booleans are saved as real boolean entries.
 * Each setter opens an editor, writes one key and commits it synchronously. Every call finds its
 * Context through Singleton, so Singleton must be initialised and hold the application object
 * before any method here runs.
 */
package com.melsatra.elecom.app;

import android.app.Application;
import android.content.SharedPreferences;

public class AppValue {

    /**
     * Writes the marker string "SET" so that notEmpty later reports true. Any stored string counts
     * as present, even an empty one, because the presence checks only look for null.
     */
    public static void setNotEmpty(String key){
        set(key, "SET");
    }

    /**
     * Presence is judged by get returning null, so the key must hold a string entry. A key written
     * with setAsBoolean makes getString fail, since SharedPreferences does not convert between
     * types.
     */
    public static boolean isEmpty(String key){
        String value = get(key);
        return value == null;
    }

    public static boolean notEmpty(String key){
        String value = get(key);
        return value != null;
    }

    public static Long getAsLong(String key) {
        return getAsLong(key, null);
    }

    /**
     * A missing key gives defaultValue, which can be null through the one-argument overload. A
     * stored text that is not numeric makes Long.valueOf throw NumberFormatException. For example,
     * "SET" written by setNotEmpty throws, while "42" gives 42L.
     */
    public static Long getAsLong(String key, Long defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        String text = sharedPreferences.getString(key, null);
        return text != null ? Long.valueOf(text) : defaultValue;
    }

    /**
     * The Float result is unboxed to float. Unparsable text throws the same way as in getAsLong.
     */
    public static float getAsFloat(String key, float defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        String text = sharedPreferences.getString(key, null);
        return text != null ? Float.valueOf(text) : defaultValue;
    }

    /**
     * Stores the decimal string, so 7L is saved as "7". That keeps it readable by get and by
     * getAsLong, and getAsInt can read it when it fits in an int.
     */
    public static void setAsLong(String key, long value){
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        editor.putString(key, String.valueOf(value));
        editor.commit();
    }

    public static void setAsFloat(String key, float value){
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        editor.putString(key, String.valueOf(value));
        editor.commit();
    }

    public static Integer getAsInt(String key) {
        return getAsInt(key, null);
    }

    public static Integer getAsInt(String key, Integer defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        String text = sharedPreferences.getString(key, null);
        return text != null ? Integer.valueOf(text) : defaultValue;
    }

    public static void setAsInt(String key, int value){
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        editor.putString(key, String.valueOf(value));
        editor.commit();
    }

    /**
     * Unlike the other setters, this one stores a true boolean entry. The key must therefore be
     * read back only with getAsBoolean.
     */
    public static void setAsBoolean(String key, boolean value){
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * An absent key reads as false.
     */
    public static boolean getAsBoolean(String key){
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean(key, false);
    }

    public static boolean getAsBoolean(String key,boolean defaultValue){
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Returns null for an absent key, which is what isEmpty and notEmpty rely on.
     */
    public static String get(String key){
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getString(key, null);
    }

    public static void set(String key, String value){
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void remove(String key){
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * The file name is fixed and opened with MODE_PRIVATE, so every caller of this class shares a
     * single file.
     */
    private static SharedPreferences getSharedPreferences(){
        String preferenceName = "insta360_air";
        return getContext().getSharedPreferences(preferenceName,Application.MODE_PRIVATE);
    }

    /**
     * Returns the AirApplication that was registered through Singleton.put. If none was
     * registered, Singleton.get tries to build one with its public no-argument constructor.
     */
    private static Application getContext(){
        return Singleton.get(AirApplication.class);
    }

    /**
     * Key names for this store, where each value is spelled the same as its constant.
     */
    public interface KEY {

        String LASTWORKS = "LASTWORKS";
        String LOGIN_USER_ACCOUNT = "LOGIN_USER_ACCOUNT";
        String LOGIN_USER_TOKEN = "LOGIN_USER_TOKEN";
        String LAST_CAMERA_SERIAL = "LAST_CAMERA_SERIAL";
        String CLOSE_HEADER_DESC = "CLOSE_HEADER_DESC";
        String APP_LANGUAGE = "APP_LANGUAGE";
        String APP_SERVER_VERSION_CODE = "APP_SERVER_VERSION_CODE";
        String APP_SERVER_VERSION_NAME = "APP_SERVER_VERSION_NAME";
        String WEBPAGE_UPDATE = "WEBPAGE_UPDATE";
        String SETTING_SHUTTER_VOICE = "SETTING_SHUTTER_VOICE";
        String SETTING_STORAGE_LOCATION = "SETTING_STORAGE_LOCATION";
        String SETTING_SCREEN_REVERSE = "SETTING_SCREEN_REVERSE";
        String SETTING_ORIENTATION_FIX = "SETTING_ORIENTATION_FIX";
        String SETTING_PHOTO_SHARE_QUALITY = "SETTING_PHOTO_SHARE_QUALITY";
        String SETTING_FB_YOUTUBE_SHARE_QUALITY = "SETTING_FB_YOUTUBE_SHARE_QUALITY";
        String SERVICE_AGREEMENT_CONFIRM_CODE = "SERVICE_AGREEMENT_CONFIRM_CODE";
        String SERVICE_AGREEMENT = "SERVICE_AGREEMENT";
        String HIDE_LOGIN_DIALOG = "HIDE_LOGIN_DIALOG";
        String INIT_ON_INSTALL = "INIT_ON_INSTALL";
        String SETTING_SEAMLESS = "SETTING_SEAMLESS";
        String FILTER_USE_TIME_ = "FILTER_USE_TIME_";
        String FB_SHARE_ACCESSIBILITY = "FB_SHARE_ACCESSIBILITY";
        String USER_LOCATION = "USER_LOCATION";
        String RECOMMEND_FIRST_READ = "RECOMMEND_FIRST_READ";
        String SETTING_AUTO_STOP = "SETTING_AUTO_STOP";
        String INIT_SAMPLE = "INIT_SAMPLE";
        String SUPPORT_3K_DIALOG_INVISABLE = "SUPPORT_3K_DIALOG_INVISABLE";
        String DAILY_BANNER = "DAILY_BANNER";
        String SUPPORT_3K = "SUPPORT_3K";
        String APP_UPDATE_PROMPT = "APP_UPDATE_PROMPT";
        String FEATURES_REMINDED = "FEATURES_REMINDED";
    }
}
