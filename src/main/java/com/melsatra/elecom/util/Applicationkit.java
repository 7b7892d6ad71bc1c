/*
 * Static helpers that read the running process and the installed package information from the
 * platform.
 */
package com.melsatra.elecom.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.List;

public class Applicationkit {

    /**
     * True when the current process is the app's main process (named after the package).
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Each missing piece (the service, the process list, or this pid's entry) makes the method
        // answer true. A process whose name differs from the package name, such as one with a
        // ":remote" suffix, gives false.
        if (am == null) return true;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return true;
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    /**
     * The versionName of the installed app, e.g. "1.0.0".
     */
    public static String getVersion(Context context) {
        try {
            // Returns an empty string when the package lookup throws NameNotFoundException.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
