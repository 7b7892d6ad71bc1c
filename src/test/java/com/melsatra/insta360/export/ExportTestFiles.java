/*
 * Provides the fixture shared by the export and thumbnail tests. writeWork writes the JPEG pixels
 * first, then saves EXIF into that file, and saves the extra data last. Recorder turns
 * ExportManager callbacks into plain lists, which a test reads after awaitEnd.
 */
package com.melsatra.insta360.export;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import com.melsatra.insta360.arutils.utils.ExtraDataOperator;
import com.melsatra.insta360.export.services.OnExportListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Works written by the tests, and a listener that records the export callbacks.
 */
public class ExportTestFiles {

    /** A 2:1 JPEG "work" with GPS EXIF and saved extra data (serial number, filter). */
    public static File writeWork(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // 400x200 gives the 2:1 shape that ThumbnailTest checks as width equals twice the height.
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // EXIF stores GPS latitude as three rationals (degrees, minutes, seconds), here 22° 32′
        // 39″, with the hemisphere in the separate REF tag.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "22/1,32/1,39/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        // saveAttributes rewrites the JPEG on disk with the new tags.
        exif.saveAttributes();
        // The Data got for this path is changed in place; nothing reaches the file until save is
        // called with the same path.
        ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(file.getAbsolutePath());
        data.getInfo().setSerialNumber("SN-TEST");
        data.getInfo().setCreationTime(1234567L);
        data.getExtraData().setFilter("HEFE");
        ExtraDataOperator.getInstace().save(file.getAbsolutePath());
        return file;
    }

    public static class Recorder implements OnExportListener {
        /**
         * Holds only end callbacks, as "complete:id", "cancel:id" or "error:id:code". Progress and
         * sizes go to their own lists, so a test can expect exactly one entry here per finished
         * request.
         */
        public final List<String> events = new ArrayList<>();
        public final List<Integer> progress = new ArrayList<>();
        public final List<Long> sizes = new ArrayList<>();

        @Override
        public void onProgress(String id, int p) {
            progress.add(p);
        }

        @Override
        public void onComplete(String id) {
            events.add("complete:" + id);
        }

        @Override
        public void onError(String id, int errorCode) {
            events.add("error:" + id + ":" + errorCode);
        }

        @Override
        public void onCancel(String id) {
            events.add("cancel:" + id);
        }

        @Override
        public void onFileSizeChanged(String id, String path, long size) {
            sizes.add(size);
        }

        /** Runs the main looper until an end callback has arrived (10 s at most). */
        public void awaitEnd() throws InterruptedException {
            // The 10 s deadline ends the wait without an exception, leaving events empty for the
            // test's assertion to report.
            long until = System.currentTimeMillis() + 10000;
            while (events.isEmpty() && System.currentTimeMillis() < until) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            // One more idle delivers anything posted together with the end callback.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }
}
