/*
 * Drives the panorama player and the manual-fix and sticker screens under Robolectric, using works
 * written into the gallery folder that the GalleryScreens rule supplies. Each player test writes
 * blank work files through LocalWork and puts a playlist and a playing work on the PlayerManager
 * singleton. It then opens PlayerActivity through the rule and clicks its controls, calling idle()
 * after most clicks so that posted work runs before the asserts. Private fields of the player and
 * of BasicPreviewFragment are read by reflection to reach the renderer, the head tracker and the
 * filter popups. Choices that must reach the file are checked after the controller is paused, by
 * building a new LocalWork over the file or by reading the ExtraDataOperator data.
 */
package com.melsatra.elecom.ui.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.melsatra.elecom.ui.gallery.GalleryScreens.idle;
import static com.melsatra.elecom.ui.gallery.GalleryScreens.layout;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melsatra.android.gpuimage.extra.impl.BeautifyTypeFilter;
import com.melsatra.android.gpuimage.extra.impl.FilterNameUtils;
import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilter;
import com.melsatra.elecom.service.display.PlayerManager;
import com.melsatra.elecom.ui.fragment.BasicPreviewFragment;
import com.melsatra.elecom.ui.gallery.GalleryScreens;
import com.melsatra.elecom.ui.sticker.StickerActivity;
import com.melsatra.elecom.ui.view.popupwindow.ScrollPopupWindow;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.elecom.widget.toast.InstaToast;
import com.melsatra.insta360.arutils.utils.ExtraDataOperator;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.controller.HeadTrackerController;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Player jobs on works the test writes into the app's gallery folder.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerDisplayTest {

    /**
     * Offset written into a work with setOffset before the manual-fix screen is opened on it. Both
     * manual-fix tests use this one value, so changing it changes both.
     */
    private static final String OFFSET = "2_720.0_720.0_700.0_0.0_0.0_0.0_2160.0_720.0_700.0_180.0_0.0_0.0_2880_1440";

    /**
     * JUnit rule that supplies galleryDir and open() for building activities. Its static idle()
     * and layout() are imported above.
     */
    @Rule
    public final GalleryScreens screens = new GalleryScreens();

    /**
     * Writes 4096 zero bytes under the given name and saves a reset record with the given creation
     * time through LocalWork. It returns a second LocalWork built from the file, not the instance
     * that did the saving. Tests give each later work a creation time one second older, so the
     * newest work comes first.
     */
    private LocalWork work(String name, long created) throws IOException {
        File file = new File(screens.galleryDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        new LocalWork(file).reset().setCreationTime(created).save();
        return new LocalWork(file);
    }

    /**
     * The playlist is copied into a new ArrayList before it goes to PlayerManager, because
     * Arrays.asList returns a fixed-size list and the delete test sees the playlist shrink. Both
     * singleton values are set before the activity is built and opened.
     */
    private ActivityController<PlayerActivity> play(List<LocalWork> playlist, LocalWork playing) {
        PlayerManager.getInstance().setPlaylist(new ArrayList<>(playlist));
        PlayerManager.getInstance().setPlayingWork(playing);
        return screens.open(Robolectric.buildActivity(PlayerActivity.class));
    }

    /**
     * Returns the player's content fragment, looked up in player_fragment_container; the helpers
     * below read its arguments and fields.
     */
    private static Fragment fragment(PlayerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.player_fragment_container);
    }

    /**
     * The shown work's path comes from the fragment's arguments under
     * pano_fragment_source_file_path. Tests compare it with LocalWork.getUrl(), so both must use
     * the same string form of the path.
     */
    private static String playingPath(PlayerActivity activity) {
        return fragment(activity).getArguments().getString("pano_fragment_source_file_path");
    }

    /**
     * Reads a private field by reflection. The type must be the class that declares the field,
     * because getDeclaredField does not search superclasses. A wrong name throws
     * NoSuchFieldException and fails the test.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static Insta360PanoRenderer renderer(PlayerActivity activity) throws Exception {
        // mRenderer is declared on BasicPreviewFragment, not on the concrete fragment, which is
        // why that class is passed to field().
        return (Insta360PanoRenderer) field(fragment(activity), BasicPreviewFragment.class, "mRenderer");
    }

    @Test
    public void playerOpensTheTappedWorkAndMovesThroughThePlaylist() throws Exception {
        // Works a, b and c are each one second older than the last, and b is playing. Next goes to
        // c, the last entry. Two presses of previous then step from c to b and from b to a.
        long now = System.currentTimeMillis();
        LocalWork a = work("IMG_a.insp", now);
        LocalWork b = work("IMG_b.insp", now - 1000);
        LocalWork c = work("IMG_c.insp", now - 2000);
        PlayerActivity activity = play(Arrays.asList(a, b, c), b).get();
        assertEquals(b.getUrl(), playingPath(activity));

        activity.findViewById(R.id.player_next).performClick();
        idle();
        assertEquals(c.getUrl(), playingPath(activity));
        // At the end of the playlist the next control is hidden (GONE), not merely disabled.
        assertEquals(View.GONE, activity.findViewById(R.id.player_next).getVisibility());

        activity.findViewById(R.id.player_previous).performClick();
        idle();
        activity.findViewById(R.id.player_previous).performClick();
        idle();
        assertEquals(a.getUrl(), playingPath(activity));
    }

    @Test
    public void deletingFromThePlayerRemovesTheFileAndPlaysTheNextWork() throws Exception {
        long now = System.currentTimeMillis();
        LocalWork a = work("IMG_d1.insp", now);
        LocalWork b = work("IMG_d2.insp", now - 1000);
        LocalWork c = work("IMG_d3.insp", now - 2000);
        PlayerActivity activity = play(Arrays.asList(a, b, c), b).get();
        // Deleting the middle work b goes through the settings popup and then the confirm dialog
        // tagged dialog_delete_tag. It removes b's file, shows c (the work after it) and leaves 2
        // of the 3 works in the playlist.
        activity.findViewById(R.id.player_settings).performClick();
        idle();
        // The settings panel is a PopupWindow, so it is reached through the application shadow's
        // latest popup rather than the activity's views.
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        settings.getContentView().findViewById(R.id.popup_player_setting_delete).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_delete_tag");
        dialog.getDialog().findViewById(R.id.dialog_confirm).performClick();
        idle();
        assertFalse(b.getFile().exists());
        assertEquals(c.getUrl(), playingPath(activity));
        assertEquals(2, PlayerManager.getInstance().getPlaylist().size());
    }

    @Test
    public void perspectiveCyclesThroughTheFourStrategies() throws Exception {
        LocalWork a = work("IMG_v.insp", System.currentTimeMillis());
        PlayerActivity activity = play(Arrays.asList(a), a).get();
        // Starting from fish eye, four clicks give perspective, little star, magic ball and fish
        // eye again. The cycle is four long and ends where it began.
        String[] expected = {"PerspectiveStrategy", "LittleStarStrategy", "MagicBallStrategy", "FishEyeStrategy"};
        assertEquals("FishEyeStrategy", renderer(activity).getRenderEffectStrategy().getClass().getSimpleName());
        for (String strategy : expected) {
            activity.findViewById(R.id.player_perspective).performClick();
            idle();
            assertEquals(strategy, renderer(activity).getRenderEffectStrategy().getClass().getSimpleName());
        }
        // After a full cycle the label shows the fisheye string again.
        assertEquals(activity.getString(R.string.fisheye), ((TextView) activity.findViewById(R.id.player_perspective_text)).getText().toString());
    }

    @Test
    public void vrModeTurnsTheScreenAndHoldsHeadTrackingUntilItIsLeft() throws Exception {
        LocalWork a = work("IMG_vr.insp", System.currentTimeMillis());
        PlayerActivity activity = play(Arrays.asList(a), a).get();
        activity.findViewById(R.id.player_settings).performClick();
        idle();
        View settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        CheckBox rotation = settings.findViewById(R.id.popup_player_setting_rotation);
        CheckBox vr = settings.findViewById(R.id.popup_player_setting_vrmode);
        // The head tracker is BasicPreviewFragment's mHeadTrackerController, read by reflection;
        // it starts disabled.
        HeadTrackerController tracker = (HeadTrackerController) field(fragment(activity), BasicPreviewFragment.class, "mHeadTrackerController");
        assertFalse(tracker.isEnabled());

        // No idle() follows these clicks, so orientation, tracking and the rotation box must all
        // change inside the click handlers. With VR on, the screen is held in sensor landscape,
        // tracking is on and the rotation box is disabled.
        vr.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(tracker.isEnabled());
        assertFalse(rotation.isEnabled());

        // Turning VR off restores sensor orientation and turns tracking off. Clicking rotation
        // then turns tracking back on by itself and stores player_rotation as true in AppValue.
        vr.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        assertFalse(tracker.isEnabled());
        rotation.performClick();
        assertTrue(tracker.isEnabled());
        assertTrue(AppValue.getAsBoolean("player_rotation", false));
    }

    @Test
    public void aWorkWhoseFileIsGoneGetsTheDamageDialogThatClosesThePlayer() throws Exception {
        LocalWork a = work("IMG_gone.insp", System.currentTimeMillis());
        // The record is saved first and the file deleted afterwards, so the player is given a work
        // whose file is missing.
        a.getFile().delete();
        PlayerActivity activity = play(Arrays.asList(a), a).get();
        // An extra idle() runs whatever the start posted before the dialog tagged
        // dialog_file_not_exist_tag is looked up. Its confirm must finish the activity.
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_file_not_exist_tag");
        dialog.getDialog().findViewById(R.id.dialog_confirm).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textScrollPopupListsItsLabelsAndReportsTheTappedOne() throws Exception {
        // Collects the positions the popup reports; tapping the second label must report index 1.
        final List<Integer> tapped = new ArrayList<>();
        // Labels are passed as string resource ids, with one colour per state. The popup is shown
        // over a plain Activity opened through the rule.
        ScrollPopupWindow popup = new ScrollPopupWindow(Arrays.asList(R.string.fisheye, R.string.display_filter),
                new int[]{Color.GRAY, Color.WHITE}, tapped::add);
        popup.show(screens.open(Robolectric.buildActivity(Activity.class)).get());
        // layout() measures and lays out the popup content so that the RecyclerView creates its
        // children; without it, getChildAt(1) returns null.
        layout(popup.getContentView());
        RecyclerView strip = popup.getContentView().findViewById(R.id.scroll_popup_window);
        TextView second = strip.getChildAt(1).findViewById(R.id.recyclerview_item_scroll_tab_view_text);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.display_filter), second.getText().toString());
        second.performClick();
        assertEquals(Arrays.asList(1), tapped);
    }

    @Test
    public void filterAndBeautyChosenInOneSessionAreReadBackFromTheFile() throws Exception {
        LocalWork a = work("IMG_f.insp", System.currentTimeMillis());
        ActivityController<PlayerActivity> controller = play(Arrays.asList(a), a);
        PlayerActivity activity = controller.get();
        activity.findViewById(R.id.player_filter).performClick();
        idle();
        // Both filter popups are read from PlayerActivity's private fields after the filter button
        // has been clicked.
        PopupWindow stylePopup = (PopupWindow) field(activity, PlayerActivity.class, "mStyleFilterPopupWindow");
        PopupWindow beautyPopup = (PopupWindow) field(activity, PlayerActivity.class, "mBeautyFilterPopupWindow");
        layout(stylePopup.getContentView());
        RecyclerView styles = stylePopup.getContentView().findViewById(R.id.popup_style_filter_recyclerview);
        // Child 2 of the style list must be the entry at index 2 of SystemUtils' supported style
        // list. Child 3 of the beauty list must be the level at index 3. The adapters' order must
        // therefore match those lists.
        StyleFilter chosen = SystemUtils.getSupportedStyleFilterList().get(2);
        styles.getChildAt(2).findViewById(R.id.recyclerview_style_filter_item_image).performClick();
        idle();
        layout(beautyPopup.getContentView());
        RecyclerView levels = beautyPopup.getContentView().findViewById(R.id.popup_beauty_filter_recyclerview);
        levels.getChildAt(3).findViewById(R.id.recyclerview_beauty_filter_item_text).performClick();
        idle();
        int level = SystemUtils.getSupportedBeautyFilterLevelList().get(3);
        // The controller is paused before the file is read again; the test expects both choices to
        // be written by then.
        controller.pause();

        LocalWork reread = new LocalWork(a.getFile());
        // This is an identity check: the reread filter must be the same instance as the supported
        // list's entry, not just an equal copy.
        assertTrue(chosen == reread.getStyleFilter());
        assertEquals(level, reread.getBeautyFilterLevel());
        // The beauty level is also stored in the extra data as "Beautify" followed by the level,
        // so a level of 3 would be stored as Beautify3. That name must resolve through
        // FilterNameUtils to a BeautifyTypeFilter.
        String stored = ExtraDataOperator.getInstace().getData(a.getUrl()).getExtraData().getBefilter();
        assertEquals("Beautify" + level, stored);
        assertTrue(FilterNameUtils.getFilterByName(RuntimeEnvironment.getApplication(), stored) instanceof BeautifyTypeFilter);

        // A second player opened on the reread work must show the same style filter once its
        // filter button is clicked.
        PlayerActivity second = play(Arrays.asList(reread), reread).get();
        second.findViewById(R.id.player_filter).performClick();
        idle();
        assertTrue(chosen == field(second, PlayerActivity.class, "mStyleFilter"));
    }

    @Test
    public void removePurpleChoiceIsWrittenIntoTheFile() throws Exception {
        LocalWork a = work("IMG_r.insp", System.currentTimeMillis());
        ActivityController<PlayerActivity> controller = play(Arrays.asList(a), a);
        controller.get().findViewById(R.id.player_settings).performClick();
        idle();
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        CheckBox purple = settings.getContentView().findViewById(R.id.popup_player_setting_remove_purple);
        // The remove-purple box is clicked in the settings popup. After the pause, the flag is
        // read from a new LocalWork over the file.
        purple.performClick();
        idle();
        controller.pause();
        assertTrue(new LocalWork(a.getFile()).isRemovePurpleOn());
    }

    @Test
    public void manualFixSavesItsAnglesAndThePlayerAppliesThem() throws Exception {
        LocalWork a = work("IMG_m.insp", System.currentTimeMillis());
        // load(), setOffset and save() give the work an offset before the player opens.
        a.load().setOffset(OFFSET).save();
        PlayerActivity player = play(Arrays.asList(a), a).get();
        player.findViewById(R.id.player_settings).performClick();
        idle();
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View manualFix = settings.getContentView().findViewById(R.id.popup_player_setting_manualfix);
        manualFix.performClick();
        idle();
        // The manual-fix entry starts an activity whose intent carries the work's path under
        // manual_fix_file_path. The same intent is used to build ManualFixActivity and to hand the
        // result back to the player.
        Intent started = shadowOf(player).getNextStartedActivity();
        assertEquals(a.getUrl(), started.getStringExtra("manual_fix_file_path"));

        ManualFixActivity fix = screens.open(Robolectric.buildActivity(ManualFixActivity.class, started)).get();
        SeekBar bar = fix.findViewById(R.id.manual_fix_rotate);
        bar.setProgress(210);
        // After setProgress, the shadow's listener is called directly with fromUser set to true,
        // so the screen reacts as if the bar had been dragged. Progress 210 must save a Z angle of
        // 30, give or take 0.5.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 210, true);
        fix.findViewById(R.id.manual_fix_save).performClick();
        idle();
        // Saving ends the screen with result code 1006, the same code that is fed back to the
        // player below.
        assertEquals(1006, shadowOf(fix).getResultCode());
        ExtraDataOperator.Data.ExtraData.Euler euler = ExtraDataOperator.getInstace().getData(a.getUrl()).getExtraData().getEuler();
        assertEquals(30, euler.getZ(), 0.5);

        // After it receives 1006 with the original intent, the player's renderer pre-matrix must
        // equal the matrix GestureController builds from the stored euler. All 16 entries must
        // match within 1e-6.
        shadowOf(player).receiveResult(started, 1006, null);
        idle();
        double[] applied = renderer(player).getRenderModel().getPreMatrix().getDoubleValues();
        double[] expected = GestureController.getMatrixFromEuler(euler).getDoubleValues();
        for (int i = 0; i < 16; i++) {
            assertEquals(expected[i], applied[i], 1e-6);
        }
    }

    @Test
    public void manualFixResetLetsTheNextTurnStartFromZero() throws Exception {
        LocalWork a = work("IMG_r.insp", System.currentTimeMillis());
        a.load().setOffset(OFFSET).save();
        // Opens the manual-fix screen directly with the path extra, without going through the
        // player.
        Intent intent = new Intent().putExtra("manual_fix_file_path", a.getUrl());
        ManualFixActivity fix = screens.open(Robolectric.buildActivity(ManualFixActivity.class, intent)).get();
        SeekBar bar = fix.findViewById(R.id.manual_fix_rotate);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 210, true);
        // The sequence is a turn to 210, then reset, then 210 again. The saved Z must still be
        // about 30, the same as the single turn in the test above, so the second turn has to start
        // from zero.
        fix.findViewById(R.id.manual_fix_reset).performClick();
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 210, true);
        fix.findViewById(R.id.manual_fix_save).performClick();
        idle();
        assertEquals(30, ExtraDataOperator.getInstace().getData(a.getUrl()).getExtraData().getEuler().getZ(), 0.5);
    }

    @Test
    public void stickerScreenRefusesJpegAndReportsTheRefusedFaceLicence() throws Exception {
        // A .jpg file is refused: the sticker screen finishes during start and the latest toast is
        // player_sticker_not_support.
        File jpeg = new File(screens.galleryDir, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            out.write(new byte[4096]);
        }
        Intent intent = new Intent().putExtra("sticker_file_path", jpeg.getAbsolutePath());
        StickerActivity refused = screens.open(Robolectric.buildActivity(StickerActivity.class, intent)).get();
        assertTrue(refused.isFinishing());
        assertEquals(refused.getString(R.string.player_sticker_not_support), ShadowToast.getTextOfLatestToast());

        LocalWork a = work("IMG_s.insp", System.currentTimeMillis());
        intent = new Intent().putExtra("sticker_file_path", a.getUrl());
        StickerActivity sticker = screens.open(Robolectric.buildActivity(StickerActivity.class, intent)).get();
        // For an .insp work, the face button adds an InstaToast view to the content, tagged with
        // the InstaToast class object. The text of its first child must be the face-licence
        // failure string.
        sticker.findViewById(R.id.sticker_face).performClick();
        idle();
        ViewGroup content = sticker.findViewById(android.R.id.content);
        View toast = content.findViewWithTag(InstaToast.class);
        assertNotNull(toast);
        assertEquals(sticker.getString(R.string.sticker_face_license_fail), ((TextView) ((ViewGroup) toast).getChildAt(0)).getText().toString());
    }
}
