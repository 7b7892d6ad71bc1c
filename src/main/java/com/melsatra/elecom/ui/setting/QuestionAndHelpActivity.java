/*
 * Extends the shared web page screen and chooses one of two modes from a boolean extra in
 * handleIntent, before passing the intent to the base class. In help mode the base class gets a
 * URL and does its normal web setup. In feedback mode the feedback form is shown and the base
 * initData is skipped. Sending posts a Feedback record built from the form, the app version and,
 * if there is camera info, its firmware and serial. Only after the server accepts it are log files
 * gathered from two folders on external storage and uploaded. Upload results arrive as EventBus
 * events and are matched by event id, so a cancelled or earlier attempt cannot change the dialog.
 */
package com.melsatra.elecom.ui.setting;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melsatra.elecom.R;
import com.melsatra.elecom.api.error.ErrorMsg;
import com.melsatra.elecom.api.packapi.CustomerApi;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.camera.AirCameraInfo;
import com.melsatra.elecom.event.AirUploadLogResultEvent;
import com.melsatra.elecom.model.Feedback;
import com.melsatra.elecom.service.AirNetworkManager;
import com.melsatra.elecom.service.meta.WebPageKey;
import com.melsatra.elecom.service.meta.WebPageManager;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.common.WebPageActivity;
import com.melsatra.elecom.ui.view.dialog.AirUploadLogDialog;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.Applicationkit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * With the extra isQuestionAndHelpActivity true (the capture screen's help) this is the
 * questions-and-help web page (WebPageKey.question_and_help) in the in-app web view. Without it
 * (the settings row) it is the feedback form: an e-mail and a description sent to the server,
 * then the app's log files uploaded under AirUploadLogDialog.
 */
@LayoutId(R.layout.activity_question_and_help)
public class QuestionAndHelpActivity extends WebPageActivity {

    private boolean mIsHelp;
    private EditText mEmailEditText;
    private EditText mDescriptionEditText;
    private AirUploadLogDialog mUploadLogDialog;
    /**
     * The file list is kept so that a retry from the dialog uploads the same files without
     * searching again.
     */
    private File[] mLogFiles;
    /**
     * The id of the upload whose result the dialog is waiting for. It is reset to 0 on cancel, and
     * onAirUploadLogResultEvent acts only on results whose id equals it.
     */
    private int mUploadLogEventId;

    @Override
    protected void handleIntent(Intent intent) {
        mIsHelp = intent.getBooleanExtra("isQuestionAndHelpActivity", false);
        // The title is set in both modes, and it is written into the intent before
        // super.handleIntent so the base class receives it.
        intent.putExtra("title", getString(R.string.setting_question_and_feedback));
        if (mIsHelp) {
            // Only help mode gets a url extra here.
            intent.putExtra("url", WebPageManager.getInstance().getWebPage(WebPageKey.question_and_help));
        }
        super.handleIntent(intent);
    }

    @Override
    protected void initUI() {
        super.initUI();
        if (mIsHelp) {
            // In help mode the form stays hidden and the send listener is never attached, so the
            // form fields are left unset and are never read.
            return;
        }
        findViewById(R.id.feedback_form).setVisibility(View.VISIBLE);
        mEmailEditText = findViewById(R.id.feedback_email);
        mDescriptionEditText = findViewById(R.id.feedback_description);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    @Override
    protected void initData() {
        // The base initData runs only in help mode; the feedback form has nothing of the base
        // class's to load.
        if (mIsHelp) {
            super.initData();
        }
    }

    private void sendFeedback() {
        String description = mDescriptionEditText.getText().toString().trim();
        // An empty description stops here with a toast. The e-mail may be empty and is sent as it
        // is.
        if (TextUtils.isEmpty(description)) {
            toast(getString(R.string.feedback_description_empty));
            return;
        }
        Feedback feedback = new Feedback();
        feedback.source = "air";
        feedback.app_version = Applicationkit.getVersion(this);
        AirCameraInfo cameraInfo = AirCamera.getInstance().getCameraInfo();
        // Without camera info, the firmware and serial stay unset and the feedback is still sent.
        if (cameraInfo != null) {
            feedback.firmware_version = cameraInfo.mFirmwareVersionName;
            feedback.serial = cameraInfo.mSerial;
        }
        feedback.email = mEmailEditText.getText().toString().trim();
        feedback.description = description;
        CustomerApi.feedback(feedback).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Server errors show their own code and message, and any other failure shows the
                // network error; in both cases no logs are uploaded.
                if (e instanceof InstaApiError) {
                    toast(((InstaApiError) e).errorCode, ErrorMsg.get(((InstaApiError) e).errorCode));
                } else {
                    toast(getString(R.string.network_error));
                }
            }

            @Override
            public void onNext(Object data) {
                // Logs are uploaded only after the feedback itself has been accepted.
                uploadLogs();
            }
        });
    }

    /**
     * The crash logs and the app's own log (AirApplication), each folder's files.
     */
    private File[] findLogFiles() {
        List<File> logs = new ArrayList<>();
        for (String dir : new String[]{AppConstants.Constants.DIR_MAIN_CRASHLOG, AppConstants.Constants.DIR_MAIN_CRASHLOG_INSTALOG}) {
            // listFiles returns null when the folder is missing or unreadable, and such a folder
            // is skipped. The isFile check skips subfolders, so only files directly inside each
            // folder are collected.
            File[] files = new File(Environment.getExternalStorageDirectory(), dir).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.isFile()) {
                    logs.add(file);
                }
            }
        }
        return logs.toArray(new File[logs.size()]);
    }

    private void uploadLogs() {
        mLogFiles = findLogFiles();
        // uploadLogs needs at least one file
        if (mLogFiles.length == 0) {
            // With nothing to upload the feedback is already complete, so success is shown
            // straight away and no dialog opens.
            toast(getString(R.string.feedback_sent));
            return;
        }
        mUploadLogDialog = new AirUploadLogDialog();
        // After a failure, confirm works as a retry: it switches the dialog back to uploading and
        // starts a new attempt with a new event id.
        mUploadLogDialog.setAirUploadLogDialogButtonClickListener(new AirUploadLogDialog.AirUploadLogDialogButtonClickListener() {
            @Override
            public void onConfirmClicked() {
                mUploadLogDialog.setStatus(AirUploadLogDialog.Status.UPLOADING);
                startUploadLogs();
            }

            @Override
            public void onCancelClicked() {
                // The upload runs on; its result no longer matches and is dropped
                mUploadLogEventId = 0;
                mUploadLogDialog.dismiss();
            }
        });
        mUploadLogDialog.show(getSupportFragmentManager(), "upload_log");
        // The first upload starts as soon as the dialog is shown, without waiting for confirm.
        startUploadLogs();
    }

    private void startUploadLogs() {
        // Each attempt takes a new id, so a late result from an earlier attempt can be told apart
        // and ignored.
        mUploadLogEventId = AirApplication.getInstance().getEventId();
        AirNetworkManager.getInstance().uploadLogs(mUploadLogEventId, mLogFiles);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirUploadLogResultEvent(AirUploadLogResultEvent event) {
        // Results with any other id are dropped, including those of a cancelled or replaced
        // attempt.
        if (event.getEventId() != mUploadLogEventId) {
            return;
        }
        if (event.getErrorCode() == 0) {
            mUploadLogDialog.dismiss();
            toast(getString(R.string.feedback_sent));
        } else {
            // The dialog stays open in the failure state with the numeric code, and its confirm
            // button can retry.
            mUploadLogDialog.setErrorInfo(String.valueOf(event.getErrorCode()));
            mUploadLogDialog.setStatus(AirUploadLogDialog.Status.UPLOAD_FAIL);
        }
    }
}
