/*
 * Gathers app-wide helpers that reach the application through context(): the storage root and its
 * free space, device values, text formats for counts, dates and durations, export file names, a
 * firmware check, flattening of the daily feed, and the style and beauty filter lists. Several
 * helpers build on FileKit: the extension checks pick the metadata source type, and is3KMp4 chains
 * an extension check with a metadata read. Persistent values go through AppValue, as the storage
 * setting and the device id show.
 */
package com.melsatra.elecom.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.camera.AirCameraInfo;
import com.melsatra.elecom.model.Recommend.DailyRecommend;
import com.melsatra.elecom.model.Recommend.DailyRecommendItem;
import com.melsatra.elecom.model.Recommend.DailyRecommendPairItem;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilter;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilterHefe;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilterHudsun;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilterInkwell;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilterOriginal;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilterRise;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilterSierra;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilterSketch;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilterSutro;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilterWalden;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilterXproii;
import com.melsatra.elecom.service.meta.upgrade.FirmwareVersionComparator;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.insta360.arutils.metadata.ARMetadata;
import com.melsatra.insta360.arutils.metadata.ARMetadataRetriever;
import com.melsatra.insta360.arutils.source.SOURCE_TYPE;

import org.rajawali3d.math.Matrix4;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class SystemUtils {

    /**
     * Every helper that needs a Context uses the application instance, so none of them holds on to
     * an activity.
     */
    private static Context context() {
        return AirApplication.getInstance();
    }

    // ---- storage

    /**
     * True when the phone's own shared storage is not a removable card.
     */
    public static boolean isDefaultSystemStorageInternal() {
        // Without an argument this asks about the primary shared storage volume only.
        return !Environment.isExternalStorageRemovable();
    }

    /**
     * The root chosen under SETTING_STORAGE_LOCATION: the phone storage, or the removable card
     * when "EXTERNAL_STORAGE" is chosen and one is mounted.
     */
    public static String getCurrentStoragePath() {
        if ("EXTERNAL_STORAGE".equals(AppValue.get(AppValue.KEY.SETTING_STORAGE_LOCATION))) {
            // One app folder for each storage volume, the primary first; an entry can be null for
            // a volume that is not available.
            File[] dirs = context().getExternalFilesDirs(null);
            for (int i = 0; i < dirs.length; i++) {
                File dir = dirs[i];
                // before API 21 the card is the second folder
                boolean removable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? dir != null && Environment.isExternalStorageRemovable(dir) : i > 0 && dir != null;
                // The first removable volume found wins.
                if (removable) {
                    String path = dir.getAbsolutePath();
                    // The app-specific tail is cut off: "/storage/card/Android/data/pkg/files"
                    // becomes "/storage/card". When "/Android/" is absent or starts the path, the
                    // full path is kept.
                    int android = path.indexOf("/Android/");
                    return android > 0 ? path.substring(0, android) : path;
                }
            }
        }
        // Reached when the setting is another value or unset, and also when no removable card was
        // found.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static long getCurrentStorageAvailableSize() {
        File root = new File(getCurrentStoragePath());
        // A missing root counts as no free space instead of being passed to StatFs.
        if (!root.exists()) return 0;
        StatFs statFs = new StatFs(root.getAbsolutePath());
        return statFs.getAvailableBytes();
    }

    public static void fullDelete(File file) {
        if (file == null) return;
        // Null is ignored; otherwise the whole folder tree is removed through FileKit.
        FileKit.deleteFile(file.getAbsolutePath());
    }

    public static void mediaCenterScanFile(String path) {
        // This broadcast asks the media scanner to index this one file so that galleries can list
        // it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        context().sendBroadcast(intent);
    }

    // ---- device

    /**
     * An id for this installation, made once and kept in the app values.
     */
    public static String getCustomizedDeviceID() {
        String id = AppValue.get("CUSTOMIZED_DEVICE_ID");
        // Created only when AppValue holds nothing under this key: a random UUID with its four
        // dashes removed, which leaves 32 hex characters.
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            AppValue.set("CUSTOMIZED_DEVICE_ID", id);
        }
        return id;
    }

    public static boolean isSettingAutoRotateON() {
        // The default 0 makes a missing setting count as off.
        return Settings.System.getInt(context().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * {width, height} in pixels.
     */
    public static int[] getScreenSize() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getStatusBarHeight() {
        Resources res = context().getResources();
        // The system dimension is looked up by name; when the platform has none, id is 0 and the
        // height returned is 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(float dp) {
        return DensityKit.dip2px(context(), dp);
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Opens the maker's web site (no separate shop address is known) in a browser.
     */
    public static void openPurchaseLink(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.Constants.CONTACT_WEBSITE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---- text

    /**
     * Counts over 9999 as "1.2w" (ten-thousands), smaller ones as they are.
     */
    public static String getLikeCountFormatted(int count) {
        // Example: 9999 gives "9999", 12345 gives 1.2345 and "1.2w", and 99999 gives 9.9999, which
        // rounds to "10.0w". Locale.US keeps the decimal point a dot.
        if (count < 10000) return String.valueOf(count);
        return String.format(Locale.US, "%.1fw", count / 10000f);
    }

    /**
     * The day before the given "yyyy-MM-dd" date, or today when none is given.
     */
    public static String getNextDate(String date) {
        // Locale.US keeps the digits ASCII whatever the device language is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        if (date != null) {
            try {
                // Calendar handles month and year boundaries, so the first day of a month gives
                // the last day of the month before. When parse throws, the subtraction is skipped
                // and today is returned.
                c.setTime(format.parse(date));
                c.add(Calendar.DAY_OF_YEAR, -1);
            } catch (ParseException e) {
                // unparsable: start from today
            }
        }
        return format.format(c.getTime());
    }

    /**
     * "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String getTimeStringByTimeMilli(long millis) {
        // Negative input counts as 0 and the milliseconds are dropped. Example: 3725000 gives 3725
        // s, so h 1, m 2, s 5 and "1:02:05"; 65000 gives "01:05".
        long total = Math.max(0, millis) / 1000;
        long h = total / 3600;
        long m = (total % 3600) / 60;
        long s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String getVideoPlayedTimeText(long position, long duration) {
        return getTimeStringByTimeMilli(position) + "/" + getTimeStringByTimeMilli(duration);
    }

    // ---- files

    public static boolean isJpeg(String path) {
        String ext = FileKit.getFileExtension(path);
        return "jpg".equals(ext) || "jpeg".equals(ext);
    }

    /**
     * getFileExtension lower-cases the extension, so "IMG.JPG" and "A.INSP" both match.
     */
    public static boolean isJpegOrInsp(String path) {
        return isJpeg(path) || "insp".equals(FileKit.getFileExtension(path));
    }

    /**
     * Metadata of a local photo or video (chosen by its extension).
     */
    public static ARMetadata getARMetadata(String path) {
        // Any other extension, an unknown one included, goes to the retriever as video.
        SOURCE_TYPE type = isJpegOrInsp(path) ? SOURCE_TYPE.IMAGE : SOURCE_TYPE.VIDEO;
        return ARMetadataRetriever.getInstance().getARMetadata(path, type);
    }

    /**
     * The export file name of a work with these share parameters: the MD5 of the source file
     * (path, size, date) and the view (matrix, fov, distance), so equal parameters give the same
     * name. -1 stands for "not set".
     */
    public static String getFileNameMd5(ShareParams params, Matrix4 matrix, double fov, double distance) {
        // The File is used only for size and modification time, and both are 0 when the file does
        // not exist.
        File file = new File(params.mFilePath);
        StringBuilder sb = new StringBuilder();
        // Size and modification time are part of the key, so editing the file in place gives a new
        // name.
        sb.append(params.mFilePath).append('|').append(file.length()).append('|').append(file.lastModified())
                .append('|').append(params.mShareType).append('|').append(params.mTemplateAnimationType);
        if (matrix != null) {
            // A null matrix adds nothing here, so a call without a matrix never gives the same
            // name as one with a matrix.
            sb.append('|').append(Arrays.toString(matrix.getDoubleValues()));
        }
        // The doubles are written in full, for example -1 as "-1.0", so any change in fov or
        // distance changes the name.
        sb.append('|').append(fov).append('|').append(distance);
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest(sb.toString().getBytes("UTF-8"))) {
                // The mask turns the signed byte into 0..255, for example -1 into "ff"; 16 digest
                // bytes give 32 hex digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // The fallback is the decimal hashCode of the same key, possibly with a minus sign;
            // equal parameters still give an equal name.
            return String.valueOf(sb.toString().hashCode());
        }
    }

    // ---- camera

    /**
     * True when a camera is connected whose firmware is later than the given version.
     */
    public static boolean isFirmwareLaterThan(String version) {
        AirCamera camera = AirCamera.getInstance();
        // When no camera is connected, it is not ready or it has no info, the result is false and
        // no comparison is made.
        if (camera == null || !camera.isReady() || camera.getCameraInfo() == null) return false;
        AirCameraInfo info = camera.getCameraInfo();
        if (info.mFirmwareVersionName == null || version == null) return false;
        // Only a result above 0 counts, so a version the comparator ranks equal gives false.
        return new FirmwareVersionComparator().compare(info.mFirmwareVersionName, version) > 0;
    }

    // ---- daily feed

    /**
     * All items of the days, in display order.
     */
    public static List<DailyRecommendItem> getDailyRecommendItems(List<DailyRecommend> days) {
        List<DailyRecommendItem> items = new ArrayList<>();
        if (days == null) return items;
        // A null list gives an empty list. The order is the days in list order, then each day's
        // pairs, then each pair's items.
        for (DailyRecommend day : days) {
            for (DailyRecommendPairItem pair : day.getPairItems()) {
                items.addAll(pair.getItems());
            }
        }
        return items;
    }

    // ---- filters

    /**
     * The camera style filters, most recently used first (Original always first).
     */
    public static List<StyleFilter> getSupportedStyleFilterList() {
        List<StyleFilter> list = new ArrayList<StyleFilter>(Arrays.asList(
                StyleFilterHefe.getInstance(), StyleFilterHudsun.getInstance(), StyleFilterInkwell.getInstance(),
                StyleFilterRise.getInstance(), StyleFilterSierra.getInstance(), StyleFilterSketch.getInstance(),
                StyleFilterSutro.getInstance(), StyleFilterWalden.getInstance(), StyleFilterXproii.getInstance()));
        // The nine filters are sorted by StyleFilter's own compareTo before Original is put in
        // front, so Original's place never depends on that ordering. The list is built new on
        // every call.
        Collections.sort(list);
        list.add(0, StyleFilterOriginal.getInstance());
        return list;
    }

    public static void setStyleFilterLastestUsed(StyleFilter styleFilter) {
        styleFilter.setLastUsedTime(System.currentTimeMillis());
    }

    /**
     * An mp4 recorded at 3K (3008 wide, CaptureResolution.CAPTURE_3K).
     */
    public static boolean is3KMp4(String path) {
        // The && stops early, so metadata is read only for mp4 files; any width of 3008 or more
        // counts.
        return "mp4".equals(FileKit.getFileExtension(path)) && getARMetadata(path).getWidth() >= 3008;
    }

    /**
     * Beauty levels 0 (off) to 5.
     */
    public static List<Integer> getSupportedBeautyFilterLevelList() {
        // A new list on each call, so callers may change it.
        return new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5));
    }
}
