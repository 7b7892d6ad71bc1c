/*
 * initUI binds the views and sends taps on the button to doSignup. doSignup checks both fields
 * against local patterns before any network call, hides the keyboard, swaps the button label for a
 * spinner and subscribes to one of two sign-up calls. On success it reads the token from whichever
 * result type came back, logs the user in, posts a settings refresh and returns the stack to
 * MainActivity. On either failure the button is restored and a toast explains the error.
 */
package com.melsatra.elecom.ui.account;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.melsatra.elecom.R;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;
import com.melsatra.elecom.api.apiresult.account.SignupResultData;
import com.melsatra.elecom.api.apiresult.account.SignupWithCloudResultData;
import com.melsatra.elecom.api.error.ErrorMsg;
import com.melsatra.elecom.api.packapi.AccountApi;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.app.Config;
import com.melsatra.elecom.event.RefreshSettingsEvent;
import com.melsatra.elecom.service.user.LoginUser;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.home.MainActivity;
import com.melsatra.elecom.ui.view.CircularProgress;
import com.melsatra.elecom.util.KeyboardUtils;
import com.melsatra.elecom.widget.AccountEditText;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * Sign-up: e-mail and password (the rules of sign-in and reset password), then
 * AccountApi.signupWithCloud or signup as Config.SIGNUP_CLOUD says; the new user is logged in and
 * the app goes back to the main screen.
 */
@LayoutId(R.layout.activity_signup)
public class SignupEntryActivity extends BaseActivity {

    /**
     * String.matches must cover the whole input: a word character, more local-part characters, @,
     * one or more domain labels each ending in a dot, then 2 to 14 letters.
     */
    private static final String EMAIL_RULE = "\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}";
    /**
     * 8 to 20 characters, each a letter, a digit or one of the listed ASCII symbols; a space or
     * any other character fails.
     */
    private static final String PASSWORD_RULE = "^[a-zA-Z0-9\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\_\\+\\`\\-\\=\\[\\]{\\}\\'\\\"\\:\\;\\<\\>\\?\\/\\\\,\\.\\|\\?]{8,20}$";

    private AccountEditText mEmailEditText;
    private AccountEditText mPasswordEditText;
    private Button mOkButton;
    private CircularProgress mPbRequesting;

    @Override
    protected void initUI() {
        mEmailEditText = ButterKnife.findById(this, R.id.emailEditText);
        mPasswordEditText = ButterKnife.findById(this, R.id.passwordEditText);
        mOkButton = ButterKnife.findById(this, R.id.okButton);
        mPbRequesting = ButterKnife.findById(this, R.id.pb_requesting);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSignup();
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void doSignup() {
        final String email = mEmailEditText.getText();
        String password = mPasswordEditText.getText();
        // A failed check only shows a toast and returns, so no request starts and the button stays
        // enabled.
        if (email.isEmpty() || !email.matches(EMAIL_RULE)) {
            toast(getString(R.string.email_error));
            return;
        }
        if (password.isEmpty() || !password.matches(PASSWORD_RULE)) {
            toast(getString(R.string.pwd_error));
            return;
        }
        KeyboardUtils.hideKeyboard(this);
        // Disables the button so a second tap can't start another request while this one runs.
        setRequesting(true);
        // Both calls feed the same subscriber; onApiSuccess tells their results apart by type.
        Observable request = Config.SIGNUP_CLOUD ? AccountApi.signupWithCloud(email, password)
                : AccountApi.signup(email, password);
        request.subscribe(new InstaApiSubscriber<BaseApiResultData>() {
            @Override
            public void onApiSuccess(BaseApiResultData data) {
                // Any result that isn't SignupWithCloudResultData is cast to SignupResultData, so
                // this relies on signup returning that type.
                String token = data instanceof SignupWithCloudResultData
                        ? ((SignupWithCloudResultData) data).userToken : ((SignupResultData) data).userToken;
                LoginUser.build(email, token);
                EventBus.getDefault().post(new RefreshSettingsEvent());
                activityStack.backToActivity(MainActivity.class);
            }

            @Override
            public void onApiError(InstaApiError e) {
                setRequesting(false);
                // Shows the server's error code with its message from ErrorMsg.
                toast(e.errorCode, ErrorMsg.get(e.errorCode));
            }

            @Override
            public void onPlainError(Throwable throwable) {
                setRequesting(false);
                // Failures that carry no API error get the generic network message.
                toast(-1000, getString(R.string.network_error));
            }
        });
    }

    private void setRequesting(boolean requesting) {
        mOkButton.setEnabled(!requesting);
        // Clears the label while the spinner shows and restores the sign-up text afterwards.
        mOkButton.setText(requesting ? "" : getString(R.string.signup));
        mPbRequesting.setVisibility(requesting ? View.VISIBLE : View.GONE);
    }
}
