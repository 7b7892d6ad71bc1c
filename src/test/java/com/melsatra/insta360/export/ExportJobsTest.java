/*
 * Runs AirExportManager exports on work files written under OMNIShotMini in external storage, and
 * checks the events that come back over EventBus along with the files that were written. Each test
 * starts an export under its own event id, and awaitResults drains the main looper until that id
 * has the expected number of result events. The test instance registers itself before any export
 * starts and unregisters after it, so the two lists collect only events posted during its own
 * test.
 */
package com.melsatra.insta360.export;

import android.os.Environment;
import android.os.Looper;

import com.melsatra.arcompose.ARCompose;
import com.melsatra.elecom.event.AirExportProgressEvent;
import com.melsatra.elecom.event.AirExportResultEvent;
import com.melsatra.elecom.service.AirExportManager;
import com.melsatra.elecom.service.share.ExportParams;
import com.melsatra.elecom.service.share.export.TemplateAnimation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.rajawali3d.math.Matrix4;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J17: AirExportManager exports a work in each type the share code asks for, into
 * OMNIShotMini/export, with progress (videos) and a result per item; stopExport cancels; a request
 * for a missing source is refused with the composer's error code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportJobsTest {
    /**
     * Filled by the subscriber methods, and read only after the main looper has been drained.
     */
    private final List<AirExportResultEvent> results = new ArrayList<>();
    private final List<AirExportProgressEvent> progress = new ArrayList<>();
    private File root;

    @Subscribe
    public void onResult(AirExportResultEvent event) {
        results.add(event);
    }

    @Subscribe
    public void onProgress(AirExportProgressEvent event) {
        progress.add(event);
    }

    @Before
    public void setUp() {
        // Registering first means that no event posted by an export is missed.
        EventBus.getDefault().register(this);
        root = new File(Environment.getExternalStorageDirectory(), "OMNIShotMini");
    }

    @After
    public void tearDown() {
        // Without this, a finished test's instance would go on collecting events from later tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void exportsEachTypeUnderExportFolder() throws Exception {
        File photo = ExportTestFiles.writeWork(root, "IMG_1.jpg");
        ExportParams photoParams = params(photo, new int[]{100, 101, 103},
                "export/photo/a.jpg", "export/photo/thumbnail_little_star/b.jpg", "export/photo/thumbnail_magic_ball/c.jpg");
        AirExportManager.getInstance().startExportGeneral(1, photoParams);
        // Three result events are expected for id 1, one for each output path.
        awaitResults(1, 3);

        File video = writeVideo(new File(root, "VID_1.mp4"));
        ExportParams videoParams = params(video, new int[]{102, 104}, "export/video/d.mp4", "export/video/e.mp4");
        AirExportManager.getInstance().startExportGeneral(2, videoParams);
        awaitResults(2, 2);

        for (AirExportResultEvent result : results) {
            assertEquals(0, result.getErrorCode());
        }
        // Every output must be non-empty, not merely present.
        for (String path : photoParams.mFilePaths) {
            assertTrue(path, new File(path).length() > 0);
        }
        for (String path : videoParams.mFilePaths) {
            assertTrue(path, new File(path).length() > 0);
        }
        // At least one progress event is expected for the video run.
        assertTrue(count(progress, 2) > 0);
    }

    @Test
    public void exportsTemplateAnimation() throws Exception {
        File video = writeVideo(new File(root, "VID_2.mp4"));
        ExportParams params = params(video, new int[]{-1}, "export/video/template.mp4");
        params.mTemplateAnimationType = TemplateAnimation.TemplateAnimationType.asteroid_to_around;
        // The duration, frame rate and animation type are set only for the template export.
        params.mDuration = 300;
        params.mFps = 30;
        AirExportManager.getInstance().startExportTemplateAnimation(3, params);
        awaitResults(3, 1);

        assertEquals(0, results.get(0).getErrorCode());
        assertTrue(new File(params.mFilePaths[0]).length() > 0);
        assertTrue(count(progress, 3) > 0);
    }

    @Test
    public void stopExportLeavesNoFile() throws Exception {
        File video = writeVideo(new File(root, "VID_3.mp4"));
        ExportParams params = params(video, new int[]{102}, "export/video/stopped.mp4");
        AirExportManager.getInstance().startExportGeneral(4, params);
        // Waits up to five seconds for the first progress event, so that the stop lands while the
        // export is running; the stop is sent even if no progress arrives.
        long until = System.currentTimeMillis() + 5000;
        while (count(progress, 4) == 0 && System.currentTimeMillis() < until) {
            idle();
        }
        AirExportManager.getInstance().stopExport(4);
        Thread.sleep(300);
        idle();

        // A stopped export posts no result and leaves no output file.
        assertTrue(results.isEmpty());
        assertFalse(new File(params.mFilePaths[0]).exists());
    }

    @Test
    public void stopAfterAnExistingTemplateOutputIsANoOp() throws Exception {
        // The source file is never written; only the output file exists, and it is empty.
        ExportParams params = params(new File(root, "VID_4.mp4"), new int[]{-1}, "export/video/existing.mp4");
        new File(params.mFilePaths[0]).getParentFile().mkdirs();
        new File(params.mFilePaths[0]).createNewFile();
        AirExportManager.getInstance().startExportTemplateAnimation(6, params);
        AirExportManager.getInstance().stopExport(6);

        // Read right after the calls with no looper draining, so this passes only if the result
        // was posted before stopExport returned.
        assertEquals(0, results.get(0).getErrorCode());
    }

    @Test
    public void missingSourceIsRefusedWithItsErrorCode() throws Exception {
        // The source is never created, so the export has no input to read.
        ExportParams params = params(new File(root, "gone.mp4"), new int[]{104}, "export/video/gone.mp4");
        AirExportManager.getInstance().startExportGeneral(5, params);
        awaitResults(5, 1);

        assertEquals(-11000, results.get(0).getErrorCode());
        assertEquals(ARCompose.ERROR_INPUT, results.get(0).getError());
        assertFalse(new File(params.mFilePaths[0]).exists());
    }

    /**
     * Builds parameters with one entry per output path, with each path resolved under root.
     * Outputs of type 100, 102 or -1 get 400 by 200, and any other type gets 256 by 256; for
     * example, types {102, 104} give sizes 400x200 and 256x256. The types array must be at least
     * as long as outputs. The field of view and distance entries stay at zero, and each output
     * gets its own new Matrix4.
     */
    private ExportParams params(File source, int[] types, String... outputs) {
        ExportParams p = new ExportParams();
        p.mSourcePath = source.getAbsolutePath();
        p.mFileTypes = types;
        p.mFilePaths = new String[outputs.length];
        p.mFileWidths = new int[outputs.length];
        p.mFileHeights = new int[outputs.length];
        p.mFovs = new double[outputs.length];
        p.mDistances = new double[outputs.length];
        p.mExtraMatrixs = new Matrix4[outputs.length];
        for (int i = 0; i < outputs.length; i++) {
            p.mFilePaths[i] = new File(root, outputs[i]).getAbsolutePath();
            p.mFileWidths[i] = types[i] == 100 || types[i] == 102 || types[i] == -1 ? 400 : 256;
            p.mFileHeights[i] = types[i] == 100 || types[i] == 102 || types[i] == -1 ? 200 : 256;
            p.mExtraMatrixs[i] = new Matrix4();
        }
        p.mBitrate = 1000000;
        p.mQuality = 90;
        return p;
    }

    /**
     * Writes a fixed 16-byte array as the video source, creating its folder first.
     */
    private static File writeVideo(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
        }
        return file;
    }

    /**
     * Polls for up to 15 seconds, then requires exactly n results for the id, so extra results
     * also fail the test.
     */
    private void awaitResults(int eventId, int n) throws InterruptedException {
        long until = System.currentTimeMillis() + 15000;
        while (countResults(eventId) < n && System.currentTimeMillis() < until) {
            idle();
        }
        assertEquals(n, countResults(eventId));
    }

    private int countResults(int eventId) {
        int n = 0;
        for (AirExportResultEvent e : results) {
            if (e.getEventId() == eventId) n++;
        }
        return n;
    }

    private static int count(List<AirExportProgressEvent> events, int eventId) {
        int n = 0;
        for (AirExportProgressEvent e : events) {
            if (e.getEventId() == eventId) n++;
        }
        return n;
    }

    /**
     * Drains the main looper, then sleeps briefly so that the export threads can make progress
     * between passes.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(5);
    }
}
