/*
 * Covers sharing several works as one album. ShareAlbumActivity uploads each work to a local
 * OssServer, lets the user pick music, reorder the works and set a title, and then creates the
 * album on a local VendorServer, whose stored record the test reads back. Both servers start anew
 * for each test, and their addresses reach the app through the RetrofitFactory and OssSimpleUpload
 * system properties, which tearDown clears. Other tests check that failed uploads flag their rows
 * and keep sharing disabled, that the gallery refuses a one-work album but opens the album screen
 * for two, and that the music screen returns the chosen index.
 */
package com.melsatra.elecom.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.R;
import com.melsatra.elecom.api.support.RetrofitFactory;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.model.share.ShareAlbumItem;
import com.melsatra.elecom.service.gallery.GallerySelection;
import com.melsatra.elecom.service.share.ShareAlbumManager;
import com.melsatra.elecom.service.share.target.ShareTarget_Link;
import com.melsatra.elecom.ui.adapter.ShareAlbumAdapter;
import com.melsatra.elecom.ui.share.MusicActivity;
import com.melsatra.elecom.ui.share.ShareAlbumActivity;
import com.melsatra.elecom.ui.share.ShareLinkSuccessActivity;
import com.melsatra.elecom.upload.OssSimpleUpload;
import com.melsatra.stuboss.OssServer;
import com.melsatra.stubserver.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * The share album (upload of each work's renders, order, music, createAlbum) and its music choice.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    private VendorServer server;
    private OssServer oss;

    @Before
    public void setUp() throws Exception {
        server = VendorServer.start(0);
        oss = OssServer.start(0);
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, server.getBaseUrl());
        System.setProperty(OssSimpleUpload.OSS_ENDPOINT_PROPERTY, oss.getEndpoint());
    }

    @After
    public void tearDown() throws Exception {
        // Runs first, while both servers are still up.
        ShareTest.drainExports();
        System.clearProperty(RetrofitFactory.BASE_URL_PROPERTY);
        System.clearProperty(OssSimpleUpload.OSS_ENDPOINT_PROPERTY);
        oss.stop();
        server.stop();
    }

    /**
     * Returns false for an empty list, so the wait loop keeps going until the activity has filled
     * its items and every upload is done.
     */
    private static boolean allUploaded(List<ShareAlbumItem> items) {
        for (ShareAlbumItem item : items) {
            if (!item.isUploadDone()) {
                return false;
            }
        }
        return !items.isEmpty();
    }

    @Test
    public void albumOfTwoWorksIsCreatedWithItsMusicAndOrder() throws Exception {
        LocalWork first = new LocalWork(ShareTest.writePhoto("album1.jpg"));
        LocalWork second = new LocalWork(ShareTest.writePhoto("album2.jpg"));
        GallerySelection selection = new GallerySelection(new GallerySelection.OnGallerySelectionChangeListener() {
            @Override
            public void onGallerySelectionChanged(int count) {
            }
        });
        selection.addAll(Arrays.asList(first, second));
        ShareAlbumManager.forGallerySelection(selection);

        ShareAlbumActivity activity = Robolectric.buildActivity(ShareAlbumActivity.class).setup().get();
        // Reads the activity's private list by reflection. This is the list the activity updates
        // as uploads finish, so polling it reflects their progress.
        List<ShareAlbumItem> items = ReflectionHelpers.getField(activity, "albumItems");
        long end = System.currentTimeMillis() + 60000;
        while (!allUploaded(items) && System.currentTimeMillis() < end) {
            // idleFor advances the looper clock by 20 ms, so delayed posts from the upload
            // callbacks also run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("uploads did not finish", allUploaded(items));
        assertTrue(activity.findViewById(R.id.shareBtn).isEnabled());
        // The first item's ball_image key must exist as an object in the "works" bucket, which
        // shows the file really reached the server.
        assertNotNull(oss.getObject("works", items.get(0).getUploadItem().uploadKeys.ball_image));

        // Music 3 from the music screen, the second work dragged first, a title.
        activity.findViewById(R.id.rl_music).performClick();
        Intent musicScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MusicActivity.class.getName(), musicScreen.getComponent().getClassName());
        // Result code 66 with extra "music" set to 3 is what MusicActivity returns, as
        // musicScreenReturnsTheChosenIndex checks.
        shadowOf(activity).receiveResult(musicScreen, 66, new Intent().putExtra("music", 3));
        ShareAlbumAdapter adapter = ReflectionHelpers.getField(activity, "shareAlbumAdapter");
        // Moving item 0 to position 1 puts the second work first, which the md5 order of the
        // created album must reflect.
        adapter.onItemMove(0, 1);
        ((EditText) activity.findViewById(R.id.titleEditText)).setText("Trip");

        activity.findViewById(R.id.shareBtn).performClick();
        activity.onShareTargetSelected(new ShareTarget_Link());
        Intent link = null;
        end = System.currentTimeMillis() + 15000;
        // Skips any started activity other than ShareLinkSuccessActivity and keeps polling for up
        // to 15 seconds.
        while (link == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            link = shadowOf(activity).getNextStartedActivity();
            if (link != null && !ShareLinkSuccessActivity.class.getName().equals(link.getComponent().getClassName())) {
                link = null;
            }
            Thread.sleep(10);
        }
        assertNotNull("no link screen", link);
        String url = link.getStringExtra("url");
        // The share id is the text after the last '/' in the link, and the server stores the album
        // under that id.
        JSONObject album = server.getShare(url.substring(url.lastIndexOf('/') + 1));
        assertEquals("Trip", album.getString("title"));
        assertEquals(3, album.getIntValue("bgm"));
        JSONArray works = album.getJSONArray("works");
        assertEquals(2, works.size());
        assertEquals(second.getMd5(), works.getJSONObject(0).getString("md5"));
        assertEquals(first.getMd5(), works.getJSONObject(1).getString("md5"));
    }

    @Test
    public void aFailedUploadFlagsItsRow() throws Exception {
        // Uses the endpoint of a server that has already stopped, so every upload fails to
        // connect.
        OssServer gone = OssServer.start(0);
        gone.stop();
        System.setProperty(OssSimpleUpload.OSS_ENDPOINT_PROPERTY, gone.getEndpoint());
        GallerySelection selection = new GallerySelection(new GallerySelection.OnGallerySelectionChangeListener() {
            @Override
            public void onGallerySelectionChanged(int count) {
            }
        });
        selection.addAll(Arrays.asList(new LocalWork(ShareTest.writePhoto("fail1.jpg")),
                new LocalWork(ShareTest.writePhoto("fail2.jpg"))));
        ShareAlbumManager.forGallerySelection(selection);
        ShareAlbumActivity activity = Robolectric.buildActivity(ShareAlbumActivity.class).setup().get();
        List<ShareAlbumItem> items = ReflectionHelpers.getField(activity, "albumItems");
        long end = System.currentTimeMillis() + 30000;
        // Waits until both rows exist and both are flagged as failed.
        while (!(items.size() == 2 && items.get(0).isFail() && items.get(1).isFail()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(items.get(0).isFail() && items.get(1).isFail());
        assertTrue(!activity.findViewById(R.id.shareBtn).isEnabled());
    }

    @Test
    public void galleryRefusesOneWorkAlbumAndOpensAlbumScreenForTwo() throws Exception {
        // The gallery fragment and its selection are reached through MainActivity's private
        // fields.
        com.melsatra.elecom.ui.home.MainActivity main = Robolectric.buildActivity(com.melsatra.elecom.ui.home.MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.melsatra.elecom.ui.gallery.GalleryFragment gallery = ReflectionHelpers.getField(main, "galleryFragment");
        GallerySelection selection = ReflectionHelpers.getField(gallery, "gallerySelection");
        selection.toggle(new LocalWork(ShareTest.writePhoto("one.jpg")));
        // With one work selected, onSaAboutDone returns false and no album screen is opened.
        assertTrue(!gallery.onSaAboutDone());

        selection.toggle(new LocalWork(ShareTest.writePhoto("two.jpg")));
        assertTrue(gallery.onSaAboutDone());
        gallery.onSaDone();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Skips other started activities until ShareAlbumActivity appears or the queue runs out.
        while (started != null && !ShareAlbumActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(started);
        // The manager now holds both selected works.
        assertEquals(2, ShareAlbumManager.getInstance().getWorks().size());
    }

    @Test
    public void musicScreenReturnsTheChosenIndex() {
        Intent start = new Intent().putExtra("music", 0);
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, start).setup().get();
        ListView list = music.findViewById(R.id.lv_music);
        // Selects list position 2, with id 2, and the screen must return exactly that index.
        list.performItemClick(null, 2, 2);
        music.findViewById(R.id.tv_music_sure).performClick();
        assertTrue(music.isFinishing());
        // Result code 66 is the code AlbumTest's first test delivers to ShareAlbumActivity as the
        // music choice.
        assertEquals(66, shadowOf(music).getResultCode());
        assertEquals(2, shadowOf(music).getResultIntent().getIntExtra("music", -1));
    }
}
