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
    private String mConfirmText;
    private String mCancelText;
    private int mIconRes;
    private StitchStateDialogListener mListener;

    public void setStitchUI(String message, String confirmText, String cancelText, int iconRes, boolean inProgress) {
        mMessage = message;
        mConfirmText = confirmText;
        mCancelText = cancelText;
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
        mConfirm.setText(mConfirmText);
        if (mCancelText != null) {
            mCancel.setText(mCancelText);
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
