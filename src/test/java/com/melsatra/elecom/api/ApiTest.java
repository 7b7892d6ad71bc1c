package com.melsatra.elecom.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.analytics.statistics.ARVStatistics;
import com.melsatra.elecom.analytics.statistics.ARVStatisticsCache;
import com.melsatra.elecom.analytics.statistics.StatisticsEvent;
import com.melsatra.elecom.analytics.statistics.StatisticsEventType;
import com.melsatra.elecom.api.airresult.BannerResultData;
import com.melsatra.elecom.api.airresult.FindSerialByUUIDResultData;
import com.melsatra.elecom.api.airresult.FindUUIDBySerialResultData;
import com.melsatra.elecom.api.airresult.FwUpgradeResultData;
import com.melsatra.elecom.api.airresult.IsActivatedResultData;
import com.melsatra.elecom.api.airresult.RequestBackupSerialResultData;
import com.melsatra.elecom.api.airresult.UpgradeResultData;
import com.melsatra.elecom.api.airresult.ActivateResultData;
import com.melsatra.elecom.api.apiresult.CreateAlbumResultData;
import com.melsatra.elecom.api.apiresult.account.SigninResultData;
import com.melsatra.elecom.api.apiresult.account.SignupResultData;
import com.melsatra.elecom.api.apiresult.customer.GetcustomerServiceLinkResultData;
import com.melsatra.elecom.api.apiresult.meta.FetchIPResultData;
import com.melsatra.elecom.api.apiresult.meta.FetchLocationResultData;
import com.melsatra.elecom.api.apiresult.meta.UpdateSplashResultData;
import com.melsatra.elecom.api.apiresult.meta.UpdateWebPagesResultData;
import com.melsatra.elecom.api.apiresult.recommend.DailySelectionResultData;
import com.melsatra.elecom.api.apiresult.recommend.ListDailyRecommendResultData;
import com.melsatra.elecom.api.apiresult.share.CreatePostResultData;
import com.melsatra.elecom.api.apiresult.share.GetPanoImageResultData;
import com.melsatra.elecom.api.apiresult.share.ShareDigResultData;
import com.melsatra.elecom.api.apiresult.upgrade.UpgradeServiceAgreementData;
import com.melsatra.elecom.api.apiresult.work_upload.GenerateKeyResultData;
import com.melsatra.elecom.api.apiresult.work_upload.UploadStorageResultData;
import com.melsatra.elecom.api.packapi.AccountApi;
import com.melsatra.elecom.api.packapi.CaptchaApi;
import com.melsatra.elecom.api.packapi.CustomerApi;
import com.melsatra.elecom.api.packapi.MetaApi;
import com.melsatra.elecom.api.packapi.RecommendApi;
import com.melsatra.elecom.api.packapi.ShareApi;
import com.melsatra.elecom.api.packapi.UpgradeApi;
import com.melsatra.elecom.api.packapi.WorkUploadApi;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.RetrofitFactory;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.model.CustomerServiceParam;
import com.melsatra.elecom.model.Feedback;
import com.melsatra.elecom.model.ServiceAgreement;
import com.melsatra.elecom.model.ShareAlbum;
import com.melsatra.elecom.model.SharePost;
import com.melsatra.elecom.model.Work;
import com.melsatra.stubserver.VendorServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.Subscriber;

