/*
 * Runs the home feed, the daily viewer and the daily download under Robolectric against a
 * VendorServer started on a free port for each test. setUp points RetrofitFactory at that server
 * through a system property. tearDown lets the shared export queue finish, clears the property and
 * stops the server, so every test starts from an empty server. Tests seed dated items with
 * addItem, host HomeFragment in a bare activity, then poll with runUntil, which advances the main
 * looper's clock until a condition holds. Private state such as mAdapter, mDisplayData and
 * currentFragment is read through ReflectionHelpers, so renaming those fields breaks the tests at
 * run time.
 */
package com.melsatra.elecom.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.R;
import com.melsatra.elecom.api.support.RetrofitFactory;
import com.melsatra.elecom.event.AirDownloadDailyResultEvent;
import com.melsatra.elecom.model.Recommend.DailyRecommendItem;
import com.melsatra.elecom.service.AirDownloadManager;
import com.melsatra.elecom.service.AirShareManager;
import com.melsatra.elecom.service.DownloadDailyParams;
import com.melsatra.elecom.ui.adapter.DailyRecommendAdapter;
import com.melsatra.elecom.ui.daily.DailyActivity;
import com.melsatra.elecom.ui.gallery.GalleryScreens;
import com.melsatra.elecom.ui.home.HomeFragment;
import com.melsatra.elecom.ui.common.WebPageActivity;
import com.melsatra.elecom.ui.share.ShareLinkSuccessActivity;
import com.melsatra.stubserver.VendorServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The daily feed (home tab), the daily viewer and the daily download, against the vendor server
 * stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyTest {
    /**
     * Milliseconds in one day, as a long. In day() the product daysAgo * DAY is then computed in
     * long arithmetic: 3 days gives 259,200,000 ms.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server choose a free port. getBaseUrl then serves both as the app's API
        // base and as the prefix of cover URLs in addItem.
        server = VendorServer.start(0);
        // The banner test changes this property after the fragment exists and expects later
        // requests to miss, so requests must read it when they are made.
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void tearDown() throws Exception {
        // Runs before the server stops, so exports this test queued finish before the next test's
        // exports run.
        ShareTest.drainExports();
        System.clearProperty(RetrofitFactory.BASE_URL_PROPERTY);
        server.stop();
    }

    private static String day(int daysAgo) {
        // Formats the date that lies daysAgo days before now as yyyy-MM-dd, with Locale.US fixing
        // the digits. A value of 0 gives today; 3 gives the date three days back. This is the key
        // the server files an item under.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - daysAgo * DAY));
    }

    /**
     * Builds one photo item: shape goes to shapeType, digs is the starting like count, and the
     * cover points at files/none.jpg on the same server. The server's return value is passed back,
     * but no test reads it.
     */
    private String addItem(int daysAgo, String id, int shape, int digs) {
        JSONObject item = new JSONObject();
        item.put("shareId", id);
        item.put("shareType", "photo");
        item.put("shapeType", shape);
        item.put("digCount", digs);
        item.put("titleEN", "Work " + id);
        item.put("cover", server.getBaseUrl() + "files/none.jpg");
        return server.addDailyItem(day(daysAgo), item);
    }

    /**
     * Polls without failing on timeout; the assertion after each call reports the failure. Each
     * round advances the main looper's clock by 20 ms, so delayed posts run. It also sleeps 10 ms
     * of real time so network threads can progress. The limit ms is measured in real time.
     */
    private static void runUntil(Condition condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.met() && System.currentTimeMillis() < end) {
            // Delayed main-thread messages (the downloader batches its callbacks) need the clock.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Runs whatever is already due on the main looper, including work that the last check
        // caught only halfway.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets tests pass their wait conditions as lambdas.
     */
    interface Condition {
        boolean met();
    }

    private HomeFragment showHome() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        // commitNow creates the fragment's view before this returns, so the feed request is
        // already sent when a test goes on. The banner failure test depends on that.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        return home;
    }

    private static DailyRecommendAdapter adapterOf(HomeFragment home) {
        return ReflectionHelpers.getField(home, "mAdapter");
    }

    /** The date rows of the feed, in display order. */
    private static List<String> dates(DailyRecommendAdapter adapter) {
        // The display list mixes date rows, which are Strings, with other row types. Only the
        // Strings are kept, in list order.
        List<Object> rows = ReflectionHelpers.getField(adapter, "mDisplayData");
        List<String> dates = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof String) {
                dates.add((String) row);
            }
        }
        return dates;
    }

    @Test
    public void homeShowsServedFeedByDateAndRefreshAddsLaterDay() throws Exception {
        // Seeds three items: a and b three days ago with shape 2, and c two days ago with shape 5.
        addItem(3, "a", 2, 1);
        addItem(3, "b", 2, 0);
        addItem(2, "c", 5, 4);
        HomeFragment home = showHome();
        final DailyRecommendAdapter adapter = adapterOf(home);
        runUntil(() -> adapter.getDailyRecommendItems().size() == 3, 15000);

        assertEquals(3, adapter.getDailyRecommendItems().size());
        // One date row per day: three days ago and two days ago.
        assertEquals(2, dates(adapter).size());
        // Newest day first; "a" and "b" (both 1:1) share one row.
        assertEquals("c", adapter.getDailyRecommendItems().get(0).getShareId());
        // Four rows: two date rows, one row for c, and one row holding a and b together.
        assertEquals(4, adapter.getDisplayDataSize());
        // Loading the feed also writes the feed cache file.
        assertTrue(new File(com.melsatra.elecom.app.AppDirs.dailyRecommendCache(), HomeFragment.CACHE_FILE_NAME).exists());

        addItem(0, "d", 1, 0);
        // The refresh callback gets a null layout and must not need it.
        home.onBGARefreshLayoutBeginRefreshing(null);
        // Waits for exactly two items with d first. The refreshed list therefore replaces the old
        // three items rather than adding d to them, and it still spans two dates.
        runUntil(() -> adapter.getDailyRecommendItems().size() == 2
                && "d".equals(adapter.getDailyRecommendItems().get(0).getShareId()), 15000);
        assertEquals("d", adapter.getDailyRecommendItems().get(0).getShareId());
        assertEquals(2, dates(adapter).size());
    }

    @Test
    public void homeTabShowsTheDailyFeed() throws Exception {
        addItem(1, "h", 1, 0);
        com.melsatra.elecom.ui.home.MainActivity main = Robolectric.buildActivity(com.melsatra.elecom.ui.home.MainActivity.class).setup().get();
        // Switching tabs posts fragment work, which the idle call below runs.
        main.findViewById(R.id.home_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.app.Fragment shown = ReflectionHelpers.getField(main, "currentFragment");
        assertTrue(String.valueOf(shown), shown instanceof HomeFragment);
        final DailyRecommendAdapter adapter = adapterOf((HomeFragment) shown);
        runUntil(() -> adapter.getDailyRecommendItems().size() == 1, 15000);
        assertEquals("h", adapter.getDailyRecommendItems().get(0).getShareId());
        // Shown again on the next tap, not a second copy.
        main.findViewById(R.id.gallery_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.home_tab).performClick();
        // Compares by reference: the second tap must show the same HomeFragment instance.
        assertTrue(shown == ReflectionHelpers.getField(main, "currentFragment"));
    }

    @Test
    public void firstListShowsWhenTheBannerRequestFails() throws Exception {
        addItem(1, "b", 1, 0);
        HomeFragment home = showHome();
        // The list is asked for already; the banner, asked for once it arrives, finds no server.
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, "http://127.0.0.1:9/");
        final View loading = home.getView().findViewById(R.id.ll_loading_panel);
        final DailyRecommendAdapter adapter = adapterOf(home);
        // Both must hold: the one item arrives and the loading panel leaves the screen, even
        // though the banner request fails.
        runUntil(() -> adapter.getDailyRecommendItems().size() == 1 && loading.getVisibility() != View.VISIBLE, 15000);
        assertEquals(1, adapter.getDailyRecommendItems().size());
        assertEquals(View.GONE, loading.getVisibility());
    }

    private View rowOf(HomeFragment home, int adapterPosition) {
        RecyclerView list = home.getView().findViewById(R.id.recommend_list);
        // A fixed 1080×1920 measure and layout make the RecyclerView bind its view holders.
        // Without a layout pass, findViewHolderForAdapterPosition finds nothing and the call below
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    private View likeViewOf(HomeFragment home, int adapterPosition) {
        return rowOf(home, adapterPosition).findViewById(R.id.ll_like);
    }

    @Test
    public void bannerTapOpensItsWebPage() throws Exception {
        addItem(1, "w", 1, 0);
        // A webview banner: the URL to open sits under detail.url, and title and cover sit at the
        // top level.
        JSONObject detail = new JSONObject();
        detail.put("url", "https://example.com/event");
        JSONObject banner = new JSONObject();
        banner.put("type", "webview");
        banner.put("title", "Event");
        banner.put("cover", server.getBaseUrl() + "files/none.jpg");
        banner.put("detail", detail);
        server.addBanner(banner);
        HomeFragment home = showHome();
        final DailyRecommendAdapter adapter = adapterOf(home);
        // Waits on the adapter's private isShowHeaderView, which turns true once the banner has
        // loaded.
        runUntil(() -> ReflectionHelpers.<Boolean>getField(adapter, "isShowHeaderView"), 15000);

        // The banner occupies adapter position 0 once the header is shown.
        BGABanner shown = rowOf(home, 0).findViewById(R.id.banner_splash_pager);
        shown.getItemImageView(0).performClick();
        Intent started = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.com/event", started.getStringExtra("url"));
        assertEquals("Event", started.getStringExtra("title"));
    }

    @Test
    public void likeRaisesCountAndRefusedLikeRollsBack() throws Exception {
        // Item x starts with 5 likes and y with 2, both on the same day.
        addItem(1, "x", 1, 5);
        addItem(1, "y", 1, 2);
        HomeFragment home = showHome();
        final DailyRecommendAdapter adapter = adapterOf(home);
        runUntil(() -> adapter.getDailyRecommendItems().size() == 2, 15000);
        final DailyRecommendItem x = adapter.getDailyRecommendItems().get(0);
        final DailyRecommendItem y = adapter.getDailyRecommendItems().get(1);

        // Position 1 holds x's row in this layout and position 2 holds y's. Each click passes the
        // like view together with its item.
        home.onLikeClick(likeViewOf(home, 1), x);
        // The liked flag is set at once, before the server answers.
        assertTrue(x.isHasDig());
        runUntil(() -> x.getDigCount() == 6 && server.getShare("x") != null, 15000);
        assertEquals(6, x.getDigCount());

        // With the server stopped, the next like request fails.
        server.stop();
        home.onLikeClick(likeViewOf(home, 2), y);
        // The count rises from 2 to 3 before any answer arrives.
        assertEquals(3, y.getDigCount());
        // When the request fails, both the flag and the count return to their old values: false
        // and 2.
        runUntil(() -> !y.isHasDig(), 15000);
        assertFalse(y.isHasDig());
        assertEquals(2, y.getDigCount());
    }

    /** Opens the item in the viewer and waits for its like count to show. */
    private DailyActivity openViewer(HomeFragment home, final DailyRecommendItem item) throws Exception {
        // Opens the viewer for a result. Its intent is taken from the shadow and used to build the
        // DailyActivity.
        home.onItemClick(null, item);
        Intent started = shadowOf(home.getActivity()).getNextStartedActivityForResult().intent;
        DailyActivity viewer = Robolectric.buildActivity(DailyActivity.class, started).setup().get();
        final TextView like = viewer.findViewById(R.id.daily_like);
        // The viewer is ready when its like label shows the item's count, for example "5".
        runUntil(() -> String.valueOf(item.getDigCount()).equals(like.getText().toString()), 15000);
        return viewer;
    }

    @Test
    public void likeInTheViewerRaisesTheShownCount() throws Exception {
        addItem(1, "v", 1, 5);
        HomeFragment home = showHome();
        final DailyRecommendAdapter adapter = adapterOf(home);
        runUntil(() -> adapter.getDailyRecommendItems().size() == 1, 15000);
        DailyActivity viewer = openViewer(home, adapter.getDailyRecommendItems().get(0));
        final TextView like = viewer.findViewById(R.id.daily_like);

        // Clicking the label sends the like, so the label's text goes from 5 to 6.
        like.performClick();
        runUntil(() -> "6".equals(like.getText().toString()), 15000);
        assertEquals("6", like.getText().toString());
        assertNotNull(server.getShare("v"));
    }

    @Test
    public void likeAnsweredAfterMovingOnCountsForTheLikedItem() throws Exception {
        addItem(1, "v", 1, 5);
        addItem(1, "w", 1, 2);
        HomeFragment home = showHome();
        final DailyRecommendAdapter adapter = adapterOf(home);
        runUntil(() -> adapter.getDailyRecommendItems().size() == 2, 15000);
        final DailyRecommendItem v = adapter.getDailyRecommendItems().get(0);
        DailyActivity viewer = openViewer(home, v);
        final TextView like = viewer.findViewById(R.id.daily_like);

        // Likes v and moves to w before the answer arrives.
        like.performClick();
        viewer.findViewById(R.id.daily_next).performClick();
        runUntil(() -> server.getShare("v") != null && v.getDigCount() == 6, 15000);
        // The label now shows w's count, 2. The late answer for v updates v's own count to 6 and
        // leaves the displayed item alone.
        assertEquals("2", like.getText().toString());
        assertTrue(v.isHasDig());
    }

    @Test
    public void tappedItemOpensViewerAndBackReturnsItsShareId() throws Exception {
        addItem(1, "p", 1, 0);
        addItem(1, "q", 1, 0);
        HomeFragment home = showHome();
        final DailyRecommendAdapter adapter = adapterOf(home);
        runUntil(() -> adapter.getDailyRecommendItems().size() == 2, 15000);

        DailyRecommendItem q = adapter.getDailyRecommendItems().get(1);
        // q is the second item, so the viewer opens at position 1, as the extra below shows.
        home.onItemClick(null, q);
        Intent started = shadowOf(home.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(DailyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("currentDailyPosition", -1));

        DailyActivity viewer = Robolectric.buildActivity(DailyActivity.class, started).setup().get();
        // Going back from position 1 shows p and keeps the viewer open.
        viewer.findViewById(R.id.daily_previous).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(viewer.isFinishing());

        // Copy link from the viewer opens the link screen as a recommended work's: no share button
        AirShareManager.getInstance().prepareShareTargets();
        runUntil(() -> AirShareManager.getInstance().isShareTargetsReady(), 5000);
        viewer.findViewById(R.id.daily_share).performClick();
        View targets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's rows are reached by child index below, so the view is laid out first.
        GalleryScreens.layout(targets);
        ((RecyclerView) targets.findViewById(R.id.popup_share_recycler_view))
                .getChildAt(AirShareManager.getInstance().getTargetsForRecommended().size() - 2).performClick();// copy link, before open link
        Intent link = shadowOf(viewer).getNextStartedActivity();
        ShareLinkSuccessActivity linkScreen = Robolectric.buildActivity(ShareLinkSuccessActivity.class, link).setup().get();
        assertEquals(View.GONE, linkScreen.findViewById(R.id.shareBtn).getVisibility());
        // After the previous click, p is the item on screen, so p's shareId is the result that
        // comes back.
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertEquals("p", shadowOf(viewer).getResultIntent().getStringExtra("shareId"));
    }

    /**
     * Collects daily download results posted on the default EventBus. Tests register it before
     * starting downloads and unregister it in finally.
     */
    public static class Downloads {
        final List<AirDownloadDailyResultEvent> events = new ArrayList<>();

        @Subscribe
        public void on(AirDownloadDailyResultEvent event) {
            events.add(event);
        }
    }

    /**
     * Binds the downloader's own service in this process (Robolectric runs no other). The service
     * takes the snapshot flow that a separate process would have for itself: it is handed back to
     * the app side's gate, as in the app's process.
     */
    public static void bindDownloadService() {
        // Creates the download service in this process and takes its binder.
        android.os.IBinder binder = Robolectric.buildService(com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class)
                .create().get().onBind(new Intent());
        // Makes a bindService call for that component receive the binder created above.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(org.robolectric.RuntimeEnvironment.getApplication(),
                        com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class), binder);
        // Sends message snapshots to a new gate, as on the app side.
        com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl().setReceiver(new com.liulishuo.filedownloader.MessageSnapshotGate());
    }

    @Test
    public void footerIsReportedOnlyWhenItsRowComesOrGoes() {
        // Works on a bare adapter with no feed data, so only the footer can add a row.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DailyRecommendAdapter adapter = new DailyRecommendAdapter(activity);
        final List<String> changes = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                changes.add("+" + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                changes.add("-" + positionStart);
            }
        });
        // Setting the footer adds no row and reports nothing; the count stays 0.
        adapter.setFooterView(new View(activity));
        assertEquals(0, adapter.getItemCount());
        adapter.showFooterView();
        adapter.hideFooterView();
        // Showing the footer reports an insert at 0, and hiding it reports a removal at 0. A
        // repeat of either call is not expected to add a second entry here.
        assertEquals("[+0, -0]", changes.toString());
    }

    @Test
    public void dailyDownloadLandsWhereAskedAndExistingTargetReports13002() throws Exception {
        // Serves a file whose bytes are known, so the downloaded copy can be compared with them.
        String url = server.addFile("pano.jpg", "panorama bytes".getBytes("UTF-8"));
        File target = new File(Environment.getExternalStorageDirectory(), "OMNIShotMini/galleryOriginal/daily.jpg");
        bindDownloadService();
        final Downloads downloads = new Downloads();
        EventBus.getDefault().register(downloads);
        try {
            DownloadDailyParams params = new DownloadDailyParams();
            params.mUris = new Uri[]{Uri.parse(url)};
            params.mFilePaths = new String[]{target.getAbsolutePath()};
            // Id 41 must report error code 0 and leave the exact bytes at the requested path.
            AirDownloadManager.getInstance().startDownloadDaily(41, params);
            runUntil(() -> !downloads.events.isEmpty(), 20000);
            assertEquals(1, downloads.events.size());
            assertEquals(0, downloads.events.get(0).getErrorCode());
            assertEquals("panorama bytes", new String(java.nio.file.Files.readAllBytes(target.toPath()), "UTF-8"));

            // The same target again, now an existing file, with id 42 must report -13002.
            AirDownloadManager.getInstance().startDownloadDaily(42, params);
            runUntil(() -> downloads.events.size() == 2, 5000);
            assertEquals(-13002, downloads.events.get(1).getErrorCode());

            DownloadDailyParams none = new DownloadDailyParams();
            none.mUris = new Uri[]{Uri.parse(url)};
            // A null target path.
            none.mFilePaths = new String[]{null};
            AirDownloadManager.getInstance().startDownloadDaily(43, none);
            // Checked without waiting, so the -13001 result is posted before startDownloadDaily
            // returns.
            assertEquals(-13001, downloads.events.get(2).getErrorCode());
        } finally {
            EventBus.getDefault().unregister(downloads);
        }
    }
}
