/*
 * A BaseDialog showing only a title, a message and the confirm button. Confirm reports to the
 * listener after dismissing, while the close view dismisses with no callback.
 */
package com.melsatra.elecom.widget.dialog;

import android.view.View;

/**
 * A message with a single confirm button.
 */
public class CommonTipDialog extends BaseDialog {

    public interface CommonTipListener {
        void onCommonTipDialogConfirm();
    }

    private String mTitleText;
    private String mDescText;
    private CommonTipListener mListener;

    public void configureDialog(String title, String desc) {
        mTitleText = title;
        mDescText = desc;
    }

    public void setCommonTipListener(CommonTipListener listener) {
        mListener = listener;
    }

    @Override
    protected void bindViews() {
        setText(mTitle, mTitleText);
        setText(mDesc, mDescText);
        // Hiding cancel leaves confirm and close as the only buttons.
        mCancel.setVisibility(View.GONE);
    }

    @Override
    protected void onConfirmClicked() {
        if (mListener != null) mListener.onCommonTipDialogConfirm();
    }
}
