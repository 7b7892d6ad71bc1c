/*
 * Walks the app's launch under Robolectric by hand. A static block starts VendorServer only when
 * the startApp property is set and puts its URL in RetrofitFactory's base-URL property; the test
 * is skipped when it is not set. The test keeps its own stack of ActivityControllers and polls the
 * shadow application for each newly started intent, advancing the main looper between polls. start
 * builds and captures each activity, save writes the activity and any showing dialog, and write
 * renders one view to a numbered PNG.
 */
package com.melsatra.elecom;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melsatra.elecom.api.support.RetrofitFactory;
import com.melsatra.elecom.ui.entry.FeaturesRemindActivity;
import com.melsatra.stubserver.VendorServer;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command: starts the vendor server stand-in on loopback, then the app from the
 * manifest's launcher activity (with AirApplication), follows every activity it starts, lets
 * Splash's 3 s timer run, taps Start on the features screen, saves each screen (and each dialog
 * shown on it) as a PNG under target/screens/ and prints the activity left resumed.
 * Run: mvn -o -q test -Dtest=StartApp -DstartApp=true   (skipped unless startApp is set)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Stays null unless startApp is set; the test checks it to decide whether to run.
     */
    static VendorServer server;

    static {
        if (Boolean.getBoolean("startApp")) {
            try {
                server = VendorServer.start(0);
            } catch (java.io.IOException e) {
                // A static initializer cannot throw a checked IOException, so it is wrapped; the
                // class then fails to initialize and the test errors.
                throw new RuntimeException(e);
            }
            // Set when the class loads, before the test starts the app, so RetrofitFactory can
            // pick up the server's address from the property.
            System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, server.getBaseUrl());
        }
    }

    /**
     * The screensDir system property overrides the output folder.
     */
    private final File screens = new File(System.getProperty("screensDir", "target/screens"));
    /**
     * Counts every PNG written in the run, so file names sort in capture order: the third capture
     * of an activity's decor view is named 03-<Activity>.png.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // Assume marks the test as skipped rather than failed.
        Assume.assumeTrue("set -DstartApp=true to run the start command", server != null);
        System.out.println("vendor server stand-in: " + server.getBaseUrl());
        screens.mkdirs();
        // Only .png files are deleted, so shots from an earlier run do not mix with this run's
        // numbering.
        File[] old = screens.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            if (old[i].getName().endsWith(".png")) old[i].delete();
        }
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the launcher activity is built, so storage permission checks in the
        // started activities pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        // start also captures the first screen.
        ActivityController<?> top = start(launch);
        List<ActivityController<?>> stack = new ArrayList<>();
        stack.add(top);

        // A 20 s wall-clock limit on the whole walk, however many activities it starts.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            idle(500);
            // Returns the oldest start intent that has not been taken yet, so each started
            // activity is handled once.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                // A finishing top activity may still start the next one, so keep waiting instead
                // of ending.
                if (stack.get(stack.size() - 1).get().isFinishing()) continue;
                // nothing new: wait for timers (Splash's 3 s) unless the screen has settled
                if (stack.get(stack.size() - 1).get().getClass().getSimpleName().equals("SplashActivity")) continue;
                if (stack.get(stack.size() - 1).get() instanceof FeaturesRemindActivity) {
                    System.out.println("tapping Start on the features screen (first launch)");
                    // Clicking Start is expected to start another activity; continue lets the next
                    // pass pick it up.
                    stack.get(stack.size() - 1).get().findViewById(R.id.start).performClick();
                    continue;
                }
                // Any other screen that starts nothing new ends the walk.
                break;
            }
            // Implicit intents and intents for other packages are only logged, never built.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("outside intent: " + next);
                continue;
            }
            ActivityController<?> previous = stack.get(stack.size() - 1);
            // The covered activity is paused and stopped as Android would. If it is finishing it
            // is also destroyed and taken off the stack, so the stack holds only live activities.
            previous.pause().stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
                stack.remove(previous);
            }
            stack.add(start(next));
        }

        ActivityController<?> resumed = stack.get(stack.size() - 1);
        // If the last activity finished, the one below it is brought back to the front and
        // captured again.
        if (resumed.get().isFinishing() && stack.size() > 1) {
            resumed = stack.get(stack.size() - 2);
            resumed.start().resume();
            idle(300);
            save(resumed.get());
        }
        System.out.println("resumed activity: " + resumed.get().getClass().getName());
        System.out.println("screens in " + screens.getAbsolutePath());
        server.stop();
    }

    private ActivityController<?> start(Intent intent) throws Exception {
        // Throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> clz = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("starting " + clz.getName());
        // setup drives the activity through create, start, post-create, resume and visible.
        ActivityController<?> controller = Robolectric.buildActivity(clz, intent).setup();
        idle(300);
        // No screen is captured for an activity that finished during setup.
        if (!controller.get().isFinishing()) save(controller.get());
        return controller;
    }

    private void idle(long millis) throws InterruptedException {
        // Each pass advances the main looper by 100 ms and sleeps 50 ms of real time so other
        // threads can post back. idle(500) makes at most ten passes, which moves looper time by up
        // to 1 s, and the do-while makes at least one pass.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    private void save(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        write(activity.getWindow().getDecorView(), name);
        // Dialogs already written from fragments, so the latest-dialog check below does not write
        // one twice.
        List<Dialog> saved = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    write(((DialogFragment) f).getDialog().getWindow().getDecorView(), name + "-" + f.getClass().getSimpleName());
                    saved.add(((DialogFragment) f).getDialog());
                }
            }
        }
        // Catches a dialog shown without a DialogFragment, but only the most recent one and only
        // if this activity owns it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity && !saved.contains(dialog)) {
            write(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    private void write(View view, String name) throws Exception {
        // A view that was never laid out has zero size, and createBitmap rejects zero dimensions;
        // the shot counter is not advanced then.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File out = new File(screens, String.format("%02d-%s.png", ++shot, name));
        FileOutputStream fos = new FileOutputStream(out);
        try {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } finally {
            fos.close();
        }
        System.out.println("screen: " + out.getPath());
    }
}
