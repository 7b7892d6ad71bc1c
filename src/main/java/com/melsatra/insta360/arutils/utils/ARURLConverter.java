package com.melsatra.insta360.arutils.utils;

import java.nio.charset.StandardCharsets;

public class ARURLConverter {

    /**
     * Percent-encodes (UTF-8) every character of a url that is not printable ASCII, spaces included,
     * and keeps the url's own separators: "http://a/b c.jpg" gives "http://a/b%20c.jpg".
     */
    public static String getURLEncoderString(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : str.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c > 0x20 && c < 0x7f) {
                sb.append((char) c);
            } else {
                sb.append('%').append(String.format("%02X", c));
            }
        }
        return sb.toString();
    }
}
