/*
 * Drives CaptureActivity under Robolectric through the capture screen: the agreement dialog, the
 * mode buttons with the renderer's strategy and post-processing passes, the panorama switch, the
 * settings and latency popups, help, anti-shake, the count-down view, the thumbnail, and a
 * simulated USB camera checked against a local VendorServer. Most tests first store the agreement
 * as accepted in AppValue and then call launch, which builds the activity, gives it window focus
 * and drains the main looper. Stored preferences and AirCaptureManager settings carry over between
 * launches within one test, and the persistence tests depend on that. CaptureTestEnv resets the
 * camera for each class and destroys it after each test.
 */
package com.melsatra.elecom.ui.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.api.support.RetrofitFactory;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.camera.AirCameraCheckActivation;
import com.melsatra.elecom.service.AirCaptureManager;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilterHefe;
import com.melsatra.elecom.service.work.LocalWorkStorage;
import com.melsatra.elecom.ui.fragment.BasicPreviewFragment;
import com.melsatra.elecom.ui.fragment.CaptureFragment;
import com.melsatra.elecom.ui.setting.QuestionAndHelpActivity;
import com.melsatra.elecom.ui.view.dialog.AirConfirmDialog;
import com.melsatra.elecom.widget.dialog.FwUpgradeDialog;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;
import com.melsatra.insta360.sdk.render.renderer.strategy.FishEyeStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.LittleStarStrategy;

import com.melsatra.stubserver.VendorServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.rajawali3d.postprocessing.IPostProcessingComponent;
import org.rajawali3d.postprocessing.passes.RmPurplePass;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;

