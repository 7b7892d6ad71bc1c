/*
 * Decides from a cached compatibility.json list of firmware version strings whether the camera's
 * current firmware is supported, and if not, whether the firmware or the app should be updated.
 * updateLocalCompatibility writes the list and clearLocalCompatibility deletes it. isCompatible
 * treats a missing or empty list as compatible, and getUncompatibleSituation reads the last entry
 * as the highest supported version.
 */
package com.melsatra.elecom.check.helper;

import com.alibaba.fastjson.JSONArray;
import com.melsatra.elecom.app.AppDirs;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.camera.FirmwareVersionValidator;
import com.melsatra.elecom.service.meta.upgrade.FirmwareVersionComparator;
import com.melsatra.elecom.util.FileKit;

import java.io.File;
import java.util.List;

/**
 * Check if compatible with current camera
 */

public class CompatibilityChecker {

    // Update Situation
    public static final int UPDATE_NONE = -1;
    public static final int UPDATE_FIRMWARE = 0;
    public static final int UPDATE_APP = 1;

    public static boolean isCompatible(AirCamera airCamera) {
        boolean compatible = true;
        // Stays true only if the list is non-empty and every entry checked passes validation; a
        // single invalid entry makes an unlisted version count as compatible.
        boolean all = false;
        String cur = airCamera.getCameraInfo().mFirmwareVersionName;
        File localFile = getLocalCompatibilityFile();
        if (localFile.exists()) {
            String jsonString = FileKit.readFileContent(localFile);
            JSONArray array = JSONArray.parseArray(jsonString);
            all = !array.isEmpty();
            for (int i = 0; i < array.size(); i++) {
                String ver = array.getString(i);
                all &= isValidFirmwareVersion(ver);
                // A match returns true at once, before later entries are validated. With list [A,
                // B] both valid: current B returns true at i=1 and current C gives false. With
                // list [A, bad] and current C, the result is true.
                if (ver.equals(cur)) {
                    return compatible;
                }
            }
        }
        if (all) {
            compatible = false;
        }
        return compatible;
    }

    /**
     * Expects the file to exist with at least one entry, which holds whenever isCompatible
     * returned false. Returns -1 (UPDATE_NONE) if the last entry fails validation. Otherwise a
     * compare result below 0 gives UPDATE_FIRMWARE (0), and 0 or above gives UPDATE_APP (1).
     */
    public static int getUncompatibleSituation(AirCamera airCamera) {
        String cur = airCamera.getCameraInfo().mFirmwareVersionName;
        File localFile = getLocalCompatibilityFile();
        String jsonString = FileKit.readFileContent(localFile);
        JSONArray array = JSONArray.parseArray(jsonString);
        String max = array.getString(array.size() - 1);
        FirmwareVersionComparator comparator = new FirmwareVersionComparator();
        int situation = -1;
        if (isValidFirmwareVersion(max)) {
            if (comparator.compare(cur, max) < 0) {
                situation = UPDATE_FIRMWARE;
            } else {
                situation = UPDATE_APP;
            }
        }
        return situation;
    }

    public static File getLocalCompatibilityFile() {
        return new File(AppDirs.localFirmwareCache(), "compatibility.json");
    }

    /**
     * set latest compatibilities
     */
    public static void updateLocalCompatibility(List<String> versions) {
        JSONArray array = new JSONArray();
        // Order is kept as given, which matters because getUncompatibleSituation takes the last
        // entry as the maximum.
        for (String version : versions) {
            array.add(version);
        }
        File file = getLocalCompatibilityFile();
        FileKit.writeFileContent(file, array.toJSONString());
    }

    /**
     * clear local firmware compatibilities
     */
    public static void clearLocalCompatibility() {
        File file = getLocalCompatibilityFile();
        file.delete();
    }

    private static boolean isValidFirmwareVersion(String version) {
        return FirmwareVersionValidator.isValid(version);
    }

}
