/*
 * Checks whether a firmware release name fits the expected pattern; AirCameraInfo uses it to
 * choose between release name and build date.
 */
package com.melsatra.elecom.camera;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirmwareVersionValidator {
    public static boolean isValid(String firmwareVersion) {
        // e.g. "m5.3_33_PCBv5.7"
        Pattern pattern = Pattern.compile("^(a|A|m|M)\\d\\.\\d+_\\d+_PCBv\\d\\.\\d+$");
        Matcher matcher = pattern.matcher(firmwareVersion);
        return matcher.matches();
    }
}
