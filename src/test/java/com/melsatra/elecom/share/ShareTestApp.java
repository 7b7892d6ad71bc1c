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

    static AirApplication start() throws Exception {
        AirApplication app = new AirApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(AirApplication.class, "instance", app);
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
        return app;
    }

    private ShareTestApp() {
    }
}
