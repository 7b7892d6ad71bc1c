/*
 * Tests sharing through ShareEditActivity, through individual share targets and through platform
 * helpers, all under Robolectric. Works are JPEGs that writePhoto puts in external storage.
 * SharePostManager.forWork(...).setShareTarget(...) is called before ShareEditActivity is built,
 * so the activity picks up that work and target. Outcomes are read from the activity's finish and
 * result code, from started intents, or from EventBus subscribers that each test registers and
 * removes in finally. Tests that need servers start VendorServer, OssServer or
 * WeiboMultimediaServer on free ports, point the app at them through system properties and clear
 * those properties in finally.
 */
package com.melsatra.elecom.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.melsatra.elecom.R;
import com.melsatra.elecom.api.support.RetrofitFactory;
import com.melsatra.elecom.event.AirShareRequestUploadKeyResultEvent;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.target.ShareTarget_Link;
import com.melsatra.elecom.ui.share.ShareLinkSuccessActivity;
import com.melsatra.elecom.upload.OssSimpleUpload;
import com.melsatra.stuboss.OssServer;
import com.melsatra.stubweibomedia.WeiboMultimediaServer;
import com.melsatra.elecom.service.share.target.ShareTarget_Weibo;
import com.melsatra.elecom.ui.share.ShareToWeiboAcitivity;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import android.support.v7.widget.RecyclerView;
import com.melsatra.stubserver.VendorServer;
import org.robolectric.util.ReflectionHelpers;
import android.widget.ImageView;
import android.widget.TextView;
import com.melsatra.elecom.event.OnShareLinkSuccessEvent;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.service.AirShareManager;
import com.melsatra.elecom.service.share.ShareParamsWebSite;
import com.melsatra.elecom.service.share.SharePostManager;
import com.melsatra.elecom.service.share.ShareType;
import com.melsatra.elecom.service.share.target.ShareTarget_Wechat;
import com.melsatra.elecom.service.share.target.ShareTarget_Whatsapp;
import com.melsatra.elecom.ui.share.ShareEditActivity;
import com.melsatra.elecom.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Sharing through the app's own share screen and targets, on works the tests write.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Lets the export queue (one thread for the whole process) finish what this test put on it,
     * running the main looper its tasks wait on, so the next test's exports are not held up.
     */
    static void drainExports() throws Exception {
        // Reads the private static queue through reflection; renaming that field breaks every test
        // that calls this.
        java.util.concurrent.ExecutorService queue = org.robolectric.util.ReflectionHelpers.getStaticField(
                com.melsatra.insta360.export.services.ExportService.class, "sExportQueue");
        // An empty task used as a marker. The queue runs its tasks in order on its one thread, so
        // once the marker is done, every earlier task is done too.
        java.util.concurrent.Future<?> marker = queue.submit(new Runnable() {
            @Override
            public void run() {
            }
        });
        // Waits at most 20 s and does not fail if the marker is still running.
        long end = System.currentTimeMillis() + 20000;
        while (!marker.isDone() && System.currentTimeMillis() < end) {
            // Advances the main looper's clock, because queued export tasks wait on main-thread
            // work, some of it delayed.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    static File writePhoto(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "OMNIShotMini/galleryOriginal");
        // mkdirs does nothing if the directory already exists. A second call with the same name
        // overwrites the file.
        dir.mkdirs();
        File file = new File(dir, name);
        // A 400×200 solid blue image saved as JPEG at quality 90, so the file is never empty.
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Idles the main looper until the activity finishes or ms elapse. Unlike awaitAny it never
     * advances the clock, so delayed messages do not run.
     */
    static void runUntil(Activity activity, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void clickTab(ShareEditActivity activity, ShareType type) {
        LinearLayout tabs = activity.findViewById(R.id.share_edit_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Compares the tab's tag with == and so matches the same ShareType object; there is no
            // equals call.
            if (tabs.getChildAt(i).getTag() == type) {
                tabs.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test at once if no tab carries that type.
        throw new AssertionError("no tab " + type);
    }

    @Test
    public void exportToLocalLandsInDcimCamera() throws Exception {
        LocalWork work = new LocalWork(writePhoto("local.jpg"));
        // The work and the local target are set before the activity is built, which picks them up
        // when it starts.
        SharePostManager.forWork(work).setShareTarget(AirShareManager.getInstance().getTargetForLocal());
        ActivityController<ShareEditActivity> controller = Robolectric.buildActivity(ShareEditActivity.class).setup();
        ShareEditActivity activity = controller.get();

        clickTab(activity, ShareType.PANORAMA360);
        activity.findViewById(R.id.share_edit_confirm).performClick();
        runUntil(activity, 20000);

        assertTrue(activity.isFinishing());
        assertEquals(ShareEditActivity.RESULT_SHARE_SUCCESS, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.share_edit_saved),
                shadowOf(activity).getResultIntent().getStringExtra("share_result_toast"));
        // The export must appear here as exactly one export_*.jpg file that is not empty.
        File[] exported = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertNotNull(exported);
        assertEquals(1, exported.length);
        assertTrue(exported[0].getName().startsWith("export_") && exported[0].getName().endsWith(".jpg"));
        assertTrue(exported[0].length() > 0);
    }

    static ShareParamsWebSite linkParams(Activity activity, String url, String title) {
        ShareParamsWebSite params = new ShareParamsWebSite();
        params.mActivity = activity;
        params.mUrl = url;
        // Both language titles get the same text, so the test holds in either language.
        params.mTitle_cn = title;
        params.mTitle_en = title;
        return params;
    }

    @Test
    public void systemTextTargetSendsTitleAndUrlToItsApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareParamsWebSite params = linkParams(activity, "http://127.0.0.1/share/1", "Sky");
        // The first argument is an event id; this target reports no result event in this test.
        new ShareTarget_Whatsapp().websiteShare(7, params);

        // The share must go to that one app's package, with the URL inside the text extra.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("http://127.0.0.1/share/1"));
    }

    public static class ShareResults {
        /**
         * Collects share results posted by the targets.
         */
        final java.util.List<com.melsatra.elecom.event.AirShareTargetShareResultEvent> events = new java.util.ArrayList<>();

        @Subscribe
        public void on(com.melsatra.elecom.event.AirShareTargetShareResultEvent event) {
            events.add(event);
        }
    }

    @Test
    public void kakaoTalkLinkWithoutTheAppReportsAFailedShare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareParamsWebSite params = linkParams(activity, "http://127.0.0.1/share/3", "Lake");
        ShareResults results = new ShareResults();
        EventBus.getDefault().register(results);
        // Makes startActivity throw when nothing handles the intent, so the target takes its path
        // for an app that is not installed. The finally block turns this off again.
        shadowOf(activity.getApplication()).checkActivities(true);
        try {
            new com.melsatra.elecom.service.share.target.ShareTarget_KakoTalk().websiteShare(9, params);
            // Checked without waiting, so the failure event, code -9999, is posted synchronously.
            assertEquals(1, results.events.size());
            assertEquals(-9999, results.events.get(0).getErrorCode());
        } finally {
            shadowOf(activity.getApplication()).checkActivities(false);
            EventBus.getDefault().unregister(results);
        }
    }

    @Test
    public void wechatLinkReachesTheSdkAndItsCallbackPostsSuccess() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareParamsWebSite params = linkParams(activity, "http://127.0.0.1/share/2", "Sea");
        // SENT lists the requests handed to the WeChat API. It is cleared first so that index 0 is
        // this test's request.
        WXAPIFactory.SENT.clear();
        new ShareTarget_Wechat().websiteShare(8, params);

        assertEquals(1, WXAPIFactory.SENT.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://127.0.0.1/share/2", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // WeChat answers through WXEntryActivity; ERR_OK means shared.
        LinkSuccesses subscriber = new LinkSuccesses();
        EventBus.getDefault().register(subscriber);
        try {
            // errcode 0 must finish the entry activity and post exactly one link success.
            Intent reply = new Intent(activity, WXEntryActivity.class).putExtra("_wxapi_baseresp_errcode", 0);
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
            assertTrue(entry.isFinishing());
            assertEquals(1, subscriber.count);
            // errcode -2 must post no further success, so the count stays at 1.
            Intent cancel = new Intent(activity, WXEntryActivity.class).putExtra("_wxapi_baseresp_errcode", -2);
            Robolectric.buildActivity(WXEntryActivity.class, cancel).setup();
            assertEquals(1, subscriber.count);
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static class KeyResults {
        /**
         * 1 means no event yet: the wait loop below spins while the value is still 1.
         */
        int lastCode = 1;

        @Subscribe
        public void on(AirShareRequestUploadKeyResultEvent event) {
            lastCode = event.getErrorCode();
        }
    }

    @Test
    public void uploadAndLinkEndsOnLinkScreenWithServerUrlAndObjectInOss() throws Exception {
        VendorServer server = VendorServer.start(0);
        OssServer oss = OssServer.start(0);
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, server.getBaseUrl());
        // Sends OSS uploads to the local OssServer as well as sending API calls to VendorServer.
        System.setProperty(OssSimpleUpload.OSS_ENDPOINT_PROPERTY, oss.getEndpoint());
        try {
            LocalWork work = new LocalWork(writePhoto("link.jpg"));
            SharePostManager.forWork(work).setShareTarget(new ShareTarget_Link());
            ShareEditActivity activity = Robolectric.buildActivity(ShareEditActivity.class).setup().get();
            activity.findViewById(R.id.share_edit_confirm).performClick();
            runUntil(activity, 30000);
            assertEquals(ShareEditActivity.RESULT_SHARE_SUCCESS, shadowOf(activity).getResultCode());

            Intent link = shadowOf(activity).getNextStartedActivity();
            assertEquals(ShareLinkSuccessActivity.class.getName(), link.getComponent().getClassName());
            String url = link.getStringExtra("url");
            // The link must come from VendorServer under its share/ path.
            assertTrue(url, url.startsWith(server.getBaseUrl() + "share/"));
            // The activity's private share parameters give the bucket and the upload keys the
            // server handed out.
            ShareParams params = ReflectionHelpers.getField(activity, "mShareParams");
            byte[] origin = oss.getObject(params.mUploadStorage.bucket, params.mUploadItem.uploadKeys.origin_image);
            assertNotNull(origin);
            // The original image must arrive whole: the object's length equals the local file's
            // length.
            assertEquals(new File(params.mFilePath).length(), origin.length);
            // The second upload key, ball_image, must also name an object in the bucket.
            assertNotNull(oss.getObject(params.mUploadStorage.bucket, params.mUploadItem.uploadKeys.ball_image));

            ShareLinkSuccessActivity screen = Robolectric.buildActivity(ShareLinkSuccessActivity.class, link).setup().get();
            assertEquals(url, ((TextView) screen.findViewById(R.id.urlTextView)).getText().toString());
            // The link screen shows the URL as text and as a QR code image.
            assertNotNull(((ImageView) screen.findViewById(R.id.qrCodeImageView)).getDrawable());
        } finally {
            System.clearProperty(RetrofitFactory.BASE_URL_PROPERTY);
            System.clearProperty(OssSimpleUpload.OSS_ENDPOINT_PROPERTY);
            oss.stop();
            server.stop();
        }
    }

    @Test
    public void uploadKeyRefusedReports12000AndStays() throws Exception {
        VendorServer server = VendorServer.start(0);
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, server.getBaseUrl());
        // Stopping the server leaves the base URL pointing at a closed port, so the upload key
        // request fails.
        server.stop();
        KeyResults results = new KeyResults();
        EventBus.getDefault().register(results);
        try {
            SharePostManager.forWork(new LocalWork(writePhoto("refused.jpg"))).setShareTarget(new ShareTarget_Link());
            ShareEditActivity activity = Robolectric.buildActivity(ShareEditActivity.class).setup().get();
            activity.findViewById(R.id.share_edit_confirm).performClick();
            long end = System.currentTimeMillis() + 20000;
            // Waits until any key result replaces the initial 1, or until 20 s pass.
            while (results.lastCode == 1 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(-12000, results.lastCode);
            // After -12000 the share screen stays open and the confirm button is enabled again, so
            // the user can retry.
            assertTrue(!activity.isFinishing());
            assertTrue(activity.findViewById(R.id.share_edit_confirm).isEnabled());
        } finally {
            EventBus.getDefault().unregister(results);
            System.clearProperty(RetrofitFactory.BASE_URL_PROPERTY);
        }
    }

    @Test
    public void weiboVisibilityChoiceReachesTheUploadRequest() throws Exception {
        WeiboMultimediaServer weibo = WeiboMultimediaServer.start(0);
        // Points Weibo multimedia requests at the local server.
        System.setProperty("elecom.weibo.multimedia", weibo.getBaseUrl());
        try {
            // A stored token valid for one more hour, so the share counts as signed in.
            AccessTokenKeeper.writeAccessToken(com.melsatra.elecom.app.AirApplication.getInstance(),
                    new Oauth2AccessToken("wb-token", "wb-refresh", "uid", System.currentTimeMillis() + 3600_000L));
            // Private ("only me") chosen on the visibility screen.
            ShareToWeiboAcitivity choice = Robolectric.buildActivity(ShareToWeiboAcitivity.class).setup().get();
            RecyclerView rows = choice.findViewById(R.id.share_to_weibo_list);
            // Laid out so that the row at position 1 has a view holder that can be clicked.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            rows.findViewHolderForAdapterPosition(1).itemView.performClick();
            choice.findViewById(R.id.share_to_weibo_confirm).performClick();

            // The share is set up after the visibility choice is confirmed, so it carries that
            // choice.
            SharePostManager.forWork(new LocalWork(writePhoto("weibo.jpg"))).setShareTarget(new ShareTarget_Weibo());
            ShareEditActivity activity = Robolectric.buildActivity(ShareEditActivity.class).setup().get();
            clickTab(activity, ShareType.PANORAMA360);
            ((android.widget.EditText) activity.findViewById(R.id.share_edit_description)).setText("Roof top");
            activity.findViewById(R.id.share_edit_confirm).performClick();
            runUntil(activity, 30000);

            assertEquals(ShareEditActivity.RESULT_SHARE_SUCCESS, shadowOf(activity).getResultCode());
            // Exactly one upload init must reach the server, with visibility "1", the typed
            // description and the stored token.
            assertEquals(1, weibo.inits.size());
            java.util.Map<String, String> init = weibo.inits.values().iterator().next();
            assertEquals("1", init.get("status_visible"));
            assertEquals("Roof top", init.get("status_text"));
            assertEquals("wb-token", init.get("access_token"));
        } finally {
            System.clearProperty("elecom.weibo.multimedia");
            weibo.stop();
        }
    }

    public static class UploadResults {
        /**
         * Collects upload results from the platform helpers.
         */
        final java.util.List<com.melsatra.elecom.event.AirShareTargetUploadResultEvent> events = new java.util.ArrayList<>();

        @Subscribe
        public void on(com.melsatra.elecom.event.AirShareTargetUploadResultEvent event) {
            events.add(event);
        }
    }

    static void signInToFacebook() {
        // The SDK's own background work (settings fetch, no network here) on its own threads.
        com.facebook.FacebookSdk.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        com.facebook.FacebookSdk.sdkInitialize(com.melsatra.elecom.app.AirApplication.getInstance());
        // The access token uses the SDK's own application id and user "fb-user", with the optional
        // fields left null.
        com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken("fb-token",
                com.facebook.FacebookSdk.getApplicationId(), "fb-user", null, null, null, null, null));
    }

    /**
     * Waits up to 20 s for the first event, advancing the main looper's clock, and returns without
     * failing if none comes.
     */
    static void awaitAny(java.util.List<?> events) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    public void facebookGraphUploadWithoutNetworkReportsItsErrorCode() throws Exception {
        signInToFacebook();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UploadResults results = new UploadResults();
        EventBus.getDefault().register(results);
        try {
            com.melsatra.elecom.service.share.platform.FBGraphAPIManager manager =
                    new com.melsatra.elecom.service.share.platform.FBGraphAPIManager(activity, 91);
            // An empty share info; the test provides only a description and a quaternion.
            manager.setFbShareInfo(new com.melsatra.elecom.model.fb.FbShareInfo());
            manager.setDescription("Hill");
            manager.setQuaternion(new org.rajawali3d.math.Quaternion());
            // The device has no network, so the Graph upload fails.
            manager.uploadPhotoToFb(writePhoto("fb.jpg").getAbsolutePath(), true);
            awaitAny(results.events);
            assertEquals(1, results.events.size());
            // The failure event carries the manager's id 91, error code -12004 and error -1.
            assertEquals(91, results.events.get(0).getEventId());
            assertEquals(-12004, results.events.get(0).getErrorCode());
            assertEquals(-1, results.events.get(0).getError());
        } finally {
            EventBus.getDefault().unregister(results);
        }
    }

    @Test
    public void facebookVideoIsRecordedByItsIdThoughItHasNoPostId() throws Exception {
        VendorServer server = VendorServer.start(0);
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, server.getBaseUrl());
        try {
            signInToFacebook();
            com.facebook.Profile.setCurrentProfile(null);// the SDK compares old and new field by field, and throws on a null name
            // First, middle and last name plus full name, with the remaining fields null.
            com.facebook.Profile.setCurrentProfile(new com.facebook.Profile("fb-user", "Ann", null, "Lee", "Ann Lee", null));
            com.melsatra.elecom.service.share.platform.FBGraphAPIManager manager =
                    new com.melsatra.elecom.service.share.platform.FBGraphAPIManager(Robolectric.buildActivity(Activity.class).setup().get(), 93);
            // what the video upload's completion passes on: Graph answers a video with its id alone
            java.lang.reflect.Method record = manager.getClass().getDeclaredMethod("record", org.json.JSONObject.class, String.class);
            record.setAccessible(true);
            record.invoke(manager, new org.json.JSONObject().put("id", "v-1"), "me/videos");
            long end = System.currentTimeMillis() + 10000;
            // Waits up to 10 s for the VendorServer to store a record.
            while (server.getRecords().isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The stored record's data.id must be the video's id, v-1.
            assertEquals("v-1", server.getRecords().get(0).getJSONObject("data").getString("id"));
        } finally {
            System.clearProperty(RetrofitFactory.BASE_URL_PROPERTY);
            server.stop();
        }
    }

    @Test
    public void facebookPhotoThatCannotBeOpenedReportsItsErrorCode() throws Exception {
        signInToFacebook();
        UploadResults results = new UploadResults();
        EventBus.getDefault().register(results);
        try {
            com.melsatra.elecom.service.share.platform.FBGraphAPIManager manager =
                    new com.melsatra.elecom.service.share.platform.FBGraphAPIManager(Robolectric.buildActivity(Activity.class).setup().get(), 92);
            manager.setFbShareInfo(new com.melsatra.elecom.model.fb.FbShareInfo());
            manager.setDescription("Hill");
            // A path to a file that does not exist, so the photo cannot be opened.
            manager.uploadPhotoToFb(new File(Environment.getExternalStorageDirectory(), "gone.jpg").getAbsolutePath(), false);
            awaitAny(results.events);
            assertEquals(1, results.events.size());
            // An unreadable photo reports the same -12004 code as the failed upload above.
            assertEquals(-12004, results.events.get(0).getErrorCode());
        } finally {
            EventBus.getDefault().unregister(results);
        }
    }

    @Test
    public void uninstalledPlatformsAreLeftOutOfTheTargets() throws Exception {
        android.content.pm.PackageInfo whatsapp = new android.content.pm.PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Only this one platform package is installed.
        shadowOf(com.melsatra.elecom.app.AirApplication.getInstance().getPackageManager()).installPackage(whatsapp);
        // A manager made after the install (each target keeps its first installed check), its photo
        // list built here rather than on the start's background task
        org.robolectric.util.ReflectionHelpers.setStaticField(AirShareManager.class, "instance", null);
        // Builds the photo target list on this thread through reflection, so no background task
        // has to be awaited.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(AirShareManager.getInstance(), "prepareTargetsForPhoto");
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (com.melsatra.elecom.service.share.target.ShareTarget target : AirShareManager.getInstance().getTargetsForPhoto()) {
            ids.add(target.getId());
        }
        // The installed app and the two built-in targets are present; platforms that are not
        // installed are missing.
        assertTrue(ids.toString(), ids.contains("whatsapp") && ids.contains("link") && ids.contains("local"));
        assertTrue(ids.toString(), !ids.contains("line") && !ids.contains("wechat") && !ids.contains("facebook"));
    }

    public static class LinkSuccesses {
        /**
         * Counts link success events; WXEntryActivity's replies are checked against this count.
         */
        int count;

        @Subscribe
        public void on(OnShareLinkSuccessEvent event) {
            count++;
        }
    }
}
