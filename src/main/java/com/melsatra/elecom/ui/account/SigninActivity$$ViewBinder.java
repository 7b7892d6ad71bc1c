/*
 * Connects SigninActivity's account, password, confirm button and spinner fields to their views,
 * and wires the confirm, reset-password and sign-up clicks to its methods. unbind clears only the
 * four fields; the listeners stay on the views.
 */
package com.melsatra.elecom.ui.account;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.view.CircularProgress;
import com.melsatra.elecom.widget.AccountEditText;

public class SigninActivity$$ViewBinder<T extends SigninActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted description when the layout has no view with that id;
    // castView then casts the view to the field's type.
    View view;
    view = finder.findRequiredView(source, R.id.accountEditText, "field 'accountEditText'");
    target.accountEditText = finder.castView(view, R.id.accountEditText, "field 'accountEditText'");
    view = finder.findRequiredView(source, R.id.passwordEditText, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.passwordEditText, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.okButton, "field 'mOkButton' and method 'doSignin'");
    target.mOkButton = finder.castView(view, R.id.okButton, "field 'mOkButton'");
    // The listener is debounced, so a double tap on the confirm button reaches doSignin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSignin(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pb_requesting, "field 'mPbRequesting'");
    target.mPbRequesting = finder.castView(view, R.id.pb_requesting, "field 'mPbRequesting'");
    // These two entries are bound for clicks only and keep no field in the activity, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.resetPasswordEntry, "method 'onClickResetPasswordEntry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickResetPasswordEntry(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.signupEntry, "method 'onClickSignupEntry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSignupEntry(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.accountEditText = null;
    target.passwordEditText = null;
    target.mOkButton = null;
    target.mPbRequesting = null;
  }
}
