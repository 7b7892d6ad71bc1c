/*
 * Handles the first reset step. It checks the typed email and asks CaptchaApi for a captcha under
 * the purpose "forgetAccountPassword". On success it passes the email to the parent activity's
 * doValidate. If SettingPref already holds the same email and the countdown is not at 60, it skips
 * the request and goes straight to validation. The OK button has three looks: ready, busy (empty
 * text, spinner, disabled) and empty input. refreshOkBtn picks between ready and empty input on
 * each EventBus text-change event. Views are bound in onCreateView and unbound in onDestroyView.
 */
package com.melsatra.elecom.ui.account;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melsatra.elecom.R;
import com.melsatra.elecom.api.apiresult.captcha.SendCaptchaResultData;
import com.melsatra.elecom.api.error.ErrorMsg;
import com.melsatra.elecom.api.packapi.CaptchaApi;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.event.EdittextChangeEvent;
import com.melsatra.elecom.ui.base.BaseFragment;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.view.CircularProgress;
import com.melsatra.elecom.util.KeyboardUtils;
import com.melsatra.elecom.util.SettingPref;
import com.melsatra.elecom.widget.AccountEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LayoutId(R.layout.fragment_reset_password_index)
public class ResetPasswordIndexFragment extends BaseFragment {

    @Bind(R.id.emailEditText) AccountEditText emailEditText;
    @Bind(R.id.okButton) Button mOkButton;
    @Bind(R.id.pb_requesting)
    CircularProgress mPbRequesting;
    private ResetPasswordActivity resetPasswordActivity;

    /**
     * Must be called before any click, since every success path calls doValidate on this parent.
     */
    public void setParent(ResetPasswordActivity resetPasswordActivity) {
        this.resetPasswordActivity = resetPasswordActivity;
    }

    @Override
    protected void handleArguments(Bundle arguments) {

    }

    @Override
    protected void initUI() {
        refreshOkBtn();
    }

    @Override
    protected void initData() {
    }

    @OnClick(R.id.okButton)
    public void onOkButtonClick(View v){
        final String email = emailEditText.getText();
        if(isEnableRequest(email)){
            // While a request runs, the button is disabled and shows the spinner. Every outcome
            // below turns it back on, unless the view is gone by then.
            enableOkBtn(false);
            Log.i("zxz", "onOkButtonClick zzz: settingPref count down num: "+SettingPref.getCountDownNum(getActivity()));
            // Example: the stored email matches and the countdown is 42, so no request is sent. A
            // countdown of 60 is the value clearResetInfo writes, so a new captcha is requested.
            if (email.equals(SettingPref.getResetPwdEmail(getActivity())) && SettingPref.getCountDownNum(getActivity()) != 60) {
                resetPasswordActivity.doValidate(email);
                enableOkBtn(true);
            } else {
                KeyboardUtils.hideKeyboard(getActivity());
                CaptchaApi.send(email, "forgetAccountPassword")
                          .subscribe(new InstaApiSubscriber<SendCaptchaResultData>() {
                              @Override
                              public void onApiSuccess(SendCaptchaResultData result) {
                                  // A null button means the view was unbound while the request
                                  // ran, so the UI is not touched.
                                  if (mOkButton == null) return;
                                  resetPasswordActivity.doValidate(email);
                                  enableOkBtn(true);
                              }

                              @Override
                              public void onApiError(InstaApiError error) {
                                  // The error toast is shown before the view check, so it appears
                                  // even after the view is gone.
                                  toast(ErrorMsg.get(error.errorCode));
                                  if (mOkButton == null) return;
                                  enableOkBtn(true);
                              }

                              @Override
                              public void onPlainError(Throwable e) {
                                  super.onPlainError(e);
                                  if (mOkButton == null) return;
                                  enableOkBtn(true);
                                  toast(getString(R.string.network_error));
                              }
                          });
            }
        }
    }

    private boolean isEnableRequest(String email){
        boolean isEnable = true;
        if(email.isEmpty() || !email.matches("\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}")){
            isEnable = false;
            toast(getString(R.string.email_error));
        }
        return isEnable;
    }

    private void enableOkBtn(boolean flag){
        // Busy look: the spinner replaces the text and the pressed background is shown.
        if (!flag) {
            mOkButton.setText("");
            mPbRequesting.setVisibility(View.VISIBLE);
            mOkButton.setBackgroundResource(R.drawable.btn_shape_enable_press);
        } else {
            mOkButton.setText(getString(R.string.send_verify_code));
            mPbRequesting.setVisibility(View.GONE);
            mOkButton.setBackgroundResource(R.drawable.btn_shape_enable);
        }
        mOkButton.setEnabled(flag);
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
        ButterKnife.unbind(this);
    }

    public void clearResetInfo(){
        // Puts the countdown back to 60 and clears the stored email, which onOkButtonClick treats
        // as no pending reset.
        SettingPref.setCountDownNum(getActivity(), 60);
        SettingPref.setResetPwdEmail(getActivity(), "");
    }

    /**
     * Runs on the main thread, so it can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditTextChangeEvent(EdittextChangeEvent editTextChangeEvent){
        refreshOkBtn();
    }

    private void refreshOkBtn(){
        if (!emailEditText.getText().isEmpty()) {
            enableOkBtn(true);
        }else{
            disableOkBtnWithEmptyState();
        }
    }

    /**
     * Changes only the look and leaves the enabled flag as it is. A click still reaches
     * isEnableRequest, which rejects the empty email with a toast.
     */
    private void disableOkBtnWithEmptyState(){
        mOkButton.setText(getString(R.string.send_verify_code));
        mPbRequesting.setVisibility(View.GONE);
        mOkButton.setBackgroundResource(R.drawable.btn_shape_disable);
    }
}
