/*
 * Checks that a live platform picked in LiveChoiceActivity is posted as a PlatformSelectEvent,
 * stored for the mode, and taken up by the capture screen's LiveManager and by a new one. It also
 * checks the Facebook flow: with no access token, confirming opens the SDK sign-in screen. With a
 * token, ShareToActivity starts only after a profile arrives, and ShareToActivity finishes at once
 * without a sign-in. The camera is reset through CaptureTestEnv in the same way as in the capture
 * tests.
 */
package com.melsatra.elecom.ui.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.event.PlatformSelectEvent;
import com.melsatra.elecom.live.LiveManager;
import com.melsatra.elecom.service.AirCaptureManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The live platform chosen in LiveChoiceActivity persists per mode and is what the capture
 * screen's LiveManager checks.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChoiceTest {

    @BeforeClass
    public static void beforeApp() {
        CaptureTestEnv.beforeApp();
    }

    @After
    public void tearDown() {
        CaptureTestEnv.afterTest();
    }

    public static class Selections {
        final List<PlatformSelectEvent> events = new ArrayList<PlatformSelectEvent>();

        @Subscribe
        public void on(PlatformSelectEvent e) {
            events.add(e);
        }
    }

    @Test
    public void rtmpChoicePersistsAndEmptyAddressIsRefused() {
        AppValue.setAsBoolean("capture_accept_capture_agreeement", true);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        capture.onWindowFocusChanged(true);
        // In live mode the platform button starts the choice screen with capture_mode set to LIVE.
        // That intent then builds LiveChoiceActivity, so the choice is made for this mode.
        capture.findViewById(R.id.capture_mode_live).performClick();
        capture.onCaptureLivePlatformClick(null);
        Intent intent = shadowOf(capture).getNextStartedActivity();
        assertEquals(AirCaptureManager.CaptureMode.LIVE, intent.getSerializableExtra("capture_mode"));

        LiveChoiceActivity activity = Robolectric.buildActivity(LiveChoiceActivity.class, intent).setup().get();
        Selections selections = new Selections();
        EventBus.getDefault().register(selections);
        try {
            ((RadioGroup) activity.findViewById(R.id.live_choice_platforms)).check(R.id.live_choice_rtmp);
            EditText url = activity.findViewById(R.id.live_choice_rtmp_url);

            // An address made only of spaces is refused. The screen stays open and no event is
            // posted.
            url.setText("  ");
            activity.findViewById(R.id.live_choice_confirm).performClick();
            assertFalse(activity.isFinishing());
            assertTrue(selections.events.isEmpty());

            // A real RTMP address finishes the screen and posts exactly one event with
            // PLATFORM_RTMP once the looper has drained.
            url.setText("rtmp://127.0.0.1/live/key");
            activity.findViewById(R.id.live_choice_confirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertEquals(1, selections.events.size());
            assertEquals(LiveManager.PLATFORM_RTMP, selections.events.get(0).getPlatform());
        } finally {
            // Unregistered in finally, so the default bus does not keep this collector for later
            // tests.
            EventBus.getDefault().unregister(selections);
        }

        // The capture screen's manager checks the new choice at once...
        LiveManager current = ReflectionHelpers.getField(capture, "mLiveManager");
        assertEquals(LiveManager.PLATFORM_RTMP, current.getPlatform());
        assertEquals(LiveManager.CHECK_OK, current.checkLive());
        // ...and a new one reads it back from storage.
        LiveManager stored = new LiveManager(capture, AirCaptureManager.CaptureMode.LIVE);
        assertEquals(LiveManager.PLATFORM_RTMP, stored.getPlatform());
        assertEquals(LiveManager.CHECK_OK, stored.checkLive());
    }

    /** Facebook opens the SDK's sign-in screen; once signed in, the audience screen waits for the profile. */
    @Test
    public void facebookOpensTheSignInScreenAndShareToWaitsForAProfile() {
        // Initializes the Facebook SDK against Robolectric's application before any of its classes
        // are used.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        LiveChoiceActivity activity = Robolectric.buildActivity(LiveChoiceActivity.class).setup().get();
        ((RadioGroup) activity.findViewById(R.id.live_choice_platforms)).check(R.id.live_choice_facebook);
        // With no access token, confirming starts FacebookActivity inside this app's package.
        activity.findViewById(R.id.live_choice_confirm).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(activity.getPackageName(), signIn.getComponent().getPackageName());

        // With a token for u1 but no profile, confirming starts nothing. Setting a profile and
        // draining the looper then starts ShareToActivity.
        AccessToken.setCurrentAccessToken(new AccessToken("token", FacebookSdk.getApplicationId(), "u1",
                null, null, null, null, null));
        activity.findViewById(R.id.live_choice_confirm).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Profile.setCurrentProfile(new Profile("u1", "A", null, "B", "A B", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShareToActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareToWithoutAFacebookSignInLeaves() {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        // With the token cleared, ShareToActivity finishes during its own setup.
        AccessToken.setCurrentAccessToken(null);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShareToActivity.class).putExtra("shareTo", 0);
        ShareToActivity activity = Robolectric.buildActivity(ShareToActivity.class, start).setup().get();
        assertTrue(activity.isFinishing());
    }
}
