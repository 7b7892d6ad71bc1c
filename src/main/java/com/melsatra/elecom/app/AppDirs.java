/*
 * Returns directories under "PanoCam" on external storage and creates any that are missing on each
 * call. The mkdirs result is ignored, so the returned File may not exist.
 */
package com.melsatra.elecom.app;

import android.os.Environment;

import java.io.File;

public class AppDirs {

    public static File dailyRecommendCache() {
        return getAppDir("cache/recommend");
    }


    public static File localFirmwareCache() {
        return getAppDir("meta/firmware");
    }

    public static File temp() {
        return getAppDir("tmp");
    }


    private static File getAppDir(String subDir) {
        File file = new File(Environment.getExternalStorageDirectory(), "PanoCam/" + subDir);
        file.mkdirs();
        return file;
    }

}
