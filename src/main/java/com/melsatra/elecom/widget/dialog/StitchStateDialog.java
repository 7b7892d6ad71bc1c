package com.melsatra.elecom.widget.dialog;

import android.view.View;

/**
 * State of the stitch calibration: a message with an icon, a first button (onCcdConfirm) and an
 * optional second one (onCCdCancel). While in progress it cannot be dismissed by Back.
 */
public class StitchStateDialog extends BaseDialog {

    public interface StitchStateDialogListener {
        void onCcdConfirm();

        void onCCdCancel();
    }

    private String mMessage;
    private String mButton1;
    private String mButton2;
    private int mIconRes;
    private StitchStateDialogListener mListener;

    public void setStitchUI(String message, String button1, String button2, int iconRes, boolean inProgress) {
        mMessage = message;
        mButton1 = button1;
        mButton2 = button2;
        mIconRes = iconRes;
        setCancelable(!inProgress);
    }

    public void setStitchStateDialogListener(StitchStateDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void bindViews() {
        showIcon(mIconRes);
        setText(mTitle, mMessage);
        setText(mDesc, null);
        mConfirm.setText(mButton1);
        if (mButton2 != null) {
            mCancel.setText(mButton2);
        } else {
            mCancel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onConfirmClicked() {
        if (mListener != null) mListener.onCcdConfirm();
    }

    @Override
    protected void onCancelClicked() {
        if (mListener != null) mListener.onCCdCancel();
    }
}
