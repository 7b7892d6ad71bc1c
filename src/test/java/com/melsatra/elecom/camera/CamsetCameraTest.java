/*
 * Exercises the camera lifecycle under Robolectric. Each test registers a new USB device with the
 * shadowed UsbManager and drives the AirCamera singleton, either through the attach intent or
 * through init(). It then runs the main looper until the camera's status settles and checks the
 * check step, error codes and dialogs that result. One VendorServer, started for the whole class,
 * answers the check, upgrade and stitch requests, and RetrofitFactory is given its base URL
 * through a system property. After each test the singleton is destroyed and that property is
 * restored, so no camera state or failing URL carries over to the next test.
 */
package com.melsatra.elecom.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.support.RetrofitFactory;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.event.DirectEnterCaptureEvent;
import com.melsatra.elecom.ui.entry.EntryUsbActivity;
import com.melsatra.elecom.ui.entry.SplashActivity;
import com.melsatra.elecom.ui.home.MainActivity;
import com.melsatra.elecom.ui.setting.AboutActivity;
import com.melsatra.elecom.ui.setting.StitchActivity;
import com.melsatra.elecom.ui.view.dialog.AirCameraCheckActivationDialog;
import com.melsatra.elecom.ui.view.dialog.AirCameraCheckSerialDialog;
import com.melsatra.elecom.widget.dialog.UpgradeDialog;
import com.melsatra.minicamera.MiniCamera;
import com.melsatra.stubserver.VendorServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/**
 * The camera over USB (Robolectric's UsbManager shadow), its check chain against the
 * vendor server stand-in (which refuses every activation), upgrades, About and the stitch screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CamsetCameraTest {

    /**
     * Shared by every test in the class. It lives from startServer to stopServer, so tests see any
     * state an earlier test set on it, such as the app upgrade.
     */
    private static VendorServer server;
    /**
     * Never reset between tests, so each attached device gets its own path: the first attach()
     * yields "/dev/bus/usb/002/101" and the second "/dev/bus/usb/002/102".
     */
    private static int deviceNo;

    @BeforeClass
    public static void startServer() throws Exception {
        server = VendorServer.start(0);
        // Set before any activity or camera check builds a Retrofit client, so every request in
        // the class goes to this server unless a test overrides the property.
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so later test classes don't inherit a URL that points at a stopped server.
        System.clearProperty(RetrofitFactory.BASE_URL_PROPERTY);
    }

    @After
    public void detach() {
        // Destroying the singleton makes the next test's getInstance() start from no device and no
        // check result.
        AirCamera.getInstance().destroy();
        // Put back because aFailedSerialRequestShowsTheSerialDialog points the property at a
        // server that is no longer listening.
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    private static UsbDevice attach() {
        // The pre-increment makes the first path end in 101. The empty UsbConfiguration array
        // means the device declares no configurations.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/002/" + (100 + ++deviceNo), 4660, 1, 0, 0, 0,
                "maker", "camera", "1.0", new UsbConfiguration[0], null, false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // The true argument grants USB permission in the shadow, so init() can open the device
        // without a permission prompt.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /**
     * Polls for up to 15 seconds. Each round idles the main looper so that results posted to it
     * from background threads are handled, then sleeps 10 ms to let those threads make progress.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Re-evaluated after the loop, so a timeout fails the test with this message rather than
        // returning quietly.
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    private static Fragment checkDialog(FragmentActivity activity) {
        // Returns null when no check dialog has been added under this tag.
        return activity.getSupportFragmentManager().findFragmentByTag("dialog_camera_check_tag");
    }

    /** The attach intent, as the system delivers it to EntryUsbActivity. */
    private static void deliverAttach() {
        // setup() runs the activity's create, start and resume with the attach intent, and
        // destroy() then removes the activity. Only the side effects of handling the intent remain
        // for the test to check.
        Robolectric.buildActivity(EntryUsbActivity.class, new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)).setup().destroy();
    }

    @Test
    public void attachingTheCameraStartsTheAppThroughSplash() {
        attach();
        deliverAttach();
        // Takes the first queued activity start from the application shadow, which here is
        // expected to be the splash screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // removeStickyEvent returns the event only if it was posted, and also clears it, so the
        // sticky event can't reach a later test.
        assertNotNull(EventBus.getDefault().removeStickyEvent(DirectEnterCaptureEvent.class));
    }

    @Test
    public void aCameraWithoutActivationRecordEndsInErrorWithTheActivationDialog() throws Exception {
        // Kept as a live, resumed activity because the test later looks for the check dialog in
        // its fragment manager.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        UsbDevice device = attach();
        deliverAttach();
        final AirCamera camera = AirCamera.getInstance();
        waitFor(() -> camera.getCameraStatus() == AirCamera.CameraStatus.ERROR);
        assertTrue(camera.getCameraCheckStep() instanceof AirCameraCheckActivation);
        assertEquals(-14003, camera.getCameraCheckErrorCode());
        assertEquals(VendorServer.ACTIVATION_REFUSED, camera.getCameraCheckSubErrorCode());
        // An empty activation record shows that nothing was written to the camera after the server
        // refused activation.
        assertEquals("", new MiniCamera(device).readCameraActivationInfo());
        assertTrue(checkDialog(about) instanceof AirCameraCheckActivationDialog);
    }

    @Test
    public void detachingTheCameraMakesItAbsent() throws Exception {
        UsbDevice device = attach();
        final AirCamera camera = AirCamera.getInstance();
        camera.init();
        waitFor(() -> camera.getCameraStatus() == AirCamera.CameraStatus.ERROR);
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // The device is first removed from the shadow's device list so a re-scan can't find it,
        // and then the detach broadcast carries it as the system would.
        shadowOf(usbManager).removeUsbDevice(device);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        waitFor(() -> camera.getCameraStatus() == AirCamera.CameraStatus.ABSENT);
        // Once the camera is ABSENT, no camera info remains.
        assertNull(camera.getCameraInfo());
    }

    @Test
    public void aDeniedUsbPermissionIsAskedForAgainOnlyAfterReplugging() {
        UsbDevice device = attach();
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // Adding the same device again with false revokes permission, so init() has to ask for it.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, false);
        // Clears earlier log lines so the counts below include only this test's permission
        // requests.
        ShadowLog.clear();
        AirCamera.getInstance().init();
        // Delivers a denial on the app's permission action without a device extra.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.melsatra.elecom.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        shadowOf(Looper.getMainLooper()).idle();
        // A second init() after the denial must not ask again, so the count stays at 1.
        AirCamera.getInstance().init();
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> "request usb permission".equals(l.msg)).count());
        // The detach broadcast, with no device extra, is enough to allow a new request: the third
        // init() asks again and the count becomes 2.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        shadowOf(Looper.getMainLooper()).idle();
        AirCamera.getInstance().init();
        assertEquals(2, ShadowLog.getLogs().stream().filter(l -> "request usb permission".equals(l.msg)).count());
    }

    @Test
    public void aCameraWithoutSerialOrUuidGetsABackupSerialAndGoesOnToActivation() throws Exception {
        Robolectric.buildActivity(AboutActivity.class).setup();
        MiniCamera miniCamera = new MiniCamera(attach());
        // With both the serial and the UUID cleared on the camera, the serial step has neither
        // value to use.
        miniCamera.writeCameraSerialInfo(null);
        miniCamera.writeUUID(null);
        final AirCamera camera = AirCamera.getInstance();
        camera.init();
        waitFor(() -> camera.getCameraStatus() == AirCamera.CameraStatus.ERROR);
        String serial = camera.getCameraInfo().mSerial;
        // The generated serial starts with "BK" and has also been written back to the camera, as
        // the next assertion checks.
        assertTrue(serial, serial.startsWith("BK"));
        assertEquals(serial, miniCamera.readCameraSerialInfo());
        assertTrue(camera.getCameraCheckStep() instanceof AirCameraCheckActivation);
    }

    @Test
    public void aFailedSerialRequestShowsTheSerialDialog() throws Exception {
        // Starting and immediately stopping a server yields a base URL with nothing listening, so
        // the serial request fails to connect.
        VendorServer gone = VendorServer.start(0);
        gone.stop();
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, gone.getBaseUrl());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        MiniCamera miniCamera = new MiniCamera(attach());
        miniCamera.writeCameraSerialInfo(null);
        miniCamera.writeUUID(null);
        final AirCamera camera = AirCamera.getInstance();
        camera.init();
        waitFor(() -> camera.getCameraStatus() == AirCamera.CameraStatus.ERROR);
        assertTrue(camera.getCameraCheckStep() instanceof AirCameraCheckSerial);
        // The test expects -14001 from the serial step, alongside the serial dialog in the About
        // screen.
        assertEquals(-14001, camera.getCameraCheckErrorCode());
        assertTrue(checkDialog(about) instanceof AirCameraCheckSerialDialog);
    }

    private static boolean hasUpgradeDialog(FragmentActivity activity) {
        return hasDialog(activity, UpgradeDialog.class);
    }

    /**
     * Scans every fragment in the support manager. Because isInstance is used, subclasses of the
     * requested dialog class also count.
     */
    private static boolean hasDialog(FragmentActivity activity, Class<?> dialogClass) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (dialogClass.isInstance(fragment)) return true;
        }
        return false;
    }

    /**
     * Builds the app-upgrade record the server returns, with version and versionName set to the
     * same string, a non-forced flag, and a download URL on this test server.
     */
    private static JSONObject appUpgrade(String version) {
        JSONObject upgrade = new JSONObject();
        upgrade.put("version", version);
        upgrade.put("versionName", version);
        upgrade.put("forced", false);
        upgrade.put("important_tag", true);
        upgrade.put("description", "fixes");
        upgrade.put("url", server.getBaseUrl() + "app.apk");
        return upgrade;
    }

    /** The first MainActivity opens the capture screen; its checks run when the user comes back. */
    private static MainActivity backFromCapture(ActivityController<MainActivity> main) {
        // Pause, stop, restart, start and resume reproduce the user leaving MainActivity and
        // coming back, which runs the checks described above.
        return main.pause().stop().restart().start().resume().get();
    }

    @Test
    public void aNewerAppOnTheServerShowsTheUpgradeDialogAndAnOlderOneDoesNot() throws Exception {
        // The test expects 9.0.0 to trigger the upgrade dialog; the forced 9.9.9 firmware below
        // must still be ignored.
        server.setAppUpgrade(appUpgrade("9.0.0"));
        JSONObject firmware = new JSONObject();
        firmware.put("version", "9.9.9");
        firmware.put("forced", true);
        server.setFirmwareUpgrade(firmware);
        attach();
        final MainActivity main = backFromCapture(Robolectric.buildActivity(MainActivity.class).setup());
        waitFor(() -> hasUpgradeDialog(main));
        // The firmware check asks the server only about a camera past every check (READY); this
        // one stops at the activation check, so no firmware dialog.
        assertFalse(AirCamera.getInstance().isReady());
        assertNull(AirApplication.getInstance().mFwUpgradeResultData);
        assertFalse(hasDialog(main, com.melsatra.elecom.widget.dialog.FwUpgradeDialog.class));

        server.setAppUpgrade(appUpgrade("0.9.0"));
        final AirApplication app = AirApplication.getInstance();
        // Resetting these application flags makes the second MainActivity run the app check again.
        // Clearing mUpgradeResultData lets the wait below detect when the new result arrives.
        app.isAppUpgradeNeedCheck = true;
        app.isNeedAppUpgrade = false;
        app.mUpgradeResultData = null;
        final MainActivity second = backFromCapture(Robolectric.buildActivity(MainActivity.class).setup());
        waitFor(() -> app.mUpgradeResultData != null);
        // One more idle, so any dialog posted after the result arrives would already be visible
        // before the test asserts that none is.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hasUpgradeDialog(second));
    }

    @Test
    public void aboutListsTheCamerasSerialAndFirmware() throws Exception {
        UsbDevice device = attach();
        final AirCamera camera = AirCamera.getInstance();
        camera.init();
        // Waits until the checks have stopped, so the serial has been read from the camera before
        // About builds its list.
        waitFor(() -> camera.getCameraStatus() == AirCamera.CameraStatus.ERROR);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        LinearLayout list = about.findViewById(com.melsatra.elecom.R.id.about_list);
        // The expected value comes straight from the camera, independent of what AirCamera cached.
        String serial = new MiniCamera(device).readCameraSerialInfo();
        // Row 0 of the About list holds the serial value and row 1 the firmware entry, whose title
        // is checked against the firmware_update string.
        TextView serialValue = list.getChildAt(0).findViewById(com.melsatra.elecom.R.id.about_value);
        assertEquals(serial, serialValue.getText().toString());
        TextView firmwareTitle = list.getChildAt(1).findViewById(com.melsatra.elecom.R.id.about_primary);
        assertEquals(about.getString(com.melsatra.elecom.R.string.firmware_update), firmwareTitle.getText().toString());
    }

    @Test
    public void theStitchScreenStopsAtTheActivationCheck() throws Exception {
        attach();
        final AirCamera camera = AirCamera.getInstance();
        camera.init();
        waitFor(() -> camera.getCameraStatus() == AirCamera.CameraStatus.ERROR);
        ActivityController<StitchActivity> stitch = Robolectric.buildActivity(StitchActivity.class).setup();
        // Lets the stitch screen's startup work posted to the main looper run before the preview
        // and capture state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(camera.isPreviewing());
        assertNull(camera.getCapturePath());
        assertTrue(camera.getCameraCheckStep() instanceof AirCameraCheckActivation);
        // Takes the activity through the rest of its lifecycle so it releases what it holds before
        // detach() destroys the camera.
        stitch.pause().stop().destroy();
    }
}
