/*
 * Each test writes a 400x200 JPEG work with ExportTestFiles and enqueues a Request on a new
 * ExportManager. The Request names that work as input and a file in the same folder as output.
 * Control then passes to the Robolectric main looper, which the test idles until the Recorder
 * listener holds an end event. The manager and recorder are built again before every test, so each
 * test's recorder starts with empty lists and sees only the callbacks of its own manager.
 */
package com.melsatra.insta360.export;

import android.app.Application;
import android.media.ExifInterface;

import org.robolectric.RuntimeEnvironment;

import com.melsatra.insta360.arutils.utils.ExtraDataOperator;
import com.melsatra.insta360.export.services.ExportManager;
import com.melsatra.insta360.export.services.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The export queue: an image export keeps the source's EXIF and extra data, and a cancel ends with
 * cancel and no file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportQueueTest {
    private Application app;
    private File dir;
    private ExportManager manager;
    private ExportTestFiles.Recorder recorder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // writeWork calls mkdirs on this folder, so the test does not have to create it.
        dir = new File(app.getExternalFilesDir(null), "queue");
        manager = new ExportManager(app);
        manager.register();
        recorder = new ExportTestFiles.Recorder();
        // The listener must be set before enqueue, so that no callback of the request can arrive
        // unrecorded.
        manager.setOnExportListener(recorder);
    }

    @Test
    public void imageOutputKeepsExifAndExtraData() throws Exception {
        File work = ExportTestFiles.writeWork(dir, "work.jpg");
        File out = new File(dir, "out.jpg");
        // The two tests pass different values here (100 here, 102 with an .mp4 output and a
        // bitrate below).
        Request request = new Request(100);
        request.setInput(work.getAbsolutePath());
        request.setOutput(out.getAbsolutePath());
        // 200x100 keeps the work's 2:1 shape (400x200).
        request.setWidth(200);
        request.setHeight(100);

        String id = manager.enqueue(request);
        // awaitEnd returns after the first end event or after 10 s; on a timeout events stays
        // empty, and the next assertion fails showing an empty list.
        recorder.awaitEnd();

        // A singleton list means exactly one end callback arrived, a complete, carrying the id
        // that enqueue returned.
        assertEquals(Collections.singletonList("complete:" + id), recorder.events);
        // The rational string written by writeWork must come through the export unchanged.
        assertEquals("22/1,32/1,39/1", new ExifInterface(out.getAbsolutePath()).getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        // read back from a copy of the file, so the data comes from the file and not from memory
        File copy = new File(dir, "copy.jpg");
        java.nio.file.Files.copy(out.toPath(), copy.toPath());
        ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(copy.getAbsolutePath());
        assertEquals("SN-TEST", data.getInfo().getSerialNumber());
        assertEquals(1234567L, data.getInfo().getCreationTime());
        // writeWork does not set the file type, so this value comes from the export.
        assertEquals("stitch", data.getFileType());
    }

    @Test
    public void cancelledVideoReportsCancelAndLeavesNoFile() throws Exception {
        File work = ExportTestFiles.writeWork(dir, "work.jpg");
        File out = new File(dir, "out.mp4");
        Request request = new Request(102);
        request.setInput(work.getAbsolutePath());
        request.setOutput(out.getAbsolutePath());
        request.setBitrate(1000000);

        String id = manager.enqueue(request);
        // Waits up to 5 s for the first onFileSizeChanged, so the cancel below reaches an export
        // that is already writing its output.
        long until = System.currentTimeMillis() + 5000;
        while (recorder.sizes.isEmpty() && System.currentTimeMillis() < until) {
            // Callbacks reach the recorder only while the main looper runs, so it is idled on each
            // pass.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
        manager.cancel(id);
        recorder.awaitEnd();
        // The wait and the extra idle let any callback posted after the cancel arrive, such as a
        // late complete. That callback would then show up as a second event and fail the check
        // below.
        Thread.sleep(200);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("cancel:" + id), recorder.events);
        assertFalse(out.exists());
    }
}
