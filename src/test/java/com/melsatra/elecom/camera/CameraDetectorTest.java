/*
 * Checks which attached USB devices CameraDetector treats as cameras. attach registers devices
 * with Robolectric's shadow USB manager, and the test expects an available device to be reported
 * only once a device with vendor id 4660 is present, not for 1111.
 */
package com.melsatra.elecom.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application replaces the manifest's application class; the detector only needs a
 * Context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraDetectorTest {

    static UsbDevice attach(int vendorId) {
        // The device path ends in the vendor id modulo 10, so 1111 gives /dev/bus/usb/001/001 and
        // 4660 gives /dev/bus/usb/001/000, and the two devices stay separate.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/00" + vendorId % 10, vendorId, 1, 0, 0, 0,
                "maker", "camera", "1.0", new UsbConfiguration[0], null, false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // true registers the device with permission granted.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        return device;
    }

    @Test
    public void onlyDevicesListedInTheFilterAreCameras() {
        CameraDetector detector = new CameraDetector(RuntimeEnvironment.getApplication());
        attach(1111);
        assertFalse(detector.hasAvailableDevice());
        attach(4660);
        assertTrue(detector.hasAvailableDevice());
    }
}
