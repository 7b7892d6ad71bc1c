package com.melsatra.elecom.ui.view.dialog;

import com.melsatra.elecom.R;
import com.melsatra.elecom.camera.AirCamera;

/**
 * The camera has no serial number and none could be fetched from the server; retry asks again.
 */
public class AirCameraCheckSerialDialog extends AirCameraCheckBaseDialog {

    @Override
    protected int getTitleRes() {
        return R.string.camera_check_serial_title;
    }

    @Override
    protected int getDescriptionRes() {
        return R.string.camera_check_serial_desc;
    }

    @Override
    protected int getConfirmRes() {
        return R.string.camera_check_retry;
    }

    @Override
    protected void onConfirm() {
        AirCamera.getInstance().retryCheck();
    }
}
