/*
 * Reads the camera's identity and firmware fields from a MiniCamera into a plain holder with
 * public fields. Each read is wrapped on its own, so a failed read leaves its fields null while
 * later reads still run. The AirCameraCheck classes read these fields and test them with
 * TextUtils.isEmpty.
 */
package com.melsatra.elecom.camera;

import com.melsatra.minicamera.FwVersionInfo;
import com.melsatra.minicamera.MiniCamera;

import java.io.IOException;

public class AirCameraInfo {
    public String mSerial;
    public String mUuid;
    public String mOffset;
    public String mActivationInfo;
    public String mFirmwareVersionName;
    public Long mFirmwareVersionCode;

    /**
     * The reads run in a fixed order: UUID, serial, offset, activation info, then firmware.
     */
    public static AirCameraInfo extractFromCamera(MiniCamera miniCamera) {
        AirCameraInfo airCameraInfo = new AirCameraInfo();
        try {
            airCameraInfo.mUuid = miniCamera.readUUID();
        } catch (IOException e) {
            airCameraInfo.mSerial = null;
        }
        try {
            airCameraInfo.mSerial = miniCamera.readCameraSerialInfo();
        } catch (IOException e) {
            airCameraInfo.mSerial = null;
        }
        try {
            airCameraInfo.mOffset = miniCamera.readCameraPanoOffset();
        } catch (IOException e) {
            airCameraInfo.mOffset = null;
        }
        try {
            airCameraInfo.mActivationInfo = miniCamera.readCameraActivationInfo();
        } catch (IOException e) {
            airCameraInfo.mActivationInfo = null;
        }
        try {
            // readFwVersion fills the passed object, and its versionValue and releaseName become
            // the code and the name.
            FwVersionInfo fwVersionInfo = new FwVersionInfo();
            miniCamera.readFwVersion(fwVersionInfo);
            airCameraInfo.mFirmwareVersionCode = fwVersionInfo.versionValue;
            String versionName = fwVersionInfo.releaseName;
            // A release name that fails the pattern is replaced by the firmware build date.
            if (!FirmwareVersionValidator.isValid(versionName)) {
                versionName = miniCamera.readFwBuildDate();
            }
            airCameraInfo.mFirmwareVersionName = versionName;
        } catch (IOException e) {
            airCameraInfo.mFirmwareVersionCode = null;
            airCameraInfo.mFirmwareVersionName = null;
        }
        return airCameraInfo;
    }
}
