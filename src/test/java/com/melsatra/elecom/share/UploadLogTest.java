package com.melsatra.elecom.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.support.RetrofitFactory;
import com.melsatra.elecom.event.AirUploadLogResultEvent;
import com.melsatra.elecom.service.AirNetworkManager;
import com.melsatra.elecom.upload.OssSimpleUpload;
import com.melsatra.stuboss.OssServer;
import com.melsatra.stubserver.VendorServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Log upload: a key per file from the server, the file to OSS, its URL back to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadLogTest {
    private VendorServer server;
    private OssServer oss;
    private final Results results = new Results();

    public static class Results {
        final List<AirUploadLogResultEvent> events = new ArrayList<>();

        @Subscribe
        public void on(AirUploadLogResultEvent event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = VendorServer.start(0);
        oss = OssServer.start(0);
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, server.getBaseUrl());
        System.setProperty(OssSimpleUpload.OSS_ENDPOINT_PROPERTY, oss.getEndpoint());
        EventBus.getDefault().register(results);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(results);
        System.clearProperty(RetrofitFactory.BASE_URL_PROPERTY);
        System.clearProperty(OssSimpleUpload.OSS_ENDPOINT_PROPERTY);
        oss.stop();
        server.stop();
    }

    private static File log(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    private void awaitResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (results.events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(1, results.events.size());
    }

    @Test
    public void everyLogIsStoredAndItsUrlRecorded() throws Exception {
        File[] logs = {log("a.log", "first"), log("b.log", "second log")};
        AirNetworkManager.getInstance().uploadLogs(77, logs);
        awaitResult();

        assertEquals(0, results.events.get(0).getErrorCode());
        assertEquals(2, oss.names().size());
        int recorded = 0;
        for (JSONObject record : server.getRecords()) {
            if ("log".equals(record.getString("kind"))) {
                assertTrue(record.getString("log_url").startsWith(server.getBaseUrl() + "files/logs/"));
                recorded++;
            }
        }
        assertEquals(2, recorded);
    }

    @Test
    public void failedStoreReportsTheFileItStoppedAt() throws Exception {
        oss.stop();
        File[] logs = {log("c.log", "third")};
        AirNetworkManager.getInstance().uploadLogs(78, logs);
        awaitResult();

        AirUploadLogResultEvent event = results.events.get(0);
        assertTrue(event.getErrorCode() != 0);
        assertEquals(0, event.getCurrentIndex());
        assertEquals(logs[0], event.getFiles()[0]);
    }
}