/**
 * The capture screen: agreement, mode switch, settings, and the shutter with the camera held at
 * its activation check.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * Clears the camera instance before Robolectric builds this class's application, so the tests
     * do not start with a camera left by another class.
     */
    @BeforeClass
    public static void beforeApp() {
        CaptureTestEnv.beforeApp();
    }

    @After
    public void tearDown() {
        // Removes the camera callback and destroys the camera, so no camera state reaches the next
        // test.
        CaptureTestEnv.afterTest();
    }

    private static CaptureActivity launch() {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Window focus is given explicitly. The main looper is then drained so that work posted by
        // setup and by the focus change has run before a test looks at the screen.
        activity.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static CaptureFragment fragment(CaptureActivity activity) {
        // The capture screen's fragment sits in capture_fragment_container. The cast throws if a
        // different fragment is there.
        return (CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.capture_fragment_container);
    }

    private static Insta360PanoRenderer renderer(CaptureActivity activity) throws Exception {
        // mRenderer is private to BasicPreviewFragment, so it is read by reflection from the
        // capture fragment. Field.get succeeds only because CaptureFragment is a
        // BasicPreviewFragment.
        Field field = BasicPreviewFragment.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        return (Insta360PanoRenderer) field.get(fragment(activity));
    }

    private static boolean hasPass(Insta360PanoRenderer renderer, String name) {
        // Compares the reported name of each post-processing component. It returns false when the
        // manager has no components.
        for (IPostProcessingComponent component : renderer.getPostProcessingManager().getComponents()) {
            if (name.equals(component.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void agreementShowsUntilAcceptedAndDecliningQuits() {
        // On the first launch no acceptance is stored, so the dialog is found by its tag.
        // Confirming it stores the flag, and a second launch then shows no dialog.
        CaptureActivity first = launch();
        AirConfirmDialog dialog = (AirConfirmDialog) first.getSupportFragmentManager().findFragmentByTag("tag_dialog_capture_ageement");
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.dialog_confirm).performClick();
        assertTrue(AppValue.getAsBoolean("capture_accept_capture_agreeement", false));
        assertNull(launch().getSupportFragmentManager().findFragmentByTag("tag_dialog_capture_ageement"));

        // Clearing the flag brings the dialog back so the decline path can be tested.
        AppValue.setAsBoolean("capture_accept_capture_agreeement", false);
        CaptureActivity declined = launch();
        AirConfirmDialog again = (AirConfirmDialog) declined.getSupportFragmentManager().findFragmentByTag("tag_dialog_capture_ageement");
        SecurityManager previous = System.getSecurityManager();
        // The temporary SecurityManager allows every permission but turns System.exit into a
        // SecurityException that carries the status. This lets the test check the exit code of 0
        // without ending the test JVM. The finally block restores the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            again.getView().findViewById(R.id.dialog_cancel).performClick();
            fail("declining must quit the app");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Apart from the blocked exit, the declining screen is also asked to finish.
        assertTrue(declined.isFinishing());
    }

    @Test
    public void modeSwitchChangesStrategyAndPerModeSettings() throws Exception {
        // Sets a style filter, beauty level 2 and purple removal on the manager before launch. The
        // first renderer therefore uses the fisheye strategy with all three passes.
        AppValue.setAsBoolean("capture_accept_capture_agreeement", true);
        AirCaptureManager.getInstance().setStyleFilter(AirCaptureManager.CaptureMode.CAPTURE, StyleFilterHefe.getInstance());
        AirCaptureManager.getInstance().setBeautyFilterLevel(AirCaptureManager.CaptureMode.CAPTURE, 2);
        AirCaptureManager.getInstance().setRemovePurpleEnabled(true);
        CaptureActivity activity = launch();
        Insta360PanoRenderer renderer = renderer(activity);
        assertTrue(renderer.getRenderEffectStrategy() instanceof FishEyeStrategy);
        assertTrue(hasPass(renderer, "style_filter_name"));
        assertTrue(hasPass(renderer, "beauty_filter_name"));
        assertTrue(hasPurplePass(renderer));

        // In live animation mode the strategy becomes little-star after a looper drain. The style
        // and beauty passes go away, and the purple pass stays.
        activity.findViewById(R.id.capture_mode_live_animation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(renderer.getRenderEffectStrategy() instanceof LittleStarStrategy);
        // Style and beauty filters are kept for photo and video only; purple removal for all.
        assertFalse(hasPass(renderer, "style_filter_name"));
        assertFalse(hasPass(renderer, "beauty_filter_name"));
        assertTrue(hasPurplePass(renderer));

        // Switching to record is checked without a looper drain. The fisheye strategy and both
        // filter passes are back at once.
        activity.findViewById(R.id.capture_mode_record).performClick();
        assertTrue(renderer.getRenderEffectStrategy() instanceof FishEyeStrategy);
        assertTrue(hasPass(renderer, "style_filter_name"));
        assertTrue(hasPass(renderer, "beauty_filter_name"));
    }

    /**
     * Finds the purple-removal pass by its type instead of by a name.
     */
    private static boolean hasPurplePass(Insta360PanoRenderer renderer) {
        for (IPostProcessingComponent component : renderer.getPostProcessingManager().getComponents()) {
            if (component instanceof RmPurplePass) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void panoramaStripSettingPersistsAndReachesThePreview() throws Exception {
        AppValue.setAsBoolean("capture_accept_capture_agreeement", true);
        CaptureActivity activity = launch();
        // Clicking the switch stores panorama_view_visible. It also makes the fragment's planar
        // model visible, which is read through two private fields.
        activity.mCapturePanoramaSwitch.performClick();
        assertTrue(AppValue.getAsBoolean("panorama_view_visible", false));
        Field planar = CaptureFragment.class.getDeclaredField("mPlanarRenderModel");
        planar.setAccessible(true);
        // mVisible is declared on Rajawali's Object3D, so mPlanarRenderModel is read through that
        // class.
        Field visible = org.rajawali3d.Object3D.class.getDeclaredField("mVisible");
        visible.setAccessible(true);
        assertTrue((Boolean) visible.get(planar.get(fragment(activity))));

        // A new screen starts with the stored value.
        CaptureActivity next = launch();
        assertTrue(next.mCapturePanoramaSwitch.isChecked());
    }

    /** Lays out the list of a popup held in the given field and taps the row showing the text. */
    private static void tap(CaptureActivity activity, String popupField, int listId, String text) {
        // Rows of a RecyclerView exist only after layout. So the popup's list is measured and laid
        // out at a fixed 4000 by 300 pixels before the search for text. The assertion message
        // names any text that was not found.
        PopupWindow popup = ReflectionHelpers.getField(activity, popupField);
        ViewGroup list = popup.getContentView().findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 300);
        ArrayList<View> found = new ArrayList<View>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text, found.isEmpty());
        View view = found.get(0);
        // Text matches a child view, so the loop climbs to the nearest ancestor with a click
        // listener, which is the clickable row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void latencyChosenInTheSettingsPopupPersistsForTheNextScreen() {
        AppValue.setAsBoolean("capture_accept_capture_agreeement", true);
        CaptureActivity activity = launch();
        // Checking mCaptureSetting opens the settings popup. Its row showing the current latency,
        // 0s, opens the latency popup, where 3s is picked and the manager then reports 3.
        activity.mCaptureSetting.setChecked(true);
        tap(activity, "mCaptureSettingPopupWindow", R.id.popup_capture_setting_recyclerview, "0s");
        tap(activity, "mLatencyPopupWindow", R.id.popup_setting_values_recyclerview, "3s");
        assertEquals(3, AirCaptureManager.getInstance().getLatency());
        activity.mCaptureSetting.setChecked(false);

        // On a new screen the settings row must now read 3s. tap asserts this when it looks for
        // that text.
        CaptureActivity next = launch();
        next.mCaptureSetting.setChecked(true);
        tap(next, "mCaptureSettingPopupWindow", R.id.popup_capture_setting_recyclerview, "3s");
        next.mCaptureSetting.setChecked(false);
    }

    @Test
    public void helpOpensTheHelpPageWithoutTheFeedbackForm() {
        AppValue.setAsBoolean("capture_accept_capture_agreeement", true);
        CaptureActivity activity = launch();
        // The help button's intent is replayed into a real QuestionAndHelpActivity, where the
        // feedback form must be GONE.
        activity.findViewById(R.id.capture_help).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        QuestionAndHelpActivity help = Robolectric.buildActivity(QuestionAndHelpActivity.class, started).setup().get();
        assertEquals(View.GONE, help.findViewById(R.id.feedback_form).getVisibility());
    }

    @Test
    public void antiShakeWaitsForAFirmwareThatHasIt() {
        AppValue.setAsBoolean("capture_accept_capture_agreeement", true);
        CaptureActivity activity = launch();
        // After the looper drains, the switch is back off and the manager still has anti-shake
        // disabled. An FwUpgradeDialog is among the fragments, and the last one found is
        // inspected.
        activity.mCaptureAntiShake.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.mCaptureAntiShake.isChecked());
        assertFalse(AirCaptureManager.getInstance().isAntiShakeEnabled());
        FwUpgradeDialog firmwareDialog = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FwUpgradeDialog) {
                firmwareDialog = (FwUpgradeDialog) f;
            }
        }
        // The dialog says what needs the newer firmware.
        TextView desc = firmwareDialog.getView().findViewById(R.id.dialog_desc);
        assertEquals(activity.getString(R.string.firmware_update_for_steady), desc.getText().toString());
    }

    @Test
    public void aSecondCountDownStartReplacesTheFirst() {
        // Built without launch, because the count-down view only needs the activity as its
        // context.
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        com.melsatra.elecom.ui.capture.components.CaptureCountDownView view =
                new com.melsatra.elecom.ui.capture.components.CaptureCountDownView(activity, null);
        final int[] over = new int[1];
        view.setOnCaptureCountDownListener(new com.melsatra.elecom.ui.capture.components.CaptureCountDownView.IOnCaptureCountDownListener() {
            @Override
            public void onCaptureCountDownOver() {
                over[0]++;
            }
        });
        // Two starts of 3 are made back to back. After 2.5 s of looper time no end has fired, and
        // by 3.5 s exactly one has. A count of 1 shows that the second start replaced the first
        // instead of running beside it.
        view.startCount(3);
        view.startCount(3);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500));
        assertEquals(0, over[0]);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertEquals(1, over[0]);
    }

    @Test
    public void aRestoredThumbnailEndsTheEnlargedWindowOfTheLastCapture() throws Exception {
        AppValue.setAsBoolean("capture_accept_capture_agreeement", true);
        CaptureActivity activity = launch();
        // Writes a 400 by 200 JPEG at the next photo path and inserts it into the gallery, so the
        // thumbnail has a real work to load.
        File photo = new File(LocalWorkStorage.getNewPhotoPath());
        photo.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(400, 200, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        com.melsatra.elecom.service.work.GalleryManager.getInstance().getDirectory()
                .insertWork(new com.melsatra.elecom.model.local.LocalWork(photo));
        // idleFor spends wall-clock time between the calls, so work on other threads can finish
        // while the looper is drained.
        activity.mCaptureThumb.loadThumb(photo.getAbsolutePath());
        idleFor(500);
        activity.mCaptureThumb.initThumb();
        idleFor(500);

        shadowOf(activity).clearNextStartedActivities();
        // Once the thumbnail has been restored, a tap starts no activity and finishes the screen.
        activity.findViewById(R.id.thumbnailImageView).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    private static void idleFor(long ms) throws InterruptedException {
        // Drains the main looper every 20 ms until the given real time has passed. A value of zero
        // or less drains nothing.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void attachCamera() {
        // Builds a UsbDevice with vendor id 4660 and no configurations. It is then registered in
        // the shadow UsbManager as attached with permission granted.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/004", 4660, 1, 0, 0, 0,
                "maker", "camera", "1.0", new UsbConfiguration[0], null, false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
        UsbManager usbManager = (UsbManager) AirApplication.getInstance().getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
    }

    private static void waitForCheckResult() throws InterruptedException {
        // Polls for up to 10 seconds until the camera reports ERROR or READY, draining the looper
        // every 20 ms. A final drain then runs callbacks posted by that last change. On timeout it
        // returns quietly, and the callers' assertions catch the wrong status.
        long end = System.currentTimeMillis() + 10_000;
        while (AirCamera.getInstance().getCameraStatus() != AirCamera.CameraStatus.ERROR
                && AirCamera.getInstance().getCameraStatus() != AirCamera.CameraStatus.READY
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shutterWithTheCameraStoppedAtActivationReportsItAndWritesNothing() throws Exception {
        AppValue.setAsBoolean("capture_accept_capture_agreeement", true);
        // The stub server's base URL is handed to RetrofitFactory through a system property. The
        // finally block clears the property and stops the server, so later tests do not reach this
        // server.
        VendorServer server = VendorServer.start(0);
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, server.getBaseUrl());
        try {
            attachCamera();
            CaptureActivity activity = launch();
            waitForCheckResult();
            shutterDoesNothing(activity);
        } finally {
            System.clearProperty(RetrofitFactory.BASE_URL_PROPERTY);
            server.stop();
        }
    }

    @Test
    public void theLastFrameIsKeptWhenTheCameraGoesAway() throws Exception {
        AppValue.setAsBoolean("capture_accept_capture_agreeement", true);
        // The file is deleted first, so if it exists later, this test's camera loss produced it.
        File lastFrame = new File(Environment.getExternalStorageDirectory() + "/OMNIShotMini/cache/capture/lastFrame.jpg");
        lastFrame.delete();
        attachCamera();
        CaptureActivity activity = launch();
        waitForCheckResult();
        assertFalse(lastFrame.exists());

        // Destroying the camera moves it to ABSENT. The screen has then written a non-empty last
        // frame and shows mCaptureLastFrame.
        AirCamera.getInstance().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AirCamera.CameraStatus.ABSENT, AirCamera.getInstance().getCameraStatus());
        assertTrue(lastFrame.length() > 0);
        assertEquals(View.VISIBLE, activity.mCaptureLastFrame.getVisibility());
    }

    private static void shutterDoesNothing(CaptureActivity activity) throws Exception {
        // Preconditions: the check has stopped at the activation step with ERROR, the shutter is
        // disabled, and the camera check dialog is shown.
        assertEquals(AirCamera.CameraStatus.ERROR, AirCamera.getInstance().getCameraStatus());
        assertTrue(AirCamera.getInstance().getCameraCheckStep() instanceof AirCameraCheckActivation);
        assertFalse(activity.mCaptureShutter.isEnabled());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialog_camera_check_tag"));

        File galleryDir = new File(LocalWorkStorage.getNewPhotoPath()).getParentFile();
        // The shutter handler is called directly, which bypasses the disabled button, first in the
        // current mode and then in record mode. Afterwards there is no recording and no capture
        // path. The gallery directory is either missing, so list returns null, or empty.
        activity.onCaptureShutterClicked();
        activity.findViewById(R.id.capture_mode_record).performClick();
        activity.onCaptureShutterClicked();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AirCamera.getInstance().isRecording());
        assertNull(AirCamera.getInstance().getCapturePath());
        String[] files = galleryDir.list();
        assertTrue(files == null || files.length == 0);

        // Live: the shutter starts nothing either.
        activity.findViewById(R.id.capture_mode_live).performClick();
        activity.onCaptureShutterClicked();
        assertFalse(AirCamera.getInstance().isLiving());
    }
}
