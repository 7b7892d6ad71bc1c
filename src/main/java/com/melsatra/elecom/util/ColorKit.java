/*
 * Resolves a color resource id to its int color through the AirApplication instance fetched from
 * Singleton.
 */
package com.melsatra.elecom.util;

import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.Singleton;

/**
 * 获取颜色
 */

public class ColorKit {

    public static int getColor(int color) {
        AirApplication application = (AirApplication) Singleton.get(AirApplication.class);
        return application.getResources().getColor(color);
    }

}
