package com.melsatra.elecom.util;

import com.melsatra.elecom.app.AirApplication;

/**
 * String resources in the application's current language.
 */
public class StrKit {

    /**
     * resId 0 (no text set) gives "".
     */
    public static String getString(int resId) {
        if (resId == 0) return "";
        return AirApplication.getInstance().getResources().getString(resId);
    }
}
