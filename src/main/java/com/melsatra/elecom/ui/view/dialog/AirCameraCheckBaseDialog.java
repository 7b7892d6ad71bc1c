/*
 * Fills the shared dialog layout from the three string ids a subclass supplies and appends the
 * camera check's error and sub-error codes to the description. The confirm button closes the
 * dialog and then runs the subclass's onConfirm; cancel only closes it.
 */
package com.melsatra.elecom.ui.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.camera.AirCamera;

/**
 * Shown by BaseActivity when a step of the camera check fails: tells what failed (with the error
 * codes) and offers the step's way out through onConfirm.
 */
public abstract class AirCameraCheckBaseDialog extends AirBaseDialog {

    protected abstract int getTitleRes();

    protected abstract int getDescriptionRes();

    protected abstract int getConfirmRes();

    protected abstract void onConfirm();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        // The codes are read once, when the view is built, so the text keeps showing the failure
        // that opened the dialog.
        AirCamera camera = AirCamera.getInstance();
        ((TextView) view.findViewById(R.id.dialog_title)).setText(getTitleRes());
        ((TextView) view.findViewById(R.id.dialog_desc)).setText(getString(getDescriptionRes())
                + " (" + camera.getCameraCheckErrorCode() + "/" + camera.getCameraCheckSubErrorCode() + ")");
        Button confirm = view.findViewById(R.id.dialog_confirm);
        confirm.setText(getConfirmRes());
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss does not throw once the host's state is saved.
                // Dismissing first leaves onConfirm free to open another screen or restart the
                // check.
                dismissAllowingStateLoss();
                onConfirm();
            }
        });
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
