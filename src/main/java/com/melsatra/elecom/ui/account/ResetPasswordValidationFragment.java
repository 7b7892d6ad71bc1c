/*
 * Runs the second step of a password reset: it shows where the captcha was sent, runs a resend
 * countdown on the send button and submits the new password and captcha to the reset endpoint.
 * setParent must be called before initUI, because the email always comes from the parent activity.
 * A CountDownThread ticks on a worker thread and posts each value to the UI thread, while
 * mProgress keeps the remaining seconds so saveResetInfo can store them and refreshCountDown can
 * resume from SettingPref. mRequesting, set while a submit is pending, stops edit events from
 * redrawing the confirm button.
 */
package com.melsatra.elecom.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melsatra.elecom.R;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.api.apiresult.account.ResetPasswordResultData;
import com.melsatra.elecom.api.apiresult.captcha.SendCaptchaResultData;
import com.melsatra.elecom.api.error.ErrorMsg;
import com.melsatra.elecom.api.packapi.AccountApi;
import com.melsatra.elecom.api.packapi.CaptchaApi;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.app.ActivityStack;
import com.melsatra.elecom.app.Singleton;
import com.melsatra.elecom.event.EdittextChangeEvent;
import com.melsatra.elecom.event.RefreshSettingsEvent;
import com.melsatra.elecom.service.user.LoginUser;
import com.melsatra.elecom.ui.base.BaseFragment;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.home.MainActivity;
import com.melsatra.elecom.ui.view.CircularProgress;
import com.melsatra.elecom.util.ClosableThread;
import com.melsatra.elecom.util.KeyboardUtils;
import com.melsatra.elecom.util.SettingPref;
import com.melsatra.elecom.widget.AccountEditText;
import com.melsatra.elecom.widget.dialog.CommonTipDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LayoutId(R.layout.fragment_reset_password_validation)
public class ResetPasswordValidationFragment extends BaseFragment implements CommonTipDialog.CommonTipListener {

