package com.melsatra.elecom.share;

import android.content.Context;
import android.content.ContextWrapper;

import com.liulishuo.filedownloader.FileDownloader;
import com.melsatra.elecom.app.ActivityStack;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.Singleton;
import com.melsatra.elecom.service.AirNetworkManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/**
 * What the share and daily screens need of the app's start, on a plain test Application:
 * AirApplication.getInstance(), the Singleton registry with the app and its ActivityStack, one
 * running network thread (Robolectric reuses the process across tests) and FileDownloader.
 */
final class ShareTestApp {
    /** Event ids go on rising across tests, so screens and targets of earlier tests (still on the bus) never match. */
    private static int sEventIdBase;

    static AirApplication start() throws Exception {
        AirApplication app = new AirApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(AirApplication.class, "instance", app);
        sEventIdBase += 100000;
        ((java.util.concurrent.atomic.AtomicInteger) ReflectionHelpers.getField(app, "mEventId")).set(sEventIdBase);
        ReflectionHelpers.callStaticMethod(Singleton.class, "init");
        Singleton.put(app);
        Singleton.put(new ActivityStack());
        AirNetworkManager old = ReflectionHelpers.getStaticField(AirNetworkManager.class, "mInstance");
        if (old != null) {
            old.quit();
            EventBus.getDefault().unregister(old);
            ReflectionHelpers.setStaticField(AirNetworkManager.class, "mInstance", null);
        }
        AirNetworkManager.getInstance().start();
        FileDownloader.init(app);
        // Managers that keep the application (or targets bound to an earlier test) start afresh.
        ReflectionHelpers.setStaticField(com.melsatra.elecom.service.AirExportManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(com.melsatra.elecom.service.AirShareManager.class, "instance", null);
        // ButterKnife's click debounce is one static flag, re-armed by a post that an earlier
        // test's looper may never have run.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        return app;
    }

    /**
     * Lets the export queue (one thread for the whole process) finish what this test put on it,
     * running the main looper its tasks wait on, so the next test's exports are not held up.
     */
    static void drainExports() throws Exception {
        java.util.concurrent.ExecutorService queue = ReflectionHelpers.getStaticField(
                com.melsatra.insta360.export.services.ExportService.class, "sExportQueue");
        java.util.concurrent.Future<?> marker = queue.submit(new Runnable() {
            @Override
            public void run() {
            }
        });
        long end = System.currentTimeMillis() + 20000;
        while (!marker.isDone() && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private ShareTestApp() {
    }
}
