/*
 * Setters only store values in fields and return the dialog for chaining. bindViews then copies
 * them into the views inherited from BaseDialog, and the two button hooks forward clicks to an
 * optional listener. A resource id of 0 means not set.
 */
package com.melsatra.elecom.ui.view.dialog;

import android.view.View;

import com.melsatra.elecom.widget.dialog.BaseDialog;

/**
 * A confirm dialog set up through chained setters (string and image resource ids).
 */
public class AirConfirmDialog extends BaseDialog {

    public interface AirConfirmDialogButtonClickListener {
        void onConfirmClicked();

        void onCancelClicked();
    }

    private boolean mCloseVisible;
    private int mIconRes;
    private int mTitleRes;
    private int mDescriptionRes;
    /**
     * The description is capped at three lines unless setDescriptionMaxLine changes it; the cancel
     * button is likewise visible by default.
     */
    private int mDescriptionMaxLine = 3;
    private boolean mCheckBoxVisible;
    private boolean mCheckBoxChecked;
    private int mConfirmRes;
    private int mCancelRes;
    private boolean mCancelBtnVisible = true;
    private AirConfirmDialogButtonClickListener mListener;

    public AirConfirmDialog setCloseVisible(boolean visible) {
        mCloseVisible = visible;
        return this;
    }

    public AirConfirmDialog setIcon(int resId) {
        mIconRes = resId;
        return this;
    }

    public AirConfirmDialog setTitle(int resId) {
        mTitleRes = resId;
        return this;
    }

    public AirConfirmDialog setDescription(int resId) {
        mDescriptionRes = resId;
        return this;
    }

    public AirConfirmDialog setDescriptionMaxLine(int maxLine) {
        mDescriptionMaxLine = maxLine;
        return this;
    }

    public AirConfirmDialog setCheckBoxVisible(boolean visible) {
        mCheckBoxVisible = visible;
        return this;
    }

    public AirConfirmDialog setCheckBoxChecked(boolean checked) {
        mCheckBoxChecked = checked;
        return this;
    }

    public AirConfirmDialog setButtonConfirm(int resId) {
        mConfirmRes = resId;
        return this;
    }

    public AirConfirmDialog setButtonCancel(int resId) {
        mCancelRes = resId;
        return this;
    }

    public AirConfirmDialog setCancelBtnVisible(boolean visible) {
        mCancelBtnVisible = visible;
        return this;
    }

    public AirConfirmDialog setAirConfirmDialogButtonClickListener(AirConfirmDialogButtonClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void bindViews() {
        // The close control stays hidden unless setCloseVisible(true) was called.
        mClose.setVisibility(mCloseVisible ? View.VISIBLE : View.GONE);
        showIcon(mIconRes);
        // An unset title or description passes null to setText instead of calling getString with
        // id 0.
        setText(mTitle, mTitleRes != 0 ? getString(mTitleRes) : null);
        setText(mDesc, mDescriptionRes != 0 ? getString(mDescriptionRes) : null);
        mDesc.setMaxLines(mDescriptionMaxLine);
        // The checked state is applied even when the box is hidden.
        mCheckBox.setVisibility(mCheckBoxVisible ? View.VISIBLE : View.GONE);
        mCheckBox.setChecked(mCheckBoxChecked);
        // When no id is given, each button keeps the label it already has.
        if (mConfirmRes != 0) mConfirm.setText(mConfirmRes);
        if (mCancelRes != 0) mCancel.setText(mCancelRes);
        mCancel.setVisibility(mCancelBtnVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onConfirmClicked() {
        // Without a listener, a click reaches no one from this class.
        if (mListener != null) mListener.onConfirmClicked();
    }

    @Override
    protected void onCancelClicked() {
        if (mListener != null) mListener.onCancelClicked();
    }
}
