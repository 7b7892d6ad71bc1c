/*
 * Builds timestamped paths for new photos, videos and temporary stitch photos. Names join a
 * prefix, a time stamp down to milliseconds and a suffix; captured works go under the gallery
 * folder of the current storage path, stitch photos under the stitch cache folder of external
 * storage. Missing folders are created, but only the path is returned and no file is made.
 */
package com.melsatra.elecom.service.work;

import android.os.Environment;

import com.melsatra.elecom.util.SystemUtils;

import java.io.File;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class LocalWorkStorage {

    /**
     * The pattern gives date, time and milliseconds, so requests within the same millisecond get
     * the same name.
     */
    private static final DateFormat WORK_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");

    /**
     * .mp4
     **/
    public static final String SUFFIX_VIDEO_3K = ".mp4";
    /**
     * Shared by both video paths; only the suffix tells an insv from an mp4 name.
     */
    public static final String PREFIX_VIDEO = "VID_";

    public static final String SUFFIX_VIDEO = ".insv";
    public static final String PREFIX_PHOTO = "IMG_";

    public static final String ORIGIN_STORAGE_DIR = LocalWorkLoader.INSTA_GALLERY_DIR;

    public static final String SUFFIX_PHOTO = ".insp";

    public static String getNewPhotoPath() {
        String filename = PREFIX_PHOTO + getTimestampFormatStr() + SUFFIX_PHOTO;
        return getNewWorkPath(filename);
    }

    public static String getNewVideoPath() {
        String filename = PREFIX_VIDEO + getTimestampFormatStr() + SUFFIX_VIDEO;
        return getNewWorkPath(filename);
    }

    public static String getNew3KVideoPath() {
        String filename = PREFIX_VIDEO + getTimestampFormatStr() + SUFFIX_VIDEO_3K;
        return getNewWorkPath(filename);
    }

    /**
     * Same name scheme as getNewPhotoPath, but placed in the temporary stitch folder.
     */
    public static String getStitchPhotoPath() {
        String filename = PREFIX_PHOTO + getTimestampFormatStr() + SUFFIX_PHOTO;
        return getTempPath(filename);
    }

    private static String getNewWorkPath(String filename) {
        String storagePath = SystemUtils.getCurrentStoragePath();
        File target;
        // With no current storage path, the parent falls back to a File with an empty path instead
        // of the gallery folder.
        if (storagePath == null || storagePath.equals("")) {
            target = new File("");
        } else {
            target = new File(storagePath, ORIGIN_STORAGE_DIR);
        }
        if (!target.exists()) {
            target.mkdirs();
        }
        File file = new File(target, filename);
        return file.getAbsolutePath();
    }


    private static String getTempPath(String filename) {
        File target = new File(Environment.getExternalStorageDirectory(), LocalWorkLoader.INSTA_STITCH_DIR);
        if (!target.exists()) {
            target.mkdirs();
        }
        File file = new File(target, filename);
        return file.getAbsolutePath();
    }

    public static String getTimestampFormatStr() {
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        return WORK_DATE_FORMAT.format(timestamp);
    }

}
