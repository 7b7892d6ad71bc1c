/*
 * Checks that LocalWork stores a capture's settings inside the file itself. A small JPEG built
 * with Bitmap.compress has settings saved into it, and a byte copy read by a new LocalWork and by
 * ExtraDataOperator must report the same values. A second test saves a location with saveExif and
 * reads the GPS tags back through ExifInterface.
 */
package com.melsatra.elecom.model.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.ExifInterface;

import com.melsatra.insta360.arutils.utils.ExtraDataOperator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The per-file settings a capture saves travel inside the file itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureFileSettingsTest {

    /**
     * Gives each test a fresh directory that is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File photo(String name) throws Exception {
        File photo = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(photo);
        // A 64 by 32 bitmap compressed at quality 90 yields real JPEG bytes for the settings to be
        // written into, even though the file name ends in .insp.
        Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return photo;
    }

    @Test
    public void settingsSavedIntoAPhotoAreReadBackFromTheFile() throws Exception {
        File photo = photo("IMG_20260101_120000_000.insp");

        // reset() comes first, then the chained setters, and save() writes all of them to the file
        // in one step.
        new LocalWork(photo).reset()
                .setOffset("2_676.50_717.25_719.00_2034.25_714.50_720.00_2880_1440")
                .setSerial("SN0001")
                .setCreationTime(1234L)
                .setCameraType("air")
                .setStyleFilter("HEFE")
                .setBeautyFilterLevel(3)
                .setRemovePurpleBoundary(true)
                .save();

        // A copy has never been read by this process, so everything comes from its bytes.
        File copy = new File(folder.getRoot(), "IMG_copy.insp");
        Files.copy(photo.toPath(), copy.toPath());
        LocalWork work = new LocalWork(copy);
        assertEquals(3, work.getBeautyFilterLevel());
        assertTrue(work.isRemovePurpleOn());
        ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(copy.getAbsolutePath());
        assertEquals("SN0001", data.getInfo().getSerialNumber());
        assertEquals(1234L, data.getInfo().getCreationTime());
        assertEquals("HEFE", data.getExtraData().getFilter());
        assertTrue(work.hasOffset());
    }

    @Test
    public void southernPositionIsSavedAsUnsignedExifGps() throws Exception {
        File photo = photo("IMG_20260101_120000_001.insp");
        Location location = new Location("gps");
        location.setLatitude(-33.5);
        location.setLongitude(151.25);
        location.setAltitude(12.5);

        new LocalWork(photo).saveExif(location, 1234L);

        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        // A latitude of -33.5 is stored unsigned as rationals: 33 degrees, then 0.5 × 60 = 30
        // minutes, then 0 seconds. The southern sign moves to the reference tag, checked next as
        // "S".
        assertEquals("33/1,30/1,0/1", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        assertEquals("S", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
        // getAltitude returns its argument, here 0, when no altitude is stored, so a match within
        // 0.001 of 12.5 shows the altitude was written.
        assertEquals(12.5, exif.getAltitude(0), 0.001);
    }
}
