/*
 * Shows the progress of a log upload and, if it fails, an error title with retry and cancel
 * buttons. onCreateView inflates the layout, binds the views, routes both button clicks to an
 * optional listener, and renders the UPLOADING state. The host then calls setStatus to switch
 * state, and updateUI redraws the views from mStatus and mErrorInfo. setErrorInfo has to come
 * before setStatus(UPLOAD_FAIL), because the failure title is built when updateUI runs.
 */
package com.melsatra.elecom.ui.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.util.StrKit;

public class AirUploadLogDialog extends AirBaseDialog {
    private LinearLayout mDialogContent;
    private ImageView mImageViewIcon;
    private TextView mTextViewTitle;
    private TextView mTextViewDescription;
    private ProgressBar mProgressBar;
    private Button mButtonConfirm;
    private Button mButtonCancel;

    private Status mStatus;
    private String mErrorInfo;
    private AirUploadLogDialogButtonClickListener mAirUploadLogDialogButtonClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get view
        mDialogContent = (LinearLayout) inflater.inflate(R.layout.dialog_upload_log, container, false);
        mImageViewIcon = mDialogContent.findViewById(R.id.dialog_upload_log_icon);
        mTextViewTitle = mDialogContent.findViewById(R.id.dialog_upload_log_title);
        mTextViewDescription = mDialogContent.findViewById(R.id.dialog_upload_log_description);
        mProgressBar = mDialogContent.findViewById(R.id.dialog_upload_log_progress);
        mButtonConfirm = mDialogContent.findViewById(R.id.dialog_upload_log_confirm);
        mButtonCancel = mDialogContent.findViewById(R.id.dialog_upload_log_cancel);
        // The confirm button is labelled retry, but it only reports the click to the listener; the
        // listener decides what a retry does.
        mButtonConfirm.setText(R.string.retry);
        mButtonCancel.setText(R.string.cancel);
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener has been set, clicks are ignored.
                if (mAirUploadLogDialogButtonClickListener != null) {
                    mAirUploadLogDialogButtonClickListener.onConfirmClicked();
                }
            }
        });
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAirUploadLogDialogButtonClickListener != null) {
                    mAirUploadLogDialogButtonClickListener.onCancelClicked();
                }
            }
        });

        // Init UI
        mStatus = Status.UPLOADING;
        // mStatus is reset to UPLOADING each time the view is created, so any status set before
        // this point is overwritten.
        updateUI();

        return mDialogContent;
    }

    /**
     * The value is only stored here. It appears in the failure title the next time updateUI runs
     * in UPLOAD_FAIL, and a null value shows as "(null)".
     */
    public void setErrorInfo(String errorInfo) {
        mErrorInfo = errorInfo;
    }

    /**
     * Redraws the views right away, so it may only be called after onCreateView has bound them.
     */
    public void setStatus(Status status) {
        mStatus = status;
        updateUI();
    }

    private void updateUI() {

        switch (mStatus) {
            case UPLOADING: {
                mImageViewIcon.setImageResource(R.mipmap.ic_com);
                mTextViewTitle.setText("");
                mTextViewDescription.setText(R.string.uploadlog_dialog_uploading);
                mProgressBar.setVisibility(View.VISIBLE);
                // The retry button is hidden while the upload runs. The cancel button stays
                // visible in both states.
                mButtonConfirm.setVisibility(View.GONE);
                break;
            }

            case UPLOAD_FAIL: {
                mImageViewIcon.setImageResource(R.mipmap.all_ic_error);
                // The title is the failure text followed by the error info in parentheses, so
                // errorInfo "timeout" ends the title with "(timeout)".
                mTextViewTitle.setText(
                        StrKit.getString(R.string.uploadlog_dialog_uploadfail) +
                                "(" + mErrorInfo + ")");
                mTextViewDescription.setText("");
                mProgressBar.setVisibility(View.GONE);
                mButtonConfirm.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    public void setAirUploadLogDialogButtonClickListener(AirUploadLogDialogButtonClickListener airUploadLogDialogButtonClickListener) {
        mAirUploadLogDialogButtonClickListener = airUploadLogDialogButtonClickListener;
    }

    public enum Status {UPLOADING, UPLOAD_FAIL}

    public interface AirUploadLogDialogButtonClickListener {
        void onConfirmClicked();
        void onCancelClicked();
    }
}
