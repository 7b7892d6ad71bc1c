package com.melsatra.elecom;

import butterknife.internal.DebouncingOnClickListener;

import com.facebook.soloader.SoLoader;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.statistics.ARVStatistics;
import com.melsatra.elecom.analytics.statistics.ARVStatisticsUtil;
import com.melsatra.elecom.analytics.statistics.StatisticsEvent;
import com.melsatra.elecom.service.AirExportManager;
import com.melsatra.elecom.service.AirNetworkManager;
import com.melsatra.elecom.service.AirShareManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs before Robolectric creates AirApplication for a test (META-INF/services). Robolectric
 * creates the application again for each test in one JVM, while a real process does it once, so
 * the network thread that an earlier test started is dropped, the event bus is new, usage counters forget the earlier
 * application's preferences, and the JVM's own default
 * uncaught-exception handler is put back (AirApplication wraps whatever is there in a new
 * CrashHandler each time); and the host has no native libraries for Fresco's loader. Robolectric
 * also ends each test with the application's onTerminate, which a device never calls: its last step
 * stops the statistics, which start only with the after-launch tasks that most tests never reach,
 * so until then they record nothing and stop quietly.
 */
public class HostReset implements TestEnvironmentLifecyclePlugin {

    /** The JVM's default handler from before any AirApplication ran, taken once. */
    private static final Thread.UncaughtExceptionHandler ORIGINAL_HANDLER =
            unwrap(Thread.getDefaultUncaughtExceptionHandler());

    @Override
    public void onSetupApplicationState() {
        Thread.setDefaultUncaughtExceptionHandler(ORIGINAL_HANDLER);
        SoLoader.setInTestMode();
        ReflectionHelpers.setStaticField(ARVAnalytics.class, "sPrefs", null);
        ReflectionHelpers.setStaticField(ARVStatisticsUtil.class, "statistics", new NotStarted());
        // ButterKnife's click guard is re-armed by a post on the clicked view; a view that was
        // detached right after its click (a dialog's button) never runs it here
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        AirNetworkManager old = ReflectionHelpers.getStaticField(AirNetworkManager.class, "mInstance");
        if (old != null) {
            old.quit();
            EventBus.getDefault().unregister(old);
            ReflectionHelpers.setStaticField(AirNetworkManager.class, "mInstance", null);
        }
        // A fresh event bus, as in a new process: the old one keeps earlier tests' subscribers and
        // sticky events, and stops delivering to the main thread once a test ended with a post queued
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // The export and share managers keep the earlier application and the targets bound to it
        ReflectionHelpers.setStaticField(AirExportManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(AirShareManager.class, "instance", null);
    }

    /**
     * Another sandbox's class loader may load this class after an AirApplication of an earlier
     * sandbox ran: its CrashHandlers (by name, as the class differs per loader) are peeled off.
     */
    private static Thread.UncaughtExceptionHandler unwrap(Thread.UncaughtExceptionHandler handler) {
        while (handler != null
                && handler.getClass().getName().equals("com.melsatra.elecom.crashlog.CrashHandler")) {
            handler = ReflectionHelpers.getField(handler, "mDefaultHandler");
        }
        return handler;
    }

    private static class NotStarted extends ARVStatistics {
        @Override
        public void record(StatisticsEvent event) {
        }

        @Override
        public void destroy() {
        }
    }
}
