/*
 * Collects small checks and conversions: whether a package is installed, whether the active
 * network is connected and of which kind, blank-string tests, quaternion to Euler angles, a
 * streamed MD5 of a file, and saving a preview frame as JPEG. The three network checks share
 * activeNetwork and differ only in the connection type they require.
 */
package com.melsatra.elecom.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.rajawali3d.math.Quaternion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    public static boolean isPackageAvailable(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // reaching this line means it is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service or the active network is missing, and all three network checks
        // then give false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiNetWorkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network of another type, such as ethernet, counts for neither the wifi check
        // nor the mobile check, though isNetWorkAvailable still gives true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetWorkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isEmpty(String s) {
        // Because of trim, a whitespace-only string such as "  " counts as empty.
        return s == null || s.trim().isEmpty();
    }

    /**
     * Rotation about x, y and z in degrees (x-y-z order) of a unit quaternion.
     */
    public static double[] getEulersFromQuaternion(Quaternion q) {
        double sinrCosp = 2 * (q.w * q.x + q.y * q.z);
        double cosrCosp = 1 - 2 * (q.x * q.x + q.y * q.y);
        double x = Math.atan2(sinrCosp, cosrCosp);
        double sinp = 2 * (q.w * q.y - q.z * q.x);
        // Rounding can push |sinp| to 1 or past it, where asin would give NaN, so the angle is
        // clamped to ±90°. The identity quaternion (w 1) gives 0, 0, 0.
        double y = Math.abs(sinp) >= 1 ? Math.copySign(Math.PI / 2, sinp) : Math.asin(sinp);
        double sinyCosp = 2 * (q.w * q.z + q.x * q.y);
        double cosyCosp = 1 - 2 * (q.y * q.y + q.z * q.z);
        double z = Math.atan2(sinyCosp, cosyCosp);
        return new double[]{Math.toDegrees(x), Math.toDegrees(y), Math.toDegrees(z)};
    }

    /**
     * The MD5 of a file's bytes as 32 lower-case hex digits, or null when it cannot be read.
     */
    public static String getMD5(String path) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            try {
                byte[] buf = new byte[8192];
                int n;
                // The file is read 8 KB at a time, so large files are never held in memory whole.
                while ((n = in.read(buf)) > 0) {
                    md.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing or unreadable file gives null.
            return null;
        }
    }

    /**
     * Keeps the last preview frame as a JPEG (AppConstants DIR_MAIN_CACHE_CAPTURE_LASTFRAME).
     */
    public static void saveLastFrameBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) return;
        // The path is relative to the primary external storage root, not to the location chosen in
        // SystemUtils.getCurrentStoragePath.
        File file = new File(Environment.getExternalStorageDirectory(), AppConstants.Constants.DIR_MAIN_CACHE_CAPTURE_LASTFRAME);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // The frame overwrites the same file each time; compress does not recycle the
                // bitmap, so the caller still owns it.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
