package com.melsatra.elecom.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.melsatra.elecom.log.Logger;

import java.util.Map;

/**
 * Usage counters. No analytics service is linked in, so each event is counted on the device (one
 * counter per event id, and one per event id and parameter value) and logged; screen resumes and
 * pauses are counted as page views.
 */
public class ARVAnalytics {

    private static final Logger logger = Logger.getLogger(ARVAnalytics.class);
    private static final String PREFS = "arv_analytics";

    private static SharedPreferences sPrefs;

    public static void init(Application application) {
        prefs(application);
    }

    public static void count(Context context, String eventId) {
        count(context, eventId, null);
    }

    public static void count(Context context, String eventId, Map<String, String> params) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        increment(prefs, editor, eventId);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                increment(prefs, editor, eventId + "|" + entry.getKey() + "=" + entry.getValue());
            }
        }
        editor.apply();
        logger.d("analytics", eventId + (params != null ? " " + params : ""));
    }

    public static void onFragmentActivityResume(Activity activity) {
        count(activity, "page_resume|" + activity.getClass().getSimpleName());
    }

    public static void onFragmentActivityPause(Activity activity) {
        logger.d("analytics", "page_pause " + activity.getClass().getSimpleName());
    }

    private static synchronized SharedPreferences prefs(Context context) {
        if (sPrefs == null) {
            sPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
        return sPrefs;
    }

    private static void increment(SharedPreferences prefs, SharedPreferences.Editor editor, String key) {
        editor.putInt(key, prefs.getInt(key, 0) + 1);
    }
}
