/*
 * Wires the views of a ShareLinkSuccessActivity layout into its fields and routes clicks to its
 * handler methods. bind looks up each id in the source through the Finder, casts the view to the
 * field's widget type, and attaches a DebouncingOnClickListener that forwards to the target's
 * method. unbind clears the four view fields so the activity stops holding those views. Because
 * findRequiredView is used, a layout lacking any of the six ids fails during bind instead of
 * leaving a null field.
 */
package com.melsatra.elecom.ui.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;

public class ShareLinkSuccessActivity$$ViewBinder<T extends ShareLinkSuccessActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for each lookup; each listener calls through the final target, not through
    // this variable.
    View view;
    // qrCodeImageView is both a bound field and a click source for onQrCodeClick.
    view = (View) finder.findRequiredView(source, R.id.qrCodeImageView, "field 'qrCodeImageView' and method 'onQrCodeClick'");
    target.qrCodeImageView = (ImageView) finder.castView(view, R.id.qrCodeImageView, "field 'qrCodeImageView'");
    // ButterKnife's debouncing listener ignores a click that arrives too soon after a previous
    // one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQrCodeClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.urlTextView, "field 'urlTextView'");
    target.urlTextView = (TextView) finder.castView(view, R.id.urlTextView, "field 'urlTextView'");
    // The shareBtn id fills the field named ivShare and also routes to onShareClick.
    view = (View) finder.findRequiredView(source, R.id.shareBtn, "field 'ivShare' and method 'onShareClick'");
    target.ivShare = (ImageView) finder.castView(view, R.id.shareBtn, "field 'ivShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_link_title, "field 'tvLinkTitle'");
    target.tvLinkTitle = (TextView) finder.castView(view, R.id.tv_link_title, "field 'tvLinkTitle'");
    // doneBtn and copyBtn are looked up only to attach listeners; no field holds them, so unbind
    // has nothing to clear for them.
    view = (View) finder.findRequiredView(source, R.id.doneBtn, "method 'onDoneButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneButtonClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.copyBtn, "method 'onCopyButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are nulled; the click listeners stay attached to the views.
    target.qrCodeImageView = null;
    target.urlTextView = null;
    target.ivShare = null;
    target.tvLinkTitle = null;
  }
}
