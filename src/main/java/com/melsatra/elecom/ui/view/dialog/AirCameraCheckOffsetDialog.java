/*
 * Camera-check dialog for a missing lens offset; its confirm button leads to StitchActivity.
 */
package com.melsatra.elecom.ui.view.dialog;

import android.content.Intent;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.setting.StitchActivity;

/**
 * The camera has no lens offset; calibrate opens the stitch calibration, which writes one.
 */
public class AirCameraCheckOffsetDialog extends AirCameraCheckBaseDialog {

    @Override
    protected int getTitleRes() {
        return R.string.camera_check_offset_title;
    }

    @Override
    protected int getDescriptionRes() {
        return R.string.camera_check_offset_desc;
    }

    @Override
    protected int getConfirmRes() {
        return R.string.camera_check_calibrate;
    }

    @Override
    protected void onConfirm() {
        // onConfirm runs after the dialog has been dismissed, when the fragment may already be
        // detached; with no activity the click does nothing.
        if (getActivity() != null) {
            getActivity().startActivity(new Intent(getActivity(), StitchActivity.class));
        }
    }
}
