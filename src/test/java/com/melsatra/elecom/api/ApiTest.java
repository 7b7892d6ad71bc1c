/*
 * Runs API calls end to end. Each test gets its own VendorServer and points RetrofitFactory's
 * base-URL property at it. A test then passes an Observable from AccountApi, CustomerApi or
 * MetaApi to call, which pumps the main looper until the call ends, and checks the result object
 * or the InstaApiError code. The statistics test works differently: it seeds the cache file on
 * disk, lets a real ARVStatistics upload it, and watches both the server's recorded behaviors and
 * the cache.
 */
package com.melsatra.elecom.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.melsatra.elecom.analytics.statistics.ARVStatistics;
import com.melsatra.elecom.analytics.statistics.ARVStatisticsCache;
import com.melsatra.elecom.analytics.statistics.StatisticsEvent;
import com.melsatra.elecom.analytics.statistics.StatisticsEventType;
import com.melsatra.elecom.api.apiresult.account.SignupResultData;
import com.melsatra.elecom.api.apiresult.customer.GetcustomerServiceLinkResultData;
import com.melsatra.elecom.api.apiresult.meta.UpdateSplashResultData;
import com.melsatra.elecom.api.apiresult.meta.UpdateWebPagesResultData;
import com.melsatra.elecom.api.packapi.AccountApi;
import com.melsatra.elecom.api.packapi.CustomerApi;
import com.melsatra.elecom.api.packapi.MetaApi;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.RetrofitFactory;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.model.CustomerServiceParam;
import com.melsatra.stubserver.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.Subscriber;

/**
 * The API calls that no screen test reaches, through the app's own *Api / ApiHelper code, against
 * the vendor server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so pages, splash, tokens and recorded behaviors do not carry over
        // between tests.
        server = VendorServer.start(0);
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        // Cleared so that later tests in the same JVM do not point at a stopped server.
        System.clearProperty(RetrofitFactory.BASE_URL_PROPERTY);
        server.stop();
    }

    /** Subscribes and runs the main looper until the call ends; returns the value or the error. */
    private static Object call(Observable observable) throws InterruptedException {
        // One-element arrays let the anonymous subscriber write results that this method then
        // reads.
        final Object[] result = new Object[1];
        final boolean[] done = new boolean[1];
        // The result is the last value passed to onNext, or the Throwable on error, so callers
        // cast it or test it with instanceof; a call that completes without a value returns null.
        observable.subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                done[0] = true;
            }

            @Override
            public void onError(Throwable e) {
                result[0] = e;
                done[0] = true;
            }

            @Override
            public void onNext(Object o) {
                result[0] = o;
            }
        });
        long end = System.currentTimeMillis() + 15000;
        // Callbacks may be delivered through the main looper, so it is drained between checks.
        // After 15 s the assertion below fails.
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("call did not end", done[0]);
        return result[0];
    }

    private static int errorCode(Object result) {
        // Fails with the actual result when the call gave a value or a Throwable that is not an
        // InstaApiError.
        assertTrue("expected an API error, got " + result, result instanceof InstaApiError);
        return ((InstaApiError) result).errorCode;
    }

    /** signout was mapped to the sign-up path: the token must be dropped by the server. */
    @Test
    public void signupGivesATokenThatSignoutEnds() throws Exception {
        String token = ((SignupResultData) call(AccountApi.signup("a@example.org", "secret1"))).userToken;
        assertNotNull(token);
        // The first sign-out must give a value rather than an error. A second sign-out with the
        // same token must fail with NOT_SIGNED_IN, which shows the server no longer accepts the
        // token.
        Object first = call(AccountApi.signout(token));
        assertFalse(String.valueOf(first), first instanceof Throwable);
        assertEquals(VendorServer.NOT_SIGNED_IN, errorCode(call(AccountApi.signout(token))));
    }

    @Test
    public void customerServiceLink() throws Exception {
        server.setPage("customer_service_en", "<html>help</html>");
        GetcustomerServiceLinkResultData link = (GetcustomerServiceLinkResultData) call(
                CustomerApi.getCustomerServiceLink(new CustomerServiceParam(), null));
        // The link is the server's base URL followed by pages/ and the page name set above.
        assertEquals(server.getBaseUrl() + "pages/customer_service_en", link.url);
    }

    @Test
    public void metaWebPagesAndSplash() throws Exception {
        server.setPage("privacy_policy", "<html>p</html>");
        UpdateWebPagesResultData pages = (UpdateWebPagesResultData) call(MetaApi.updateWebPages());
        // With one page set, the test expects refresh_code 1 and that page's URL keyed by its
        // name.
        assertEquals(1, pages.refresh_code);
        assertEquals(server.getBaseUrl() + "pages/privacy_policy", pages.pages.get("privacy_policy"));
        // Before any splash is set, the server reports id 0.
        assertEquals(0, ((UpdateSplashResultData) call(MetaApi.updateSplash())).id);
        // addFile returns the URL under which the bytes are served. That URL is put in the splash
        // entry, and updateSplash must hand it back.
        String url = server.addFile("splash.zip", new byte[]{1, 2});
        server.setSplash(JSON.parseObject("{\"id\":3,\"url\":\"" + url + "\"}"));
        assertEquals(url, ((UpdateSplashResultData) call(MetaApi.updateSplash())).url);
    }

    /**
     * The upload loop sends the cached events (StatisticsApi nests them in the JSON object the
     * endpoint takes) and then empties the cache of what was sent; an event recorded while the
     * upload is under way stays.
     */
    @Test
    public void statisticsUploadEmptiesTheCache() throws Exception {
        AirApplication app = AirApplication.getInstance();
        // The file is deleted first, so the seeded event is the only one in the cache.
        app.deleteFile("statistics_cache");
        ARVStatisticsCache seed = new ARVStatisticsCache(app);
        seed.add(new StatisticsEvent(StatisticsEventType.TAKE_PHOTO, "1.2.3.4", "AIR0003"));
        // Written to disk so that the ARVStatistics started below reads the event from the file.
        seed.save();

        ARVStatistics statistics = new ARVStatistics();
        statistics.getConfiguration().defaultSerialNumber = "AIR0003";
        statistics.init(app);
        try {
            long end = System.currentTimeMillis() + 15000;
            // This wait does not pump the main looper, so the test expects the first upload to
            // reach the server without it.
            while (server.getBehaviors().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            assertEquals("take_photo", server.getBehaviors().get(0).getString("type"));
            // Recorded after the server has seen the upload and before the sent event is removed;
            // the assertions below expect it to survive.
            statistics.record(statistics.createEvent(StatisticsEventType.START_SHARE));
            end = System.currentTimeMillis() + 15000;
            // A new ARVStatisticsCache each pass reads the file again. The loop ends once the
            // oldest event is no longer TAKE_PHOTO, meaning the sent event was removed, and it
            // pumps the main looper meanwhile.
            while (new ARVStatisticsCache(app).getEarliestEvents(50).get(0).getType() == StatisticsEventType.TAKE_PHOTO
                    && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } finally {
            // In finally, so the statistics stop even when a wait or an assertion fails.
            statistics.destroy();
        }
        ARVStatisticsCache cache = new ARVStatisticsCache(app);
        assertEquals(1, cache.getEarliestEvents(50).size());
        assertEquals(StatisticsEventType.START_SHARE, cache.getEarliestEvents(50).get(0).getType());
        // Exactly one behavior, so START_SHARE was not uploaded before destroy.
        assertEquals(1, server.getBehaviors().size());
    }
}
