package com.melsatra.elecom.ui.view.dialog;

import com.melsatra.elecom.R;
import com.melsatra.elecom.camera.AirCamera;

/**
 * The camera carries no activation record and the server did not activate it; retry asks the
 * server again.
 */
public class AirCameraCheckActivationDialog extends AirCameraCheckBaseDialog {

    @Override
    protected int getTitleRes() {
        return R.string.camera_check_activation_title;
    }

    @Override
    protected int getDescriptionRes() {
        return R.string.camera_check_activation_desc;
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
