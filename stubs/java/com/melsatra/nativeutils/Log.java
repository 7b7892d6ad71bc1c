// Stand-in for the product's native logging library (com.melsatra.nativeutils.Log), which is native
// code not available here. It writes to android.util.Log and, once configured with a file, appends
// each line to that file.
package com.melsatra.nativeutils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Log {

    private static boolean sToLogcat = true;
    private static boolean sToFile;
    private static File sFile;

    public static synchronized void configure(boolean toLogcat, boolean toFile, String path, boolean append) {
        sToLogcat = toLogcat;
        sToFile = toFile && path != null;
        sFile = path != null ? new File(path) : null;
        if (sToFile && !append && sFile.exists()) {
            sFile.delete();
        }
    }

    public static void i(String tag, String msg) {
        if (sToLogcat) android.util.Log.i(tag, msg);
        write("I", tag, msg);
    }

    public static void v(String tag, String msg) {
        if (sToLogcat) android.util.Log.v(tag, msg);
        write("V", tag, msg);
    }

    public static void e(String tag, String msg) {
        if (sToLogcat) android.util.Log.e(tag, msg);
        write("E", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (!sToFile) return;
        File parent = sFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return;
        try {
            FileWriter writer = new FileWriter(sFile, true);
            try {
                writer.write(level + "/" + tag + ": " + msg + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // no writable log file: logcat only
        }
    }
}
