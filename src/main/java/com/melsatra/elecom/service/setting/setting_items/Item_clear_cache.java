/*
 * Cache row: getValueText walks both cache directories and sums their file sizes into a short
 * readable size. doAction deletes the children of each directory, then posts a refresh so the row
 * shows the new size.
 */
package com.melsatra.elecom.service.setting.setting_items;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.Toast;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.ui.setting.SettingFragment;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.FileKit;

import java.io.File;

/**
 * Shows the size of the app's caches (the app cache dir and <ext>/OMNIShotMini/cache) and clears
 * them on tap.
 */
public class Item_clear_cache extends SettingItem {

    public Item_clear_cache() {
        primaryTextResId = R.string.setting_clear_cache;
    }

    /**
     * The array is built again on each call. The second entry is a path relative to the external
     * storage root.
     */
    private static File[] cacheDirs() {
        Context context = AirApplication.getInstance();
        return new File[]{context.getCacheDir(),
                new File(Environment.getExternalStorageDirectory(), AppConstants.Constants.DIR_MAIN_CACHE)};
    }

    @Override
    public String getValueText() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        return Formatter.formatShortFileSize(AirApplication.getInstance(), size);
    }

    /**
     * Sums recursively: a missing file counts as 0, a file as its length, and a directory as the
     * sum of its children. listFiles returns null for a directory it cannot read, and that
     * directory counts as 0.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }

    @Override
    public void doAction(SettingFragment fragment) {
        // Only the contents are deleted, so both directories remain. A directory that is missing
        // or unreadable gives null and is skipped.
        for (File dir : cacheDirs()) {
            File[] children = dir.listFiles();
            if (children == null) continue;
            for (File child : children) {
                FileKit.deleteFile(child.getAbsolutePath());
            }
        }
        Toast.makeText(fragment.getActivity(), R.string.setting_cache_cleared, Toast.LENGTH_SHORT).show();
        // The refresh makes getValueText work out the size again after the delete.
        refresh();
    }
}
