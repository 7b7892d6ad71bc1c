/*
 * Two ways the app can be launched.
 */
package com.melsatra.elecom.app;

public enum LaunchMode {
    directLaunch,
    usbLaunch
}
