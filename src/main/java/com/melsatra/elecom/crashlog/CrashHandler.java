/*
 * Chains onto the handler that was installed when it was constructed. It writes the thread name
 * and stack trace to a timestamped file, prunes old crash files, then passes the exception on.
 */
package com.melsatra.elecom.crashlog;

import android.os.Environment;

import com.melsatra.elecom.util.AppConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception to <ext>/OMNIShotMini/crashlog/crash_<time>.log, keeps only the
 * newest CRASH_LOG_UPLOAD_COUNT logs, then hands the exception on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashHandler() {
        // Read at construction, so the handler must be built before it is installed for this to be
        // the one it chains to.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while logging, even an Error, is swallowed so that the chained handler still
        // runs.
        try {
            writeLog(thread, ex);
        } catch (Throwable ignored) {
            // the log is best effort
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void writeLog(Thread thread, Throwable ex) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), AppConstants.Constants.DIR_MAIN_CRASHLOG);
        if (!dir.exists() && !dir.mkdirs()) return;
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")));
        try {
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } finally {
            writer.close();
        }
        File[] logs = dir.listFiles();
        if (logs != null && logs.length > AppConstants.Constants.CRASH_LOG_UPLOAD_COUNT) {
            // Names are crash_yyyyMMdd_HHmmss.log, so sorting puts the oldest first and the loop
            // deletes the first length minus count entries; for example, 12 files with a count of
            // 10 lose the 2 oldest.
            Arrays.sort(logs);
            for (int i = 0; i < logs.length - AppConstants.Constants.CRASH_LOG_UPLOAD_COUNT; i++) {
                if (logs[i].isFile() && logs[i].getName().startsWith("crash_")) logs[i].delete();
            }
        }
    }
}
