/*
 * Gathers app, device and camera details into public fields for a customer-service request, all
 * filled in the constructor from app-wide singletons and stored values.
 */
package com.melsatra.elecom.model;

import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.app.Singleton;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.util.Applicationkit;
import com.melsatra.elecom.util.SystemUtils;

public class CustomerServiceParam {

    public String source;
    public String app_version;
    public String firmware_version;
    public String current_serial;
    public String last_serial;
    public String equipment_code;

    public CustomerServiceParam() {
        AirApplication airApp = Singleton.get(AirApplication.class);
        source = "air";
        app_version = Applicationkit.getVersion(airApp);
        equipment_code = SystemUtils.getCustomizedDeviceID();
        AirCamera camera = AirCamera.getInstance();
        // Firmware version and current serial stay null unless the camera reports ready; the last
        // serial is read from stored app values either way.
        if (camera.isReady()) {
            firmware_version = camera.getCameraInfo().mFirmwareVersionName;
            current_serial = camera.getCameraInfo().mSerial;
        }
        last_serial = AppValue.get(AppValue.KEY.LAST_CAMERA_SERIAL);
    }
}
