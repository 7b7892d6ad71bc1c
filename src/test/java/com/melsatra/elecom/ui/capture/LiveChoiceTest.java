package com.melsatra.elecom.ui.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The live platform chosen in LiveChoiceActivity persists per mode and is what LiveManager checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AirApplication.class)
public class LiveChoiceTest {

    @BeforeClass
    public static void beforeApp() {
        CaptureTestEnv.beforeApp();
    }

    public static class Selections {
        final List<PlatformSelectEvent> events = new ArrayList<PlatformSelectEvent>();

        @Subscribe
        public void on(PlatformSelectEvent e) {
            events.add(e);
        }
    }

    @After
    public void tearDown() {
        CaptureTestEnv.afterTest();
    }

    @Test
    public void rtmpChoicePersistsAndEmptyAddressIsRefused() {
        Intent intent = new Intent(AirApplication.getInstance(), LiveChoiceActivity.class)
                .putExtra("capture_mode", AirCaptureManager.CaptureMode.LIVE);
        LiveChoiceActivity activity = Robolectric.buildActivity(LiveChoiceActivity.class, intent).setup().get();
        Selections selections = new Selections();
        EventBus.getDefault().register(selections);
        try {
            ((RadioGroup) activity.findViewById(R.id.live_choice_platforms)).check(R.id.live_choice_rtmp);
            EditText url = (EditText) activity.findViewById(R.id.live_choice_rtmp_url);

            url.setText("  ");
            activity.findViewById(R.id.live_choice_confirm).performClick();
            assertFalse(activity.isFinishing());
            assertTrue(selections.events.isEmpty());

            url.setText("rtmp://127.0.0.1/live/key");
            activity.findViewById(R.id.live_choice_confirm).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(1, selections.events.size());
            assertEquals(LiveManager.PLATFORM_RTMP, selections.events.get(0).getPlatform());
        } finally {
            EventBus.getDefault().unregister(selections);
        }

        // A new manager reads the choice back from storage.
        LiveManager manager = new LiveManager(activity, AirCaptureManager.CaptureMode.LIVE);
        assertEquals(LiveManager.PLATFORM_RTMP, manager.getPlatform());
        assertEquals(LiveManager.CHECK_OK, manager.checkLive());
    }
}
