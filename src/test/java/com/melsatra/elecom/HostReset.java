package com.melsatra.elecom;

import com.facebook.soloader.SoLoader;
import com.melsatra.elecom.service.AirNetworkManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs before Robolectric creates AirApplication for a test (META-INF/services). Robolectric
 * creates the application again for each test in one class loader, while a real process does it
 * once, so the network thread that an earlier test started is dropped; and the host has no native
 * libraries for Fresco's loader.
 */
public class HostReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
        AirNetworkManager old = ReflectionHelpers.getStaticField(AirNetworkManager.class, "mInstance");
        if (old != null) {
            old.quit();
            EventBus.getDefault().unregister(old);
            ReflectionHelpers.setStaticField(AirNetworkManager.class, "mInstance", null);
        }
    }
}
