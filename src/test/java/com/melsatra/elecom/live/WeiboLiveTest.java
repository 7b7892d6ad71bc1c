/*
 * Sends Weibo live create, update and show requests through the AirNetworkManager singleton and
 * through WbPlatform to a local WeiboLiveServer, and checks the events posted on the default
 * EventBus. setUp starts the server, points the "elecom.weibo.api" property at it, stores an
 * access token and registers a Collector that queues every live event. next() then runs the main
 * looper while draining that queue until an event of the wanted type arrives. Tests check both the
 * room state the server records and the error codes the events carry, with -9998 expected whenever
 * a call fails.
 */
package com.melsatra.elecom.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.event.AirWbShowLiveEvent;
import com.melsatra.elecom.event.WbCreateLiveEvent;
import com.melsatra.elecom.event.WbShowLiveEvent;
import com.melsatra.elecom.event.WbUpdateLiveEvent;
import com.melsatra.elecom.model.weibo.WbLiveInfo;
import com.melsatra.elecom.service.AirCaptureManager;
import com.melsatra.elecom.service.AirNetworkManager;
import com.melsatra.stubweibo.WeiboLiveServer;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Weibo live create/update/show through AirNetworkManager against the loopback Weibo stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboLiveTest {

    private WeiboLiveServer mServer;
    /**
     * A blocking queue, so events added on the network or main thread can be polled here with a
     * timeout.
     */
    private final BlockingQueue<Object> mEvents = new LinkedBlockingQueue<Object>();

    /**
     * An inner class, not a static one, so its handlers can reach mEvents. EventBus routes each
     * event to the on() overload whose parameter type matches.
     */
    public class Collector {
        @Subscribe
        public void on(WbCreateLiveEvent e) {
            mEvents.add(e);
        }

        @Subscribe
        public void on(WbUpdateLiveEvent e) {
            mEvents.add(e);
        }

        @Subscribe
        public void on(WbShowLiveEvent e) {
            mEvents.add(e);
        }

        @Subscribe
        public void on(AirWbShowLiveEvent e) {
            mEvents.add(e);
        }
    }

    private final Collector mCollector = new Collector();

    @Before
    public void setUp() throws Exception {
        mServer = new WeiboLiveServer();
        mServer.start();
        System.setProperty("elecom.weibo.api", mServer.getBaseUrl());
        // The token expires an hour from now, so requests in setUp's tests carry a valid token.
        // aRefusedCreateReportsCreateFail removes it to force a failure.
        AccessTokenKeeper.writeAccessToken(AirApplication.getInstance(),
                new Oauth2AccessToken("token-1", "refresh-1", "uid-1", System.currentTimeMillis() + 3600_000L));
        // Touching the looper starts the network thread early, before the first request.
        AirNetworkManager.getInstance().getLooper();
        EventBus.getDefault().register(mCollector);
    }

    @After
    public void tearDown() {
        // Runs pending main-thread deliveries before unregistering, so they don't reach a
        // Collector that is no longer registered.
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(mCollector);
        System.clearProperty("elecom.weibo.api");
        mServer.stop();
    }

    /**
     * Events of other types that come off the queue are discarded. After 10 seconds without a
     * match, the method throws an AssertionError naming the missing type.
     */
    private <T> T next(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object e = mEvents.poll(50, TimeUnit.MILLISECONDS);
            if (type.isInstance(e)) {
                return type.cast(e);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs the main looper until the condition holds (events for the main thread come from the network thread). */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Doesn't assert. Callers check the outcome themselves after it returns or times out.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Retries the call up to 100 times, 20 ms apart (about 2 seconds), while it throws
     * NullPointerException, and returns 0 on the first call that doesn't throw.
     */
    private static int send(Runnable call) throws InterruptedException {
        // The network thread creates its handler right after its looper starts.
        for (int i = 0; i < 100; i++) {
            try {
                call.run();
                return 0;
            } catch (NullPointerException notYet) {
                Thread.sleep(20);
            }
        }
        throw new AssertionError("network thread not ready");
    }

    @Test
    public void createUpdateShowReachTheStandInAndPostTheirEvents() throws Exception {
        final WbLiveInfo info = new WbLiveInfo();
        info.mTitle = "test live";
        // A 1920 by 960 frame size is sent with the create request.
        info.mWidth = 1920;
        info.mHeight = 960;
        final AirNetworkManager network = AirNetworkManager.getInstance();

        send(new Runnable() {
            public void run() {
                // Event id 41 must come back unchanged in the create event.
                network.wbCreateLive(41, info);
            }
        });
        WbCreateLiveEvent created = next(WbCreateLiveEvent.class);
        assertEquals(41, created.getEventId());
        assertEquals(0, created.getErrorCode());
        String roomId = created.getWeiboCreateLiveResult().getId();
        assertEquals("test live", mServer.getRoom(roomId).title);
        // The push URL points at the loopback address, so the stream would go to the local host.
        assertTrue(created.getWeiboCreateLiveResult().getUrl().startsWith("rtmp://127.0.0.1"));

        // The update targets the room just created. mStop "1" makes the server mark that room
        // "finished".
        info.mId = roomId;
        info.mStop = "1";
        // Called directly, without send(), because the network thread's handler already exists
        // after the create.
        network.wbUpdateLive(42, info);
        assertEquals(0, next(WbUpdateLiveEvent.class).getErrorCode());
        assertEquals("finished", mServer.getRoom(roomId).status);

        // One view with the true flag gives totals of 1 view and 1 star, as the show result below
        // reports.
        mServer.addView(roomId, true);
        network.wbShowLive(43, info);
        WbShowLiveEvent shown = next(WbShowLiveEvent.class);
        assertEquals(0, shown.getErrorCode());
        assertEquals(1, shown.getWbShowLiveResult().getTotalViews());
        assertEquals(1, shown.getWbShowLiveResult().getTotalStars());
    }

    @Test
    public void weiboPlatformGivesThePushUrlThenPostsTheRoomTotals() throws Exception {
        WbLiveInfo info = new WbLiveInfo();
        info.mTitle = "platform live";
        final String[] ready = new String[1];
        final StringBuilder msgs = new StringBuilder();
        // The listener records the push URL and concatenates every message, so the assertions can
        // tell "success" apart from any error text.
        WbPlatform platform = new WbPlatform(new LiveListener() {
            public void ready(String url) {
                ready[0] = url;
            }

            public void livingMsg(String msg) {
                msgs.append(msg);
            }

            public void onError(String msg) {
                msgs.append("error:").append(msg);
            }
        }, info, AirCaptureManager.CaptureMode.LIVE);

        platform.check();
        next(WbCreateLiveEvent.class);
        // The create event arrives before the listener is told. ready() is reached only after the
        // main looper runs, so the test idles until the URL is set.
        idleUntil(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return ready[0] != null;
            }
        });
        assertNotNull(ready[0]);
        assertEquals("success", msgs.toString());

        // Ends the live session and posts an AirWbShowLiveEvent with the room totals. No view was
        // added, so views are 0, and the creation time must equal the server's record for
        // info.mId, which the platform filled in during check().
        platform.overLive();
        AirWbShowLiveEvent summary = next(AirWbShowLiveEvent.class);
        assertEquals(0, summary.getWbLiveInfo().mTotalViews);
        assertEquals(mServer.getRoom(info.mId).createdAt, summary.getWbLiveInfo().mCreateTime);
        assertEquals("finished", mServer.getRoom(info.mId).status);
    }

    @Test
    public void aFailedShowStillPostsTheSummaryWithItsError() throws Exception {
        WbLiveInfo info = new WbLiveInfo();
        info.mId = "404";
        // No listener, and an id the server doesn't have, yet overLive still posts the summary
        // carrying error -9998.
        new WbPlatform(null, info, AirCaptureManager.CaptureMode.LIVE).overLive();
        assertEquals(-9998, next(AirWbShowLiveEvent.class).getErrorCode());
    }

    @Test
    public void aShowWithoutTheServerStillReportsItsResult() throws Exception {
        final WbLiveInfo info = new WbLiveInfo();
        info.mId = "room";
        // With the server stopped, the show request can't connect. The event must still arrive
        // with id 44 and error -9998.
        mServer.stop();
        send(new Runnable() {
            public void run() {
                AirNetworkManager.getInstance().wbShowLive(44, info);
            }
        });
        WbShowLiveEvent shown = next(WbShowLiveEvent.class);
        assertEquals(44, shown.getEventId());
        assertEquals(-9998, shown.getErrorCode());
    }

    @Test
    public void aRefusedCreateReportsCreateFail() throws Exception {
        // Clearing the stored token makes create fail. The listener must then get only
        // "wb_create_fail" and no ready() call.
        AccessTokenKeeper.clear(AirApplication.getInstance());
        final StringBuilder msgs = new StringBuilder();
        WbPlatform platform = new WbPlatform(new LiveListener() {
            public void ready(String url) {
                msgs.append("ready");
            }

            public void livingMsg(String msg) {
                msgs.append(msg);
            }

            public void onError(String msg) {
            }
        }, new WbLiveInfo(), AirCaptureManager.CaptureMode.LIVE);
        platform.check();
        assertEquals(-9998, next(WbCreateLiveEvent.class).getErrorCode());
        idleUntil(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return msgs.length() > 0;
            }
        });
        assertEquals("wb_create_fail", msgs.toString());
    }
}
