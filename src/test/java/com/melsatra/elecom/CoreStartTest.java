/*
 * Drives the app's start path under Robolectric against a stub server, whose base URL is set in a
 * system property for the whole class. Most tests build activities directly and follow the intents
 * they start through the shadow application. They pump the main looper with idle or
 * waitForStarted, because timers and network replies arrive asynchronously. Background tasks and
 * the service agreement check are invoked by hand, then polled for up to five real seconds. Tests
 * share the stub server and singletons, and the ones that depend on server data set it before
 * acting.
 */
package com.melsatra.elecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.support.RetrofitFactory;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.app.after_launch_task.AppAfterLaunchTasks;
import com.melsatra.elecom.app.after_launch_task.FetchLocation;
import com.melsatra.elecom.app.after_launch_task.InitShareTargets;
import com.melsatra.elecom.crashlog.CrashHandler;
import com.melsatra.elecom.model.ServiceAgreement;
import com.melsatra.elecom.service.AirLanguageManager;
import com.melsatra.elecom.service.AirShareManager;
import com.melsatra.elecom.ui.entry.EntryActivity;
import com.melsatra.elecom.ui.entry.FeaturesRemindActivity;
import com.melsatra.elecom.ui.entry.SplashActivity;
import com.melsatra.elecom.ui.home.MainActivity;
import com.melsatra.elecom.widget.dialog.CommonTipDialog;
import com.melsatra.stubserver.VendorServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Start path: launch, storage permission, Back twice, share targets, service agreement, language.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {

    private static VendorServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The property is set before any test runs and cleared after all of them, so every test
        // sees the same stub server address unless it swaps it itself.
        server = VendorServer.start(0);
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(RetrofitFactory.BASE_URL_PROPERTY);
    }

    /**
     * Each round advances the emulated main looper by 100 ms and sleeps 50 ms of real time so
     * background threads can post their results; rounds repeat until the real-time budget has
     * passed. The body runs at least once, so idle(0) still does one round. idle(300) takes about
     * six rounds, which moves the emulated clock on by about 600 ms.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Returns the next started activity intent, or null if none appeared within the budget. Each
     * empty check calls idle(200), which moves the emulated clock about twice as fast as real
     * time, so a 6000 ms wait covers well over 3 s of emulated time.
     */
    private static Intent waitForStarted(Application app, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle(200);
        }
        return next;
    }

    @Test
    public void launchGoesThroughSplashToMainWithTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted first; the refusal test shows that without them
        // Splash starts a permission request instead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(EntryActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(EntryActivity.class, launch).setup();
        Intent splash = waitForStarted(app, 1000);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        Intent intro = waitForStarted(app, 6000); // after Splash's 3 s timer
        assertNotNull("Splash went nowhere", intro);
        // first launch outside Chinese: the features screen, once
        assertEquals(FeaturesRemindActivity.class.getName(), intro.getComponent().getClassName());
        // The click acts synchronously, so the started intent is read at once, without idling.
        Robolectric.buildActivity(FeaturesRemindActivity.class, intro).setup().get().findViewById(R.id.start).performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle(300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_tab).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_tab).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_tab).getVisibility());
        assertTrue(activity.findViewById(R.id.gallery_tab).isSelected());
    }

    @Test
    public void refusedStoragePermissionShowsTipThatOpensAppSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With both permissions denied, building Splash starts the system permission request
        // intent, which is read back from the shadow application.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        // No permission dialog runs here, so the denial is delivered by calling the result
        // callback directly.
        splash.onRequestPermissionsResult(0,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle(200);

        Fragment tip = splash.getSupportFragmentManager().findFragmentByTag("CommonTipDialog");
        assertTrue(tip instanceof CommonTipDialog);
        tip.getView().findViewById(R.id.dialog_confirm).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // nothing else happens without the permission
        assertEquals(null, waitForStarted(app, 3500));
    }

    /**
     * Robolectric creates the application again for each test, so a CrashHandler installed at each
     * start would wrap the previous one. Reading the private mDefaultHandler by reflection checks
     * that the wrapped handler is not a CrashHandler.
     */
    @Test
    public void processStartInstallsOneCrashHandler() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        Object previous = ReflectionHelpers.getField(handler, "mDefaultHandler");
        assertFalse("handler chain grows test by test", previous instanceof CrashHandler);
    }

    @Test
    public void featuresIntroStartOpensMainAndScreenIsCounted() {
        Application app = RuntimeEnvironment.getApplication();
        FeaturesRemindActivity intro = Robolectric.buildActivity(FeaturesRemindActivity.class).setup().get();
        // setup() resumes the screen once, so a fresh application records exactly one count under
        // this preferences key.
        assertEquals(1, app.getSharedPreferences("arv_analytics", 0).getInt("page_resume|FeaturesRemindActivity", 0));
        intro.findViewById(R.id.start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppValue.getAsBoolean("FEATURES_REMINDED"));
        assertTrue(intro.isFinishing());
        // Runs whatever the click posted to the main looper while this test is still active.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backTwiceQuitsButOnceDoesNot() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // System.exit is caught by a SecurityManager that counts the calls and throws instead of
        // exiting. Its empty checkPermission lets every other check pass, and finally restores the
        // previous manager for later tests.
        SecurityManager previous = System.getSecurityManager();
        final int[] exits = {0};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits[0]++;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // the emulated clock starts near 0; a device has been up for a while
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
            activity.onBackPressed();
            assertEquals(0, exits[0]);
            // The second press comes one emulated second after the first, which the test expects
            // to fall within the double-press window.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            try {
                activity.onBackPressed();
            } catch (SecurityException expected) {
                // System.exit from AirApplication.quit
            }
            assertEquals(1, exits[0]);
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void fetchLocationTaskStoresTheServersLocation() throws Exception {
        // The server's location is set first, so the stored value can be matched against its city.
        server.setLocation("CN", "Zhejiang", "Hangzhou");
        new FetchLocation().doExecute();
        long end = System.currentTimeMillis() + 5000;
        while (AppValue.get("USER_LOCATION") == null && System.currentTimeMillis() < end) {
            idle(100);
        }
        assertTrue(String.valueOf(AppValue.get("USER_LOCATION")).contains("Hangzhou"));
    }

    @Test
    public void initShareTargetsFillsTheShareTargets() throws Exception {
        AirShareManager manager = AirShareManager.getInstance();
        new InitShareTargets().doExecute();
        long end = System.currentTimeMillis() + 5000;
        while (!manager.isShareTargetsReady() && System.currentTimeMillis() < end) {
            idle(100);
        }
        assertTrue(manager.isShareTargetsReady());
        assertFalse(manager.getTargetsForPhoto().isEmpty());
        assertFalse(manager.getTargetsForVideo().isEmpty());
    }

    /**
     * Runs the whole after-launch task list even though the server has a location set. Share
     * targets still fill, but USER_LOCATION stays unset and the IP stays empty, so the location
     * and IP tasks must not be among the enabled ones.
     */
    @Test
    public void launchTasksStartOnlyTheEnabledOnes() throws Exception {
        server.setLocation("CN", "Zhejiang", "Hangzhou");
        AirShareManager manager = AirShareManager.getInstance();
        AppAfterLaunchTasks.getInstance().run();
        long end = System.currentTimeMillis() + 5000;
        while (!manager.isShareTargetsReady() && System.currentTimeMillis() < end) {
            idle(100);
        }
        // An extra second after the share targets are ready gives any other started task time to
        // store a result before the absence checks.
        idle(1000);
        assertTrue(manager.isShareTargetsReady());
        assertEquals("", AirApplication.getInstance().mIP);
        assertEquals(null, AppValue.get("USER_LOCATION"));
    }

    /**
     * Builds an agreement whose refresh_code is the given number and whose timestamp is 1000 times
     * it; for 7 the timestamp is 7000.
     */
    private static JSONObject agreement(int refreshCode) {
        JSONObject url = new JSONObject();
        url.put("service_agreement", "http://127.0.0.1/agreement");
        url.put("service_agreement_en", "http://127.0.0.1/agreement_en");
        JSONObject desc = new JSONObject();
        desc.put("service_agreement", "协议");
        desc.put("service_agreement_en", "Agreement");
        JSONObject json = new JSONObject();
        json.put("url", url);
        json.put("description", desc);
        json.put("refresh_code", refreshCode);
        json.put("timestamp", 1000L * refreshCode);
        return json;
    }

    /**
     * Stores one agreement locally, serves another, runs the check and returns the refresh_code
     * stored afterwards. It polls until the stored code differs from the starting one or five
     * seconds pass, then idles 500 ms more to catch a late write. For (3, 7) the loop ends once 7
     * is stored; for (7, 3) it waits the full five seconds, because the code stays 7.
     */
    private static int storedAgreementAfterCheck(int stored, int onServer) throws Exception {
        AppValue.set("SERVICE_AGREEMENT", agreement(stored).toJSONString());
        server.setServiceAgreement(agreement(onServer));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the check MainActivity's ServiceChecker thread makes after its 10 s wait
        Method check = MainActivity.class.getDeclaredMethod("checkService");
        // setAccessible is needed because checkService is private.
        check.setAccessible(true);
        check.invoke(activity);
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end
                && new ServiceAgreement(AppValue.get("SERVICE_AGREEMENT")).refresh_code == stored) {
            idle(100);
        }
        idle(500);
        return new ServiceAgreement(AppValue.get("SERVICE_AGREEMENT")).refresh_code;
    }

    @Test
    public void newerServiceAgreementIsStored() throws Exception {
        // Local 3 and server 7: the newer code replaces the stored one.
        assertEquals(7, storedAgreementAfterCheck(3, 7));
    }

    @Test
    public void olderServiceAgreementIsNotStored() throws Exception {
        // Local 7 and server 3: the older server code is ignored and 7 stays.
        assertEquals(7, storedAgreementAfterCheck(7, 3));
    }

    @Test
    public void languageSwitchChangesLocaleAndHeader() throws Exception {
        final String[] language = new String[1];
        // A throwaway HTTP server on a free loopback port records the X-Language header of the
        // latest request and answers every path with the same code 0 JSON body.
        HttpServer headers = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        headers.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                language[0] = exchange.getRequestHeaders().getFirst("X-Language");
                byte[] body = "{\"code\":0,\"data\":{}}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        headers.start();
        // The property points at the header server only for this test; finally stops that server
        // and restores the stub server's URL for the remaining tests.
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + headers.getAddress().getPort() + "/");
        try {
            // German is stored before MainActivity is built, so startup applies it and the locale
            // becomes Locale.GERMANY.
            AppValue.set("APP_LANGUAGE", AirLanguageManager.GERMAN);
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(Locale.GERMANY, AirApplication.getInstance().getResources().getConfiguration().locale);
            assertEquals("de", AirLanguageManager.getInstance().getCurrentLanguageAbbreviation());

            // The blocking call returns only after the handler has recorded the header and
            // answered, so the header check that follows needs no polling.
            com.melsatra.elecom.api.AirApi.fetchIP().toBlocking().first();
            assertEquals("de", language[0]);
        } finally {
            headers.stop(0);
            System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, server.getBaseUrl());
        }
    }
}
