/*
 * Looks up the header bar and web view of SplashActivity by id and stores them in its fields;
 * there are no click bindings, and unbind nulls both.
 */
package com.melsatra.elecom.ui.entry;

import android.view.View;

import butterknife.ButterKnife;

import com.melsatra.elecom.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerBar, "field 'headerBar'");
    target.headerBar = finder.castView(view, R.id.headerBar, "field 'headerBar'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.headerBar = null;
    target.webView = null;
  }
}
