/*
 * Reads and writes EXIF tags in image files through Android's ExifInterface. copyExifFromOtherFile
 * carries the GPS tags from one file to another. saveExifInfoToFile writes a capture time and,
 * when no latitude is present, a full GPS block built from decimal values. getExifInfoFromFile
 * dumps selected tags as text. Private helpers turn millisecond times and decimal coordinates into
 * EXIF text forms. Errors are printed and swallowed, so callers get no failure signal.
 */
package com.melsatra.insta360.arutils.utils;

import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ExifTools {

    /**
     * 复制exif信息（gps）
     */
    public static void copyExifFromOtherFile(String oldPath, String newPath) {
        // Copies only the eight GPS tags. Empty or missing ones are skipped, so they never
        // overwrite a value already in the target. A failure before saveAttributes, such as a file
        // that cannot be opened, leaves the target unchanged.
        try {
            ExifInterface oldExif = new ExifInterface(oldPath);
            String latitude = oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String latitudeRef = oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String longitude = oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String longitudeRef = oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            String altitude = oldExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
            String altitudeRef = oldExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
            String dateStamp = oldExif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
            String timeStamp = oldExif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);

            ExifInterface newExif = new ExifInterface(newPath);
            if (!TextUtils.isEmpty(latitude)) {
                newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude);
            }
            if (!TextUtils.isEmpty(latitudeRef)) {
                newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitudeRef);
            }
            if (!TextUtils.isEmpty(longitude)) {
                newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude);
            }
            if (!TextUtils.isEmpty(longitudeRef)) {
                newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitudeRef);
            }
            if (!TextUtils.isEmpty(altitude)) {
                newExif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, altitude);
            }
            if (!TextUtils.isEmpty(altitudeRef)) {
                newExif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, altitudeRef);
            }
            if (!TextUtils.isEmpty(dateStamp)) {
                newExif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, dateStamp);
            }
            if (!TextUtils.isEmpty(timeStamp)) {
                newExif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, timeStamp);
            }
            // Changes reach the file only here; setAttribute alone does not write it.
            newExif.saveAttributes();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void saveExifInfoToFile(String filePath, double lat, double lng, double alt, long datetime) {
        try {

            ExifInterface exifInterface = new ExifInterface(filePath);

            String tag_lat = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            // GPS tags are written only when the file has no latitude yet, so existing location
            // data is kept and lat, lng and alt are then ignored.
            if (TextUtils.isEmpty(tag_lat)) {
                // Zero latitude gets the S reference, and zero longitude below gets W.
                String tag_lat_ref = lat > 0 ? "N" : "S";
                tag_lat = formatExifCoordinate(lat);

                String tag_lng_ref = lng > 0 ? "E" : "W";
                String tag_lng = formatExifCoordinate(lng);

                // Altitude is a single unsigned rational: 12.5 gives "12500/1000".
                String tag_alt = (long) (Math.abs(alt) * 1000) + "/1000";
                // EXIF altitude reference 0 means above sea level and 1 below; an altitude of
                // exactly 0 gets 1.
                String tag_alt_ref = alt > 0 ? "0" : "1";

                // The GPS stamps come from the current clock in UTC, not from
                // datetime.
                String tag_gps_date = currentExifDate();
                String tag_gps_time = currentExifTime();

                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, tag_lat);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, tag_lat_ref);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, tag_lng);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, tag_lng_ref);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, tag_alt);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, tag_alt_ref);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, tag_gps_date);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, tag_gps_time);
            }

            // The capture time is written on every call and formatted in the device's default time
            // zone, while the GPS stamps above use UTC.
            exifInterface.setAttribute(ExifInterface.TAG_DATETIME, formatExifDateTime(datetime));
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only the capture time, leaving any GPS tags as they are.
     */
    public static void saveExifInfoToFile(String filePath, long datetime) {
        try {

            ExifInterface exifInterface = new ExifInterface(filePath);

            exifInterface.setAttribute(ExifInterface.TAG_DATETIME, formatExifDateTime(datetime));
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one labelled line per tag, with "null" for a missing tag. If the file cannot be
     * opened, the builder is still empty and an empty string comes back.
     */
    public static String getExifInfoFromFile(String filePath) {
        StringBuilder builder = new StringBuilder();
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            String strLatitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String strLatitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String strLongitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String strLongitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            String strAltitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
            String strAltitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);

            String strGpsDate = exifInterface.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
            String strGpsTime = exifInterface.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
            String strDateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);

            builder.append("strLatitude :" + strLatitude + "  \n");
            builder.append("strLatitudeRef :" + strLatitudeRef + "  \n");
            builder.append("strLongitude :" + strLongitude + "  \n");
            builder.append("strLongitudeRef :" + strLongitudeRef + "  \n");
            builder.append("strAltitude :" + strAltitude + "  \n");
            builder.append("strAltitudeRef :" + strAltitudeRef + "  \n");

            builder.append("strGpsDate :" + strGpsDate + "  \n");
            builder.append("strGpsTime :" + strGpsTime + "  \n");
            builder.append("strDateTime :" + strDateTime + "  ");

        } catch (IOException e) {
            e.printStackTrace();
        }

        return builder.toString();
    }


    /**
     * 将时间戳转为字符串
     */
    private static String formatExifDateTime(long inputTime) {
        Date date = new Date(inputTime);
        long currentTime = System.currentTimeMillis();
        // Colon-separated date followed by the time, the layout EXIF uses for DateTime; no time
        // zone is set, so the device default applies.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        return formatter.format(date);
    }

    /**
     * 格式化当前日期
     */
    private static String currentExifDate() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd");
        // UTC, the zone that EXIF GPS date and time stamps use.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(date);
    }

    /**
     * 格式化当前时间
     */
    private static String currentExifTime() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(date);
    }

    /**
     * Formats a decimal value as "degrees/1,minutes/1,seconds/1"; minutes and seconds are unsigned.
     */
    private static String formatExifCoordinate(double exifCoordinate) {

        // Parts are truncated, not rounded: 22.5443 gives "22/1,32/1,39/1". The sign is dropped
        // from every part, so -0.5 gives "0/1,30/1,0/1", and the hemisphere comes from the ref tag.
        String degrees = String.valueOf((int) Math.abs(exifCoordinate));
        String minutes = String.valueOf((int) (exifCoordinate % 1 * 60));
        String seconds = String.valueOf((int) (((exifCoordinate % 1) * 60 % 1) * 60));
        // Java's % keeps the sign of the dividend, so for -22.5443 the minutes come out as "-32"
        // and the seconds as "-39"; the leading minus is cut here.
        return degrees + "/1" + "," + (minutes.charAt(0) == '-' ? minutes.substring(1) : minutes) + "/1" + "," + (seconds.charAt(0) == '-' ? seconds.substring(1) : seconds) + "/1";
    }
}
