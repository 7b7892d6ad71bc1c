/*
 * Serial row that shows the camera's serial number, or the not-connected text when the camera or
 * its info is missing. Using the row does nothing.
 */
package com.melsatra.elecom.service.setting.about_items;

import com.melsatra.elecom.R;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.ui.setting.AboutActivity;
import com.melsatra.elecom.util.StrKit;

public class AboutItem_serial extends AboutItem {

    public AboutItem_serial() {
        id = 0;
        // Cleared here so that the inherited isHasAction and showHasAction both report this row as
        // not actionable.
        hasAction = false;
    }

    @Override
    public String getPrimaryText() {
        return StrKit.getString(R.string.serial_title);
    }

    @Override
    public String getValueText() {
        AirCamera airCamera = AirCamera.getInstance();
        if (airCamera == null) {
            return StrKit.getString(R.string.connet_left_text);
        } else {
            if (null != airCamera.getCameraInfo()) {
                return airCamera.getCameraInfo().mSerial;
            }
        }
        return StrKit.getString(R.string.connet_left_text);
    }

    @Override
    public void doAction(final AboutActivity activity) {
    }
}
