/*
 * Storage-location choice kept as a plain string under its AppValue key. Its only added logic
 * disables the removable-card option when no such volume is mounted.
 */
package com.melsatra.elecom.service.setting.selection_items;

import android.os.Environment;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.AppValue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Where new works are stored: SETTING_STORAGE_LOCATION = INTERNAL_STORAGE or EXTERNAL_STORAGE
 * (read by SystemUtils.getCurrentStoragePath). The card can be chosen only while one is mounted.
 */
public class SelectionItem_storage_location extends SelectionItem {

    private static final String KEY = AppValue.KEY.SETTING_STORAGE_LOCATION;

    private final List<Option> options = Arrays.asList(
            new Option(R.string.storage_internal, "INTERNAL_STORAGE"),
            new Option(R.string.storage_external, "EXTERNAL_STORAGE"));

    SelectionItem_storage_location() {
        titleResId = R.string.setting_storage_location;
    }

    @Override
    public List<Option> getOptions() {
        return options;
    }

    @Override
    protected String getSelectedValue() {
        // Returned exactly as stored. If it is neither option string, getSelectedText in the base
        // class returns null.
        return AppValue.get(KEY);
    }

    @Override
    protected void storeValue(String value) {
        AppValue.set(KEY, value);
    }

    @Override
    public boolean isEnabled(Option option) {
        // The internal option is always enabled; the external one is enabled only when
        // hasRemovableStorage finds a volume.
        return !"EXTERNAL_STORAGE".equals(option.value) || hasRemovableStorage();
    }

    private static boolean hasRemovableStorage() {
        // Checks every app-specific external directory, skipping null entries. A volume counts
        // only when it is removable and in the MEDIA_MOUNTED state, so a read-only or unmounted
        // card does not enable the option.
        for (File dir : AirApplication.getInstance().getExternalFilesDirs(null)) {
            if (dir != null && Environment.isExternalStorageRemovable(dir)
                    && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                return true;
            }
        }
        return false;
    }
}
