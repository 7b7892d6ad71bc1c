package com.melsatra.elecom.images_selector.utilities;

/**
 * Provide {@link String} utility methods
 */
public class StringUtils {

    /**
     * Extract the last substring from a path
     *
     * @param path The path from which the last file segment will be extracted
     * @return The last path segment
     */
    public static String getLastPathSegment(String path) {

        if (path == null || path.length() == 0)
            return "";

        // split drops trailing empty strings, so "a/b/" gives "b", and "///" gives an empty array,
        // which the length check turns into "".
        String[] segments = path.split("/");
        int lastPathSegmentIndex = segments.length - 1;

        if (segments.length > 0) {
            return segments[lastPathSegmentIndex];
        }

        return "";
    }
}
