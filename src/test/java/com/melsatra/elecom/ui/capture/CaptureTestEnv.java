package com.melsatra.elecom.ui.capture;

import com.melsatra.elecom.camera.AirCamera;

import org.robolectric.util.ReflectionHelpers;

/**
 * The camera is a process-wide singleton, while Robolectric creates the application again for
 * every test in one process: each test class starts with a fresh camera and each test closes it.
 */
final class CaptureTestEnv {

    private CaptureTestEnv() {
    }

    /** From @BeforeClass. */
    static void beforeApp() {
        ReflectionHelpers.setStaticField(AirCamera.class, "sInstance", null);
    }

    /** From @After. */
    static void afterTest() {
        AirCamera.getInstance().setAirCameraCallback(null);
        AirCamera.getInstance().destroy();
    }
}
