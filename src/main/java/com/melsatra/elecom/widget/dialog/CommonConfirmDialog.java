/*
 * A BaseDialog whose title, text, icon, button labels and listener are stored by setters before
 * show and applied in bindViews. Confirm and cancel reach the listener, if one is set, after the
 * dialog has already been dismissed. The "click here" line, when enabled, opens a WebPageActivity
 * on the service agreement address from WebPageManager and leaves the dialog open.
 */
package com.melsatra.elecom.widget.dialog;

import android.content.Intent;
import android.view.View;

import com.melsatra.elecom.service.meta.WebPageKey;
import com.melsatra.elecom.service.meta.WebPageManager;
import com.melsatra.elecom.ui.common.WebPageActivity;

/**
 * A question with a confirm and a cancel button. The optional "click here" line opens the service
 * agreement page.
 */
public class CommonConfirmDialog extends BaseDialog {

    public interface CommonConfirmDialogListener {
        void onCommonConfirmDialogConfirm();

        void onCommonConfirmDialogCancel();
    }

    private String mTitleText;
    private String mDescText;
    private String mOkText;
    private String mCancelText;
    private int mIconRes;
    private boolean mClickHereVisible;
    private CommonConfirmDialogListener mListener;

    public void configureDialog(String title, String desc) {
        // Passes no custom labels and icon 0, so the layout's button texts stay and the icon is
        // hidden.
        configureDialog(title, desc, null, null, 0);
    }

    public void configureDialog(String title, String desc, String ok, String cancel, int iconRes) {
        mTitleText = title;
        mDescText = desc;
        mOkText = ok;
        mCancelText = cancel;
        mIconRes = iconRes;
    }

    public void setCommonConfirmDialogListener(CommonConfirmDialogListener listener) {
        mListener = listener;
    }

    public void setClickHereTvVisible(boolean visible) {
        mClickHereVisible = visible;
    }

    @Override
    protected void bindViews() {
        showIcon(mIconRes);
        setText(mTitle, mTitleText);
        setText(mDesc, mDescText);
        // A null label keeps the button text from the layout.
        if (mOkText != null) mConfirm.setText(mOkText);
        if (mCancelText != null) mCancel.setText(mCancelText);
        mClickHere.setVisibility(mClickHereVisible ? View.VISIBLE : View.GONE);
        mClickHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebPageActivity.class);
                // The web page reuses this dialog's title as its own.
                intent.putExtra("title", mTitleText);
                intent.putExtra("url", WebPageManager.getInstance().getWebPage(WebPageKey.service_agreement));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onConfirmClicked() {
        if (mListener != null) mListener.onCommonConfirmDialogConfirm();
    }

    @Override
    protected void onCancelClicked() {
        if (mListener != null) mListener.onCommonConfirmDialogCancel();
    }
}
