/*
 * Declares a single no-argument callback with no result, so a lambda can implement it.
 */
package com.melsatra.insta360.arutils.utils;

public interface ACallback {
    void callback();
}
