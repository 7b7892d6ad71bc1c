/*
 * A ButterKnife binder for the fragment. It finds the fragment's three views by id and casts them
 * into its fields. It also wires the OK button's click to onOkButtonClick. unbind nulls those
 * fields, and the fragment's callbacks check for that null after the view is destroyed.
 */
package com.melsatra.elecom.ui.account;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.view.CircularProgress;
import com.melsatra.elecom.widget.AccountEditText;

public class ResetPasswordIndexFragment$$ViewBinder<T extends ResetPasswordIndexFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.emailEditText, "field 'emailEditText'");
    target.emailEditText = finder.castView(view, R.id.emailEditText, "field 'emailEditText'");
    view = finder.findRequiredView(source, R.id.okButton, "field 'mOkButton' and method 'onOkButtonClick'");
    target.mOkButton = finder.castView(view, R.id.okButton, "field 'mOkButton'");
    // The debouncing listener drops clicks that arrive right after an earlier one, so one request
    // is sent per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOkButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pb_requesting, "field 'mPbRequesting'");
    target.mPbRequesting = finder.castView(view, R.id.pb_requesting, "field 'mPbRequesting'");
  }

  @Override public void unbind(T target) {
    // A null mOkButton tells pending API callbacks that the view is gone.
    target.emailEditText = null;
    target.mOkButton = null;
    target.mPbRequesting = null;
  }
}
