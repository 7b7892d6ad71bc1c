/*
 * Drives the gallery under Robolectric: the gallery fragment inside MainActivity, the sample
 * entries, multi-select delete, share and preview, the share album frame, the folder list, the
 * photo picker and the panorama entry and download. Tests write blank work files through LocalWork
 * into the rule's gallery folder or into other external-storage folders. They then refresh the
 * GalleryManager singleton, open MainActivity and read the StickyGalleryAdapter from inside its
 * header-and-footer wrapper. Results that arrive later are awaited by loops that sleep, idle the
 * main looper and stop after a fixed number of rounds, before the asserts run.
 */
package com.melsatra.elecom.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.melsatra.elecom.ui.gallery.GalleryScreens.idle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAHeaderAndFooterAdapter;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.after_launch_task.InitShareTargets;
import com.melsatra.elecom.event.RefreshGalleryEvent;
import com.melsatra.elecom.event.SampleVideoDownloadEvent;
import com.melsatra.elecom.images_selector.ImagesSelectorActivity;
import com.melsatra.elecom.model.local.LocalDirectory;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.service.AirShareManager;
import com.melsatra.elecom.service.meta.SampleManager;
import com.melsatra.elecom.service.work.GalleryManager;
import com.melsatra.elecom.service.work.LocalWorkSearch;
import com.melsatra.elecom.ui.adapter.GallerySelectDirsAdapter;
import com.melsatra.elecom.ui.adapter.StickyGalleryAdapter;
import com.melsatra.elecom.ui.display.PreviewActivity;
import com.melsatra.elecom.ui.home.MainActivity;
import com.melsatra.elecom.ui.home.WeiboPanoramaDownloadActivity;
import com.melsatra.elecom.api.support.RetrofitFactory;
import com.melsatra.stubserver.VendorServer;
import com.melsatra.elecom.ui.share.ShareAlbumActivity;
import com.melsatra.elecom.ui.share.ShareEditActivity;
import com.melsatra.elecom.util.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Gallery jobs on works the test writes into the app's gallery folder.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryDisplayTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. It puts works on different dates so
     * that they fall under different headers.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Rule
    public final GalleryScreens screens = new GalleryScreens();

    /** A work file with its creation time stored through the app's own LocalWork. */
    private File work(File dir, String name, long created) throws IOException {
        // The file content is 4096 zero bytes. The tests rely on the saved creation time for the
        // order of the list and for its date headers.
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        new LocalWork(file).reset().setCreationTime(created).save();
        return file;
    }

    /**
     * Sleeps on the test thread so that background work can progress, then idles the main looper
     * so that anything it posted is applied.
     */
    private static void waitFor(long ms) throws InterruptedException {
        Thread.sleep(ms);
        idle();
    }

    /**
     * Controller of the last MainActivity opened by openGallery, kept so that a test can pause,
     * stop and destroy it.
     */
    private ActivityController<MainActivity> main;

    private GalleryFragment openGallery() {
        // GalleryManager is refreshed before MainActivity is built, so the works the test just
        // wrote are picked up.
        GalleryManager.getInstance().refresh();
        main = screens.open(Robolectric.buildActivity(MainActivity.class));
        MainActivity activity = main.get();
        // MainActivity opens the camera screen on the first start; that is not the gallery's.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            idle();
        }
        // The gallery fragment is found by type among the activity's fragments. If none is there,
        // the test fails with an AssertionError instead of a later null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GalleryFragment) {
                return (GalleryFragment) f;
            }
        }
        throw new AssertionError("gallery fragment not shown");
    }

    private static RecyclerView list(GalleryFragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    private static StickyGalleryAdapter adapter(GalleryFragment fragment) {
        // The list's adapter is a BGAHeaderAndFooterAdapter wrapping the StickyGalleryAdapter.
        // Tests check the inner adapter's items and header ids, and call this again after a
        // refresh instead of keeping an earlier one.
        return (StickyGalleryAdapter) ((BGAHeaderAndFooterAdapter) list(fragment).getAdapter()).getInnerAdapter();
    }

    @Test
    public void browseListsWorksUnderDateHeadersAndPicksUpNewCaptureOnRefresh() throws Exception {
        long now = System.currentTimeMillis();
        // One work three days old and one from now: the newer work is item 0, and the two get
        // different header ids because they fall on different days.
        work(screens.galleryDir, "IMG_1.insp", now - 3 * DAY);
        work(screens.galleryDir, "IMG_2.insp", now);
        GalleryFragment fragment = openGallery();
        StickyGalleryAdapter adapter = adapter(fragment);
        assertEquals(2, adapter.getItemCount());
        assertEquals("IMG_2.insp", adapter.getItem(0).getFile().getName());
        assertNotEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));

        // A work one second in the future becomes the newest. After RefreshGalleryEvent, the loop
        // waits up to 50 rounds of 100 ms for the count to reach 3, and the new work must then be
        // first.
        work(screens.galleryDir, "IMG_3.insp", now + 1000);
        EventBus.getDefault().post(new RefreshGalleryEvent());
        for (int i = 0; i < 50 && adapter(fragment).getItemCount() != 3; i++) {
            waitFor(100);
        }
        assertEquals(3, adapter(fragment).getItemCount());
        assertEquals("IMG_3.insp", adapter(fragment).getItem(0).getFile().getName());
    }

    @Test
    public void sampleThumbnailIsListedLastAndGivesWayToTheDownloadedVideo() throws Exception {
        work(screens.galleryDir, "IMG_1.insp", System.currentTimeMillis());
        // A sample photo in SampleManager's folder on external storage adds a thumbnail entry
        // after the one real work, at position 1.
        File sampleDir = new File(Environment.getExternalStorageDirectory(), SampleManager.SAMPLE_DIR);
        sampleDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(sampleDir, SampleManager.SAMPLE_PHOTO_NAME))) {
            out.write(new byte[1024]);
        }
        GalleryFragment fragment = openGallery();
        assertEquals(2, adapter(fragment).getItemCount());
        assertTrue(adapter(fragment).getItem(1).isSampleVideoThumb());

        File video = new File(sampleDir, SampleManager.SAMPLE_VIDEO_NAME);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1024]);
        }
        // Once the sample video file exists and SampleVideoDownloadEvent is posted, the video
        // takes the same slot at position 1, so the count stays at 2.
        EventBus.getDefault().post(new SampleVideoDownloadEvent(video));
        idle();
        assertEquals(2, adapter(fragment).getItemCount());
        assertTrue(adapter(fragment).getItem(1).isSampleVideo());
    }

    @Test
    public void aRefreshThatEndsAfterTheGalleryLeftIsDropped() throws Exception {
        GalleryFragment fragment = openGallery();
        // A refresh is started and the activity destroyed straight away. After 1.5 s the crash-log
        // folder must be empty, or absent (listFiles gives null when the folder does not exist).
        fragment.onRefresh();
        main.pause().stop().destroy();
        waitFor(1500);
        File[] crashLogs = new File(Environment.getExternalStorageDirectory(), AppConstants.Constants.DIR_MAIN_CRASHLOG).listFiles();
        assertTrue(crashLogs == null || crashLogs.length == 0);
    }

    @Test
    public void deletingTwoSelectedWorksRemovesTheirFiles() throws Exception {
        long now = System.currentTimeMillis();
        File a = work(screens.galleryDir, "IMG_a.insp", now);
        File b = work(screens.galleryDir, "IMG_b.insp", now - 1000);
        File c = work(screens.galleryDir, "IMG_c.insp", now - 2000);
        GalleryFragment fragment = openGallery();
        // A long click on position 0 starts multi-select with that work, and a click on position 1
        // adds the second, giving two selected.
        fragment.onRVItemLongClick(null, null, 0);
        fragment.onRVItemClick(null, null, 1);
        assertEquals(2, fragment.getSelection().getSelectedCount());

        fragment.getView().findViewById(R.id.multiSelect_delete).performClick();
        idle();
        // The confirm dialog is taken as the last DialogFragment in the fragment's child manager.
        DialogFragment dialog = null;
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                dialog = (DialogFragment) f;
            }
        }
        dialog.getDialog().findViewById(R.id.dialog_confirm).performClick();
        idle();
        // Polls up to 50 rounds of 100 ms until both selected files are gone. Work c was not
        // selected, so it stays, and the list keeps one item.
        for (int i = 0; i < 50 && (a.exists() || b.exists()); i++) {
            waitFor(100);
        }
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());
        assertEquals(1, adapter(fragment).getItemCount());
    }

    @Test
    public void theAlbumControlOpensTheShareAlbumFrameWhichHidesVideosAndSharesTwoPhotos() throws Exception {
        long now = System.currentTimeMillis();
        work(screens.galleryDir, "IMG_1.insp", now);
        work(screens.galleryDir, "IMG_2.insp", now - 500);
        work(screens.galleryDir, "VID_1.insv", now - 1000);
        GalleryFragment fragment = openGallery();
        // Two photos and one .insv video give three items in the normal list.
        assertEquals(3, adapter(fragment).getItemCount());

        fragment.getView().findViewById(R.id.gallery_share_album).performClick();
        idle();
        assertTrue(fragment.shareAlbumFrame.isDisplay());
        // In the share-album frame only the two photos are listed.
        assertEquals(2, adapter(fragment).getItemCount());
        fragment.onRVItemClick(null, null, 0);
        // With only one photo selected, done leaves the frame open and starts nothing.
        fragment.getView().findViewById(R.id.shareAlbum_doneBtn).performClick();
        idle();
        assertTrue(fragment.shareAlbumFrame.isDisplay());

        // With both photos selected, done starts ShareAlbumActivity.
        fragment.onRVItemClick(null, null, 1);
        fragment.getView().findViewById(R.id.shareAlbum_doneBtn).performClick();
        idle();
        Intent started = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(ShareAlbumActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void sharingOneSelectedWorkOpensTheShareEditorAndMoreAreRefused() throws Exception {
        long now = System.currentTimeMillis();
        work(screens.galleryDir, "IMG_s1.insp", now);
        work(screens.galleryDir, "IMG_s2.insp", now - 1000);
        GalleryFragment fragment = openGallery();
        fragment.onRVItemLongClick(null, null, 0);
        fragment.onRVItemClick(null, null, 1);
        // With two works selected, share starts no activity.
        fragment.getView().findViewById(R.id.multiSelect_share).performClick();
        idle();
        assertEquals(null, shadowOf(fragment.getActivity()).getNextStartedActivity());

        // Clicking position 1 again removes it from the selection. With one work left, share opens
        // ShareEditActivity and multi-select mode ends.
        fragment.onRVItemClick(null, null, 1);
        fragment.getView().findViewById(R.id.multiSelect_share).performClick();
        idle();
        Intent started = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(ShareEditActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(fragment.multiSelectFrame.isMultiSelectMode());
    }

    @Test
    public void previewOfTheSelectionTogglesTheShownWork() throws Exception {
        long now = System.currentTimeMillis();
        work(screens.galleryDir, "IMG_p1.insp", now);
        work(screens.galleryDir, "IMG_p2.insp", now - 1000);
        GalleryFragment fragment = openGallery();
        fragment.onRVItemLongClick(null, null, 0);
        fragment.onRVItemClick(null, null, 1);
        LocalWork first = adapter(fragment).getItem(0);
        // Two works are selected, and preview starts PreviewActivity, which is then built from the
        // same intent.
        fragment.getView().findViewById(R.id.previewBtn).performClick();
        idle();
        Intent started = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), started.getComponent().getClassName());

        PreviewActivity preview = screens.open(Robolectric.buildActivity(PreviewActivity.class, started)).get();
        // The preview shows the first of two works, 1/2, and that work's selection number, 1.
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.preview_current_indicator)).getText().toString());
        assertEquals("1", ((TextView) preview.findViewById(R.id.preview_select)).getText().toString());
        // Tapping select removes the first work from the gallery fragment's selection and clears
        // the number to an empty string, so preview and gallery see the same selection.
        preview.findViewById(R.id.preview_select).performClick();
        idle();
        assertFalse(fragment.getSelection().contains(first));
        assertEquals("", ((TextView) preview.findViewById(R.id.preview_select)).getText().toString());
    }

    @Test
    public void directoryListShowsSecondFolderAndSwitchingListsItsFiles() throws Exception {
        // A second folder, DCIM/Pano, holds two works while the gallery folder holds one, so the
        // gallery first lists a single item.
        File other = new File(Environment.getExternalStorageDirectory(), "DCIM/Pano");
        other.mkdirs();
        work(other, "IMG_x.insp", System.currentTimeMillis());
        work(other, "IMG_y.insp", System.currentTimeMillis() - 1000);
        work(screens.galleryDir, "IMG_g.insp", System.currentTimeMillis());
        GalleryFragment fragment = openGallery();
        assertEquals(1, adapter(fragment).getItemCount());

        ActivityController<ListDirsActivity> dirs = screens.open(Robolectric.buildActivity(ListDirsActivity.class));
        // Waits up to 50 rounds of 100 ms for LocalWorkSearch to stop running. One more waitFor
        // then lets its result reach the folder list.
        for (int i = 0; i < 50 && LocalWorkSearch.getInstance().isRunning(); i++) {
            waitFor(100);
        }
        waitFor(100);
        RecyclerView dirList = dirs.get().findViewById(R.id.list_dirs_recyclerview);
        GallerySelectDirsAdapter dirAdapter = (GallerySelectDirsAdapter) dirList.getAdapter();
        // The app's own folder, LocalDirectory.instaAir(), is item 0, so the Pano folder's index
        // must be greater than 0.
        assertEquals(LocalDirectory.instaAir(), dirAdapter.getItem(0));
        int pano = -1;
        for (int i = 0; i < dirAdapter.getItemCount(); i++) {
            if (other.equals(dirAdapter.getItem(i).getDirFile())) {
                pano = i;
            }
        }
        assertTrue(pano > 0);
        // The folder list is measured and laid out at 1080 × 1920 by hand so that it has children.
        // The Pano row must be among those laid-out children for getChildAt to reach it.
        dirList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        dirList.layout(0, 0, 1080, 1920);
        dirList.getChildAt(pano).performClick();
        idle();
        // Tapping the folder finishes the screen. Once the screen is destroyed, GalleryManager
        // points at Pano and the gallery lists its two works.
        assertTrue(dirs.get().isFinishing());
        dirs.pause().stop().destroy();
        idle();

        assertEquals(other.getAbsolutePath(), GalleryManager.getInstance().getDirectory().getDirFile().getAbsolutePath());
        assertEquals(2, adapter(fragment).getItemCount());
    }

    @Test
    public void photoWallPickerLeavesOutPicturesBelowItsMinimumSize() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "big.jpg"))) {
            out.write(new byte[5000]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "small.jpg"))) {
            out.write(new byte[100]);
        }
        // The minimum size is 3000, so the 5000-byte file is listed and the 100-byte file is left
        // out, giving one item.
        Intent intent = new Intent().putExtra("selector_max_image_number", 13)
                .putExtra("selector_min_image_size", 3000).putExtra("selector_show_camera", false);
        ImagesSelectorActivity activity = screens.open(Robolectric.buildActivity(ImagesSelectorActivity.class, intent)).get();
        RecyclerView images = activity.findViewById(R.id.images_selector_images);
        for (int i = 0; i < 50 && images.getAdapter().getItemCount() == 0; i++) {
            waitFor(100);
        }
        assertEquals(1, images.getAdapter().getItemCount());
        // With nothing selected, done leaves the picker open.
        activity.findViewById(R.id.images_selector_done).performClick();
        idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withWeiboInstalledThePanoramaEntryShowsAfterTheStart() throws Exception {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Installing a package with the weibo package name on the shadow package manager makes the
        // app see it as installed.
        shadowOf(AirApplication.getInstance().getPackageManager()).installPackage(weibo);
        // The start's after-launch task makes the share targets before the main screen opens
        new InitShareTargets().doExecute();
        // Waits up to 50 rounds of 100 ms for AirShareManager to report its share targets ready
        // before the gallery opens. The panorama entry must then be visible.
        for (int i = 0; i < 50 && !AirShareManager.getInstance().isShareTargetsReady(); i++) {
            waitFor(100);
        }
        GalleryFragment fragment = openGallery();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.gallery_panorama).getVisibility());
    }

    @Test
    public void weiboUrlResolvesThroughTheServerAndThePanoramaLandsInTheGallery() throws Exception {
        // Port 0 lets the system pick a free port. The server's base URL is set under
        // RetrofitFactory's BASE_URL_PROPERTY, and the finally block clears the property and stops
        // the server so that later tests do not see either.
        VendorServer server = VendorServer.start(0);
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, server.getBaseUrl());
        try {
            // The page URL is mapped to a 3-byte image file, so the file that lands in the gallery
            // must be 3 bytes long.
            server.addPanoImage("https://weibo.example/1", server.addFile("pano.jpg", new byte[]{1, 2, 3}));
            com.melsatra.elecom.share.DailyTest.bindDownloadService();
            WeiboPanoramaDownloadActivity activity = screens.open(Robolectric.buildActivity(WeiboPanoramaDownloadActivity.class)).get();
            // With the URL field still empty, the download button opens no dialog.
            activity.findViewById(R.id.weibo_panorama_download).performClick();
            idle();
            assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("weibo_panorama_download"));

            ((EditText) activity.findViewById(R.id.weibo_panorama_url)).setText("https://weibo.example/1");
            activity.findViewById(R.id.weibo_panorama_download).performClick();
            idle();
            File landed = null;
            // Each round advances the main looper by 50 ms and sleeps 50 ms, for at most 100
            // rounds. The loop stops once exactly one SINA_IMG_*.jpg file is in the gallery folder
            // and the dialog title reads the success string.
            for (int i = 0; i < 100 && landed == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(50);
                File[] found = screens.galleryDir.listFiles((d, name) -> name.startsWith("SINA_IMG_") && name.endsWith(".jpg"));
                DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("weibo_panorama_download");
                String title = ((TextView) dialog.getDialog().findViewById(R.id.dialog_weibo_panorama_download_title)).getText().toString();
                if (found != null && found.length == 1 && title.equals(activity.getString(R.string.weibo_panorama_dialog_title_download_success))) {
                    landed = found[0];
                }
            }
            assertTrue(landed != null && landed.length() == 3);
        } finally {
            System.clearProperty(RetrofitFactory.BASE_URL_PROPERTY);
            server.stop();
        }
    }
}
