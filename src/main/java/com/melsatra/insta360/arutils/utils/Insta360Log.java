/*
 * Forwards info and error messages with their tag to Android's Log at the matching level.
 */
package com.melsatra.insta360.arutils.utils;

import android.util.Log;

public class Insta360Log {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
