// Stand-in for the camera driver library's firmware version record (com.melsatra.minicamera), filled by MiniCamera.readFwVersion.
package com.melsatra.minicamera;

public class FwVersionInfo {
    public Long versionValue;
    public String releaseName;

    public FwVersionInfo() {
    }
}