/**
 * The API jobs through the app's own *Api / AirApi / AirRxNetworkHelper / ApiHelper code, against
 * the vendor server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        server = VendorServer.start(0);
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(RetrofitFactory.BASE_URL_PROPERTY);
        server.stop();
    }

    /** Subscribes and runs the main looper until the call ends; returns the value or the error. */
    private static Object call(Observable observable) throws InterruptedException {
        final Object[] result = new Object[1];
        final boolean[] done = new boolean[1];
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
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("call did not end", done[0]);
        return result[0];
    }

    private static int errorCode(Object result) {
        assertTrue("expected an API error, got " + result, result instanceof InstaApiError);
        return ((InstaApiError) result).errorCode;
    }

    @Test
    public void signupThenSigninWithWrongAndRightPassword() throws Exception {
        assertNotNull(((SignupResultData) call(AccountApi.signup("a@example.org", "secret1"))).userToken);
        assertEquals(VendorServer.WRONG_PASSWORD, errorCode(call(AccountApi.signin("a@example.org", "secret2"))));
        assertEquals(VendorServer.ACCOUNT_NOT_FOUND, errorCode(call(AccountApi.signin("b@example.org", "secret1"))));
        SigninResultData signin = (SigninResultData) call(AccountApi.signin("a@example.org", "secret1"));
        assertNotNull(signin.userToken);
    }

    @Test
    public void signupWithCloudThenSignin() throws Exception {
        call(AccountApi.signupWithCloud("c@example.org", "pw"));
        assertEquals(VendorServer.ACCOUNT_EXISTS, errorCode(call(AccountApi.signup("c@example.org", "pw"))));
        assertNotNull(((SigninResultData) call(AccountApi.signin("c@example.org", "pw"))).userToken);
    }

    /** signout was mapped to the sign-up path: the token must be dropped by the server. */
    @Test
    public void signoutEndsTheToken() throws Exception {
        server.addAccount("d@example.org", "pw");
        String token = ((SigninResultData) call(AccountApi.signin("d@example.org", "pw"))).userToken;
        Object first = call(AccountApi.signout(token));
        assertFalse(String.valueOf(first), first instanceof Throwable);
        assertEquals(VendorServer.NOT_SIGNED_IN, errorCode(call(AccountApi.signout(token))));
    }

    @Test
    public void captchaSendThenResetPassword() throws Exception {
        server.addAccount("e@example.org", "old");
        assertEquals(VendorServer.ACCOUNT_NOT_FOUND, errorCode(call(CaptchaApi.send("x@example.org", CaptchaApi.Type.forgetAccountPassword))));
        call(CaptchaApi.send("e@example.org", CaptchaApi.Type.forgetAccountPassword));
        String code = server.getCaptcha("e@example.org", CaptchaApi.Type.forgetAccountPassword);
        String wrong = code.equals("000000") ? "000001" : "000000";
        assertEquals(VendorServer.WRONG_CAPTCHA, errorCode(call(CaptchaApi.validate("e@example.org", CaptchaApi.Type.forgetAccountPassword, wrong))));
        assertTrue(call(CaptchaApi.validate("e@example.org", CaptchaApi.Type.forgetAccountPassword, code)) instanceof JSONObject);
        call(AccountApi.resetPassword("e@example.org", "new", code));
        assertEquals(VendorServer.WRONG_PASSWORD, errorCode(call(AccountApi.signin("e@example.org", "old"))));
        assertNotNull(((SigninResultData) call(AccountApi.signin("e@example.org", "new"))).userToken);
    }

    @Test
    public void feedbackAndServiceLink() throws Exception {
        Feedback feedback = new Feedback();
        feedback.email = "f@example.org";
        feedback.description = "lens cap";
        call(CustomerApi.feedback(feedback));
        JSONObject record = server.getRecords().get(0);
        assertEquals("lens cap", record.getJSONObject("feedback").getString("description"));

        server.setPage("customer_service_en", "<html>help</html>");
        GetcustomerServiceLinkResultData link = (GetcustomerServiceLinkResultData) call(
                CustomerApi.getCustomerServiceLink(new CustomerServiceParam(), null));
        assertEquals(server.getBaseUrl() + "pages/customer_service_en", link.url);
    }

    @Test
    public void logUploadKeyThenLogUrl() throws Exception {
        UploadStorageResultData storage = (UploadStorageResultData) call(CustomerApi.applyUploadLogKey(null));
        assertNotNull(storage.securityToken);
        call(CustomerApi.uploadLog(storage.baseUrl + storage.key, null));
        assertEquals(storage.baseUrl + storage.key, server.getRecords().get(0).getString("log_url"));
    }

    /** The activation check stays in force: the server refuses, and nothing is activated. */
    @Test
    public void activateIsRefused() throws Exception {
        Object result = call(AirRxNetworkHelper.pack(AirApi.activate("AIR0001", "air"), ActivateResultData.class));
        assertEquals(VendorServer.ACTIVATION_REFUSED, errorCode(result));
        assertNull(((InstaApiError) result).errorData);
        IsActivatedResultData activated = (IsActivatedResultData) call(AirRxNetworkHelper.pack(AirApi.isActivate("AIR0001"), IsActivatedResultData.class));
        assertFalse(activated.activated);
    }

    @Test
    public void backupSerialAndLookups() throws Exception {
        String serial = ((RequestBackupSerialResultData) call(AirRxNetworkHelper.pack(AirApi.requestBackupSerial("air"), RequestBackupSerialResultData.class))).serial;
        String uuid = ((FindUUIDBySerialResultData) call(AirRxNetworkHelper.pack(AirApi.findUUIDBySerial("air", serial), FindUUIDBySerialResultData.class))).uuid;
        assertEquals(serial, ((FindSerialByUUIDResultData) call(AirRxNetworkHelper.pack(AirApi.findSerialByUUID("air", uuid), FindSerialByUUIDResultData.class))).serial);
        assertEquals(VendorServer.NOT_FOUND, errorCode(call(AirRxNetworkHelper.pack(AirApi.findUUIDBySerial("air", "NOPE"), FindUUIDBySerialResultData.class))));
    }

    @Test
    public void appAndFirmwareUpgradeInfo() throws Exception {
        assertEquals(VendorServer.NOT_FOUND, errorCode(call(AirRxNetworkHelper.pack(AirApi.upgrade(), UpgradeResultData.class))));
        server.setAppUpgrade(JSON.parseObject("{\"version\":\"2.1.0\",\"versionName\":\"2.1\",\"forced\":true,\"important_tag\":false}"));
        server.setFirmwareUpgrade(JSON.parseObject("{\"version\":\"fw-1.4\",\"forced\":false}"));
        UpgradeResultData app = (UpgradeResultData) call(AirRxNetworkHelper.pack(AirApi.upgrade(), UpgradeResultData.class));
        assertEquals("2.1.0", app.version);
        assertTrue(app.forced);
        FwUpgradeResultData fw = (FwUpgradeResultData) call(AirRxNetworkHelper.pack(AirApi.upgradeFirmware(), FwUpgradeResultData.class));
        assertEquals("fw-1.4", fw.version);
    }

    @Test
    public void bannerSkipsUnparsedTypes() throws Exception {
        server.addBanner(JSON.parseObject("{\"type\":\"webview\",\"cover\":\"c1\",\"detail\":{\"url\":\"u1\"}}"));
        server.addBanner(JSON.parseObject("{\"type\":\"share_post\",\"cover\":\"c2\",\"detail\":{}}"));
        BannerResultData banners = (BannerResultData) call(AirRxNetworkHelper.pack(AirApi.banner(null), BannerResultData.class));
        assertEquals(1, banners.banners.size());
        assertEquals("c1", banners.banners.get(0).cover);
    }

    @Test
    public void fetchIpLocationAndPanoImage() throws Exception {
        assertEquals("127.0.0.1", ((FetchIPResultData) call(AirRxNetworkHelper.pack(AirApi.fetchIP(), FetchIPResultData.class))).ip);
        server.setLocation("CN", "Guangdong", "Shenzhen");
        assertEquals("Shenzhen", ((FetchLocationResultData) call(AirRxNetworkHelper.pack(AirApi.fetchLocation(), FetchLocationResultData.class))).city);
        server.addPanoImage("w/1", "p/1.jpg");
        assertEquals("p/1.jpg", ((GetPanoImageResultData) call(AirRxNetworkHelper.pack(AirApi.getPanoImage("w/1"), GetPanoImageResultData.class))).pano_image);
    }

    @Test
    public void metaWebPagesAndSplash() throws Exception {
        server.setPage("privacy_policy", "<html>p</html>");
        UpdateWebPagesResultData pages = (UpdateWebPagesResultData) call(MetaApi.updateWebPages());
        assertEquals(1, pages.refresh_code);
        assertEquals(server.getBaseUrl() + "pages/privacy_policy", pages.pages.get("privacy_policy"));
        assertEquals(0, ((UpdateSplashResultData) call(MetaApi.updateSplash())).id);
        String url = server.addFile("splash.zip", new byte[]{1, 2});
        server.setSplash(JSON.parseObject("{\"id\":3,\"url\":\"" + url + "\"}"));
        assertEquals(url, ((UpdateSplashResultData) call(MetaApi.updateSplash())).url);
    }

    @Test
    public void dailyRecommendsDigAndSelection() throws Exception {
        String old = server.addDailyItem("2026-12-01", JSON.parseObject("{\"shapeType\":2,\"cover\":\"a\"}"));
        server.addDailyItem("2026-12-02", JSON.parseObject("{\"shapeType\":2,\"cover\":\"b\"}"));
        String id = server.addDailyItem("2026-12-02", JSON.parseObject("{\"shapeType\":2,\"cover\":\"c\",\"digCount\":5}"));
        server.addDailyItem("2026-12-09", JSON.parseObject("{\"shapeType\":5,\"cover\":\"future\"}"));
        ListDailyRecommendResultData list = (ListDailyRecommendResultData) call(RecommendApi.getDailyRecommends(1, "2026-12-03"));
        assertEquals(1, list.dailyRecommends.size());
        assertEquals("2026-12-02", list.dailyRecommends.get(0).getDate());
        assertEquals(1, list.dailyRecommends.get(0).getPairItems().size());// two 1:1 items make one pair

        assertEquals(6, ((ShareDigResultData) call(ShareApi.dig(id, true))).count);
        DailySelectionResultData selection = (DailySelectionResultData) call(RecommendApi.getDailySelection(id));
        assertTrue(selection.item.isHasDig());
        assertEquals(5, ((ShareDigResultData) call(ShareApi.cancelDig(id))).count);
        assertEquals(VendorServer.NOT_FOUND, errorCode(call(ShareApi.dig("none", true))));
        assertEquals("a", ((DailySelectionResultData) call(RecommendApi.getDailySelection(old))).item.getCover());
    }

    @Test
    public void uploadKeysThenPostAndAlbum() throws Exception {
        GenerateKeyResultData keys = (GenerateKeyResultData) call(WorkUploadApi.generateKey(new String[]{"m1", "m2"}));
        assertEquals("stand-in", keys.storage.storageName);
        assertEquals(2, keys.uploadItems.size());
        assertFalse(keys.uploadItems.get(0).exist);

        SharePost post = new SharePost();
        post.title = "walk";
        post.work = new Work();
        post.work.type = Work.TYPE_PHOTO;
        post.work.md5 = "m1";
        post.work.identifier = keys.uploadItems.get(0).identifier;
        CreatePostResultData created = (CreatePostResultData) call(ShareApi.createPost(post, null));
        assertEquals(server.getBaseUrl() + "share/" + created.shareId, created.url);
        assertEquals("m1", server.getShare(created.shareId).getJSONObject("work").getString("md5"));

        ShareAlbum album = new ShareAlbum();
        album.title = "trip";
        Work second = new Work();
        second.md5 = "m2";
        album.works = Arrays.asList(second);
        CreateAlbumResultData albumResult = (CreateAlbumResultData) call(ShareApi.createAlbum(album, null));
        assertEquals("trip", albumResult.title);

        GenerateKeyResultData again = (GenerateKeyResultData) call(WorkUploadApi.generateKey(new String[]{"m1"}));
        assertTrue(again.uploadItems.get(0).exist);
        assertEquals(keys.uploadItems.get(0).uploadKeys.origin_image, again.uploadItems.get(0).uploadKeys.origin_image);
    }

    @Test
    public void platformRecord() throws Exception {
        JSONObject data = new JSONObject();
        data.put("post_id", "p9");
        call(ShareApi.record("facebook", data));
        JSONObject record = server.getRecords().get(0);
        assertEquals("facebook", record.getString("platform"));
        assertEquals("p9", record.getJSONObject("data").getString("post_id"));
    }

    @Test
    public void serviceAgreementGetAndRecord() throws Exception {
        server.setServiceAgreement(JSON.parseObject("{\"url\":{\"service_agreement\":\"u\",\"service_agreement_en\":\"ue\"},"
                + "\"description\":{\"service_agreement\":\"d\",\"service_agreement_en\":\"de\"},\"refresh_code\":4,\"timestamp\":1700}"));
        UpgradeServiceAgreementData agreement = (UpgradeServiceAgreementData) call(UpgradeApi.upgradeServiceAgreement());
        assertEquals(4, agreement.refresh_code);
        assertEquals(1700, new ServiceAgreement(agreement.dataStr).timestamp);
        call(UpgradeApi.recordServiceAgreement("AIR0002", 1700));
        assertEquals("AIR0002", server.getRecords().get(0).getString("serial"));
    }

    /**
     * The upload loop sends the cached events (StatisticsApi nests them in the JSON object the
     * endpoint takes) and then empties the cache of what was sent; an event recorded while the
     * upload is under way stays.
     */
    @Test
    public void statisticsUploadEmptiesTheCache() throws Exception {
        AirApplication app = AirApplication.getInstance();
        app.deleteFile("statistics_cache");
        ARVStatisticsCache seed = new ARVStatisticsCache(app);
        seed.add(new StatisticsEvent(StatisticsEventType.TAKE_PHOTO, "1.2.3.4", "AIR0003"));
        seed.save();

        ARVStatistics statistics = new ARVStatistics();
        statistics.getConfiguration().defaultSerialNumber = "AIR0003";
        statistics.init(app);
        try {
            long end = System.currentTimeMillis() + 15000;
            while (server.getBehaviors().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            assertEquals("take_photo", server.getBehaviors().get(0).getString("type"));
            statistics.record(statistics.createEvent(StatisticsEventType.START_SHARE));
            end = System.currentTimeMillis() + 15000;
            while (new ARVStatisticsCache(app).getEarliestEvents(50).get(0).getType() == StatisticsEventType.TAKE_PHOTO
                    && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } finally {
            statistics.destroy();
        }
        ARVStatisticsCache cache = new ARVStatisticsCache(app);
        assertEquals(1, cache.getEarliestEvents(50).size());
        assertEquals(StatisticsEventType.START_SHARE, cache.getEarliestEvents(50).get(0).getType());
        assertEquals(1, server.getBehaviors().size());
    }
}
