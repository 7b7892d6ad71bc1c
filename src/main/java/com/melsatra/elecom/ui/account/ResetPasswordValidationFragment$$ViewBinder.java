/*
 * Connects ResetPasswordValidationFragment's fields to the views in its layout and routes clicks
 * on the send and confirm buttons to its handlers. bind runs when the fragment binds its view, and
 * unbind runs when that view is destroyed. After unbind the fields are null, which the fragment's
 * asynchronous callbacks check for.
 */
package com.melsatra.elecom.ui.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.view.CircularProgress;
import com.melsatra.elecom.widget.AccountEditText;

public class ResetPasswordValidationFragment$$ViewBinder<T extends ResetPasswordValidationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each view is looked up by id with findRequiredView, which fails with the quoted description
    // when the layout lacks that id, and is then cast to the field's type by castView.
    View view;
    view = finder.findRequiredView(source, R.id.tipTextView, "field 'tipTextView'");
    target.tipTextView = finder.castView(view, R.id.tipTextView, "field 'tipTextView'");
    view = finder.findRequiredView(source, R.id.passwordEditText, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.passwordEditText, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.captchaEditText, "field 'captchaEditText'");
    target.captchaEditText = finder.castView(view, R.id.captchaEditText, "field 'captchaEditText'");
    view = finder.findRequiredView(source, R.id.sendButton, "field 'sendButton' and method 'onSendButtonClick'");
    target.sendButton = finder.castView(view, R.id.sendButton, "field 'sendButton'");
    // DebouncingOnClickListener drops a click that arrives right after one it has just handled, so
    // a quick double tap reaches onSendButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.okButton, "field 'mOkButton' and method 'onOkButtonClick'");
    target.mOkButton = finder.castView(view, R.id.okButton, "field 'mOkButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pb_requesting, "field 'mPbRequesting'");
    target.mPbRequesting = finder.castView(view, R.id.pb_requesting, "field 'mPbRequesting'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay on the views.
    target.tipTextView = null;
    target.passwordEditText = null;
    target.captchaEditText = null;
    target.sendButton = null;
    target.mOkButton = null;
    target.mPbRequesting = null;
  }
}
