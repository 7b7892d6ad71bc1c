/*
 * A BaseDialog filled from an icon, a title and a description stored by its setters before show;
 * an icon id of 0 hides the icon. Confirm and cancel each dismiss the dialog and then call the
 * matching FbUnbindDialogListener method, if one was set through setCommonConfirmDialogListener.
 */
package com.melsatra.elecom.widget.dialog;

/**
 * A confirm dialog with an icon, a title and a description (sign out, unbind, sample download).
 */
public class FbUnbindDialog extends BaseDialog {

    public interface FbUnbindDialogListener {
        void onfbUnbindConfirm();

        void onfbUnbindCancel();
    }

    private String mTitleText;
    private String mDescText;
    private int mIconRes;
    private FbUnbindDialogListener mListener;

    public void setTitle(String title) {
        mTitleText = title;
    }

    public void setTvTitleDesc(String desc) {
        mDescText = desc;
    }

    public void setIvIcon(int iconRes) {
        mIconRes = iconRes;
    }

    public void setCommonConfirmDialogListener(FbUnbindDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void bindViews() {
        showIcon(mIconRes);
        setText(mTitle, mTitleText);
        // Button texts are left as the layout has them.
        setText(mDesc, mDescText);
    }

    @Override
    protected void onConfirmClicked() {
        if (mListener != null) mListener.onfbUnbindConfirm();
    }

    @Override
    protected void onCancelClicked() {
        if (mListener != null) mListener.onfbUnbindCancel();
    }
}