    /**
     * Supplies the email for the tip, the captcha request and the reset call; it is null until
     * setParent runs.
     */
    private ResetPasswordActivity resetPasswordActivity;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownThread != null)
            countDownThread.close();
    }

    public void setParent(ResetPasswordActivity resetPasswordActivity) {
        this.resetPasswordActivity = resetPasswordActivity;
    }

    @Override
    protected void handleArguments(Bundle bundle) {

    }

    @Override
    protected void initUI() {
        refreshCountDown();
        refreshOkBtn();
    }

    public void refreshCountDown() {
        // Resumes a countdown stored by saveResetInfo; after clearResetInfo the stored value is
        // 60.
        int num = SettingPref.getCountDownNum(getActivity());
        tipTextView.setText(getString(R.string.send_verify_code_pre) + " " + resetPasswordActivity.getStoredEmail());
        startCountDown(num);
    }

    @Override
    protected void initData() {

    }

    public CountDownThread countDownThread;

    @Bind(R.id.tipTextView)
    TextView tipTextView;
    @Bind(R.id.passwordEditText)
    AccountEditText passwordEditText;
    @Bind(R.id.captchaEditText)
    AccountEditText captchaEditText;
    @Bind(R.id.sendButton)
    Button sendButton;
    @Bind(R.id.okButton)
    Button mOkButton;
    @Bind(R.id.pb_requesting)
    CircularProgress mPbRequesting;

    /**
     * Stays true from submit until an error callback; success leaves it true, since it navigates
     * back to MainActivity.
     */
    private boolean mRequesting;

    private void startCountDown(int num) {
        countDownThread = new CountDownThread(num);
        countDownThread.start();
    }

    @OnClick(R.id.sendButton)
    public void onSendButtonClick(View v) {
        CaptchaApi.send(resetPasswordActivity.getStoredEmail(), "forgetAccountPassword")
            .subscribe(new InstaApiSubscriber<SendCaptchaResultData>() {
                @Override
                public void onApiSuccess(SendCaptchaResultData result) {
                    // Views are null after onDestroyView, so a response arriving after the view is
                    // gone starts no countdown.
                    if (sendButton == null) return;
                    startCountDown(60);
                }

                @Override
                public void onApiError(InstaApiError e) {
                    toast(e.errorMsg);
                }
            });
    }

    @OnClick(R.id.okButton)
    public void onOkButtonClick(View v) {
        final String email = resetPasswordActivity.getStoredEmail();
        final String password = passwordEditText.getText();
        final String captcha = captchaEditText.getText();
        // When validation fails, it shows a toast and returns without a request, leaving the
        // button as it was.
        if (isEnableRequest(password, captcha)) {
            // The flag is set before the button goes busy, so onEditTextChangeEvent cannot restore
            // the idle button while the request runs.
            mRequesting = true;
            enableOkBtn(false);
            KeyboardUtils.hideKeyboard(getActivity());
            AccountApi.resetPassword(email, password, captcha)
                .subscribe(new InstaApiSubscriber<ResetPasswordResultData>() {
                    @Override
                    public void onApiSuccess(ResetPasswordResultData result) {
                        ARVAnalytics.count(getActivity(), AnalyticsEvent.USER_RESET_PWD_SUCCESS);
                        // Signs in with the token from the reset response, asks listeners to
                        // refresh settings, unwinds to MainActivity and wipes the stored countdown
                        // and email so the next reset starts fresh.
                        LoginUser.build(email, result.userToken);
                        EventBus.getDefault().post(new RefreshSettingsEvent());
                        ActivityStack activityStack = Singleton.get(ActivityStack.class);
                        activityStack.backToActivity(MainActivity.class);
                        clearResetInfo();
                    }

                    @Override
                    public void onApiError(InstaApiError e) {
                        Map<String, String> params = new HashMap<>();
                        params.put("error", e.getMessage());
                        ARVAnalytics.count(getActivity(), AnalyticsEvent.USER_RESET_PWD_FAILED, params);
                        toast(e.errorCode, ErrorMsg.get(e.errorCode));
                        mRequesting = false;
                        // The flag is reset before the view check, so edits are handled again even
                        // if the view has been unbound.
                        if (mOkButton == null) return;
                        enableOkBtn(true);
                    }

                    @Override
                    public void onPlainError(Throwable throwable) {
                        Map<String, String> params = new HashMap<>();
                        params.put("error", "NetError");
                        ARVAnalytics.count(getActivity(), AnalyticsEvent.USER_RESET_PWD_FAILED, params);
                        super.onPlainError(throwable);
                        mRequesting = false;
                        if (mOkButton == null) return;
                        enableOkBtn(true);
                        // Failures without an API error code are counted as NetError and shown
                        // under code -1000.
                        toast(-1000, getString(R.string.network_error));
                    }
                });
        }
    }

    private boolean isEnableRequest(String password, String captcha) {
        // The captcha is checked before the password, so only one toast appears. The password must
        // be 8 to 20 characters, all ASCII letters, digits or the listed punctuation: abc12345
        // passes, abc 1234 fails on the space, and abc1234 is too short.
        boolean isEnable = false;
        if (captcha.isEmpty()) {
            toast(getString(R.string.verify_code_null));
        } else if (password.isEmpty() || !password.matches("^[a-zA-Z0-9\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\_\\+\\`\\-\\=\\[\\]{\\}\\'\\\"\\:\\;\\<\\>\\?\\/\\\\,\\.\\|\\?]{8,20}$")) {
            toast(getString(R.string.pwd_error));
        } else {
            isEnable = true;
        }
        return isEnable;
    }

    @Override
    public void onCommonTipDialogConfirm() {
        ActivityStack activityStack = Singleton.get(ActivityStack.class);
        activityStack.backToActivity(MainActivity.class);
    }

    /**
     * Seconds left on the current countdown. The countdown thread writes it and saveResetInfo
     * reads it; it is set to 60 once a countdown ends.
     */
    private int mProgress;

    /**
     * total is fixed at 60 and index starts at 60 minus curIndex. With curIndex 60, the first
     * value shown is 59 and the last is 1, one second apart, and then the button is reset. A
     * curIndex of 1 or less skips the loop and resets the button at once. The inherited running
     * flag is tested before each tick and before the reset.
     */
    private class CountDownThread extends ClosableThread {

        int curIndex;

        public CountDownThread(int curIndex) {
            this.curIndex = curIndex;
        }

        // Ticks once per second from curIndex down to 1, then re-enables the send button
        @Override
        public void run() {
            int total = 60;
            int index = total - curIndex;
            while (running && ++index < total) {
                mProgress = total - index;
                setCountDownValue(total - index);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            if (running) {
                mProgress = 60;
                resetSendButton();
            }
        }
    }

    private void setCountDownValue(final int value) {
        // The countdown thread cannot touch views directly, so each value is posted to the UI
        // thread; the null check covers a view unbound in the meantime.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sendButton == null) return;
                sendButton.setText(String.valueOf(value));
                sendButton.setEnabled(false);
            }
        });
    }

    private void resetSendButton() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sendButton == null) return;
                sendButton.setText(R.string.send_verify_code);
                sendButton.setEnabled(true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound field, which the null checks in the callbacks and UI-thread runnables
        // depend on.
        ButterKnife.unbind(this);
    }

    private void enableOkBtn(boolean enable) {
        // The busy state shows a blank label, a visible spinner and the pressed background and
        // disables the button; the idle state restores the confirm label and enables it.
        if (!enable) {
            mOkButton.setText("");
            mPbRequesting.setVisibility(View.VISIBLE);
            mOkButton.setBackgroundResource(R.drawable.btn_shape_enable_press);
        } else {
            mOkButton.setText(getString(R.string.sure));
            mPbRequesting.setVisibility(View.GONE);
            mOkButton.setBackgroundResource(R.drawable.btn_shape_enable);
        }
        mOkButton.setEnabled(enable);
    }

    public void saveResetInfo() {
        // Stores the remaining seconds and the email so refreshCountDown can resume later, then
        // stops the thread.
        SettingPref.setCountDownNum(getActivity(), mProgress);
        SettingPref.setResetPwdEmail(getActivity(), resetPasswordActivity.getStoredEmail());
        if (countDownThread != null)
            countDownThread.close();
    }

    public void clearResetInfo() {
        SettingPref.setCountDownNum(getActivity(), 60);
        SettingPref.setResetPwdEmail(getActivity(), "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditTextChangeEvent(EdittextChangeEvent event) {
        // Runs on the main thread and is ignored while a reset request is pending, so the spinner
        // stays visible.
        if (!mRequesting)
            refreshOkBtn();
    }

    private void refreshOkBtn() {
        // Both fields only have to be non-empty to look enabled; the password format is checked on
        // click.
        if (!passwordEditText.getText().isEmpty() && !captchaEditText.getText().isEmpty()) {
            enableOkBtn(true);
        } else {
            disableOkBtnWithEmptyState();
        }
    }

    private void disableOkBtnWithEmptyState() {
        // Changes only the label, spinner and background; the button's enabled flag is not
        // touched.
        mOkButton.setText(getString(R.string.sure));
        mPbRequesting.setVisibility(View.GONE);
        mOkButton.setBackgroundResource(R.drawable.btn_shape_disable);
    }

}
