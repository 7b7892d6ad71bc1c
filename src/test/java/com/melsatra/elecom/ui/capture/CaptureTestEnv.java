package com.melsatra.elecom.ui.capture;

import com.facebook.soloader.SoLoader;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.service.AirNetworkManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

/**
 * What these tests need around AirApplication's start in a JVM: Fresco's native loader in test
 * mode (the host has no native library folder), and the process-wide network thread and camera
 * released between tests (Robolectric creates the application again for every test in one
 * process, a device does it once).
 */
final class CaptureTestEnv {

    private CaptureTestEnv() {
    }

    /** From @BeforeClass, before any application of the class is created. */
    static void beforeApp() {
        SoLoader.setInTestMode();
        releaseNetworkThread();
        ReflectionHelpers.setStaticField(AirCamera.class, "sInstance", null);
    }

    /** From @After. */
    static void afterTest() {
        releaseNetworkThread();
        AirCamera.getInstance().setAirCameraCallback(null);
        AirCamera.getInstance().destroy();
    }

    private static void releaseNetworkThread() {
        AirNetworkManager old = ReflectionHelpers.getStaticField(AirNetworkManager.class, "mInstance");
        if (old != null) {
            old.quit();
            if (EventBus.getDefault().isRegistered(old)) {
                EventBus.getDefault().unregister(old);
            }
            ReflectionHelpers.setStaticField(AirNetworkManager.class, "mInstance", null);
        }
    }
}
