/*
 * Runs the sign-in screen. It fills in the last signed-in account and keeps the confirm button's
 * look in step with whether both fields are filled. On confirm it validates the email format and
 * calls the sign-in endpoint; on success it builds the logged-in user and closes. Links open the
 * reset-password and sign-up screens, each counted for analytics. The confirm button shows a
 * spinner while the request runs, and either error callback restores it.
 */
package com.melsatra.elecom.ui.account;

import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.melsatra.elecom.R;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.api.apiresult.account.SigninResultData;
import com.melsatra.elecom.api.error.ErrorMsg;
import com.melsatra.elecom.api.packapi.AccountApi;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.event.EdittextChangeEvent;
import com.melsatra.elecom.event.RefreshSettingsEvent;
import com.melsatra.elecom.service.user.LoginUser;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.view.CircularProgress;
import com.melsatra.elecom.util.KeyboardUtils;
import com.melsatra.elecom.widget.AccountEditText;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LayoutId(R.layout.activity_signin)
public class SigninActivity extends BaseActivity {

    @Override
    protected void initUI() {
        // Starts in the empty-state look before the saved account is filled in.
        disableOkBtnWithEmptyState();
        String lastLoginAccount = AppValue.get(AppValue.KEY.LOGIN_USER_ACCOUNT);
        accountEditText.setText(lastLoginAccount);
    }

    @Override
    protected void initData() {

    }

    @Bind(R.id.accountEditText)
    AccountEditText accountEditText;
    @Bind(R.id.passwordEditText)
    AccountEditText passwordEditText;

    @Bind(R.id.okButton)
    Button mOkButton;
    @Bind(R.id.pb_requesting)
    CircularProgress mPbRequesting;

    @OnClick(R.id.resetPasswordEntry)
    public void onClickResetPasswordEntry(View v) {
        ARVAnalytics.count(this, AnalyticsEvent.USER_CLICK_FORGET_PWD);
        quickStartActivity(ResetPasswordActivity.class);
    }

    @OnClick(R.id.signupEntry)
    public void onClickSignupEntry(View v) {
        ARVAnalytics.count(this, AnalyticsEvent.USER_CLICK_REGISTER);
        quickStartActivity(SignupEntryActivity.class);
    }

    @OnClick(R.id.okButton)
    public void doSignin(View v) {
        final String account = accountEditText.getText();
        String password = passwordEditText.getText();
        // Invalid input only shows a toast; no request is made and the button is not changed.
        if (isEnableRequest(account, password)) {
            KeyboardUtils.hideKeyboard(SigninActivity.this);
            AccountApi.signin(account, password)
                .subscribe(new InstaApiSubscriber<SigninResultData>() {
                    @Override
                    public void onApiSuccess(SigninResultData result) {
                        ARVAnalytics.count(SigninActivity.this, AnalyticsEvent.USER_LOGIN_SUCCESS);
                        // Stores the account with the returned token, asks listeners to refresh
                        // settings, then closes this screen.
                        LoginUser.build(account, result.userToken);
                        EventBus.getDefault().post(new RefreshSettingsEvent());
                        finish();
                    }

                    @Override
                    public void onApiError(InstaApiError e) {
                        Map<String, String> params = new HashMap<>();
                        params.put("error", e.getMessage());
                        ARVAnalytics.count(SigninActivity.this, AnalyticsEvent.USER_LOGIN_FAILED, params);
                        logger.i("zxz", e.errorMsg);
                        toast(e.errorCode, ErrorMsg.get(e.errorCode));
                        // Re-enables the button so the user can retry after the error toast.
                        enableOkBtn(true);
                    }

                    @Override
                    public void onPlainError(Throwable throwable) {
                        Map<String, String> params = new HashMap<>();
                        params.put("error", "NetError");
                        ARVAnalytics.count(SigninActivity.this, AnalyticsEvent.USER_LOGIN_FAILED, params);
                        logger.i("zxz", throwable);
                        enableOkBtn(true);
                        // Errors without an API code are counted as NetError and shown under code
                        // -1000.
                        toast(-1000, getString(R.string.network_error));
                    }
                });
            // The busy state is applied after the request has been started; the error callbacks
            // switch it back.
            enableOkBtn(false);
        }
    }

    /**
     * false gives a blank label, a visible spinner, the pressed background and a disabled button;
     * true restores the login label and enables the button.
     */
    private void enableOkBtn(boolean enable) {
        if (!enable) {
            mOkButton.setText("");
            mPbRequesting.setVisibility(View.VISIBLE);
            mOkButton.setBackgroundResource(R.drawable.btn_shape_enable_press);
        } else {
            mOkButton.setText(getString(R.string.login));
            mPbRequesting.setVisibility(View.GONE);
            mOkButton.setBackgroundResource(R.drawable.btn_shape_enable);
        }
        mOkButton.setEnabled(enable);
    }

    public boolean isEnableRequest(String account, String pwd) {
        boolean isEnable = false;
        if (account.isEmpty() || !account.matches("\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}")) {
            toast(getString(R.string.email_error));
        } else if (pwd.isEmpty()) {
            toast(getString(R.string.pwd_null));
        } else {
            isEnable=true;
        }
        return isEnable;
    }

    /**
     * Runs on the main thread; each change to either field re-evaluates the button's look.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditTextChangeEvent(EdittextChangeEvent event) {
        if (!passwordEditText.getText().isEmpty() && !accountEditText.getText().isEmpty()) {
            enableOkBtn(true);
        } else {
            disableOkBtnWithEmptyState();
        }
    }

    /**
     * Changes only the label, spinner and background; the enabled flag is left as it was.
     */
    private void disableOkBtnWithEmptyState() {
        mOkButton.setText(getString(R.string.login));
        mPbRequesting.setVisibility(View.GONE);
        mOkButton.setBackgroundResource(R.drawable.btn_shape_disable);
    }
}
