/*
 * Connects WebPageActivity's view fields to the views with matching ids and sends clicks on the
 * four navigation buttons to the activity's onClick. bind looks up each view through the
 * ButterKnife finder and casts it to the field's type. unbind sets every bound field back to null,
 * so the target must not use them afterward.
 */
package com.melsatra.elecom.ui.common;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.view.CircularProgress;
import com.melsatra.elecom.widget.HeaderBar;

public class WebPageActivity$$ViewBinder<T extends WebPageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is missing from the
    // source, so the layout must contain every id bound here.
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.headerBar, "field 'headerBar'");
    target.headerBar = finder.castView(view, R.id.headerBar, "field 'headerBar'");
    view = finder.findRequiredView(source, R.id.help_left, "field 'ivHelpLeft' and method 'onClick'");
    target.ivHelpLeft = finder.castView(view, R.id.help_left, "field 'ivHelpLeft'");
    // The debouncing listener drops a repeat click that arrives before the first has been handled.
    // It then calls the shared onClick, which tells the buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.help_right, "field 'ivHelpRight' and method 'onClick'");
    target.ivHelpRight = finder.castView(view, R.id.help_right, "field 'ivHelpRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.help_refresh, "field 'ivHelpRefresh' and method 'onClick'");
    target.ivHelpRefresh = finder.castView(view, R.id.help_refresh, "field 'ivHelpRefresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.help_share, "field 'ivHelpShare' and method 'onClick'");
    target.ivHelpShare = finder.castView(view, R.id.help_share, "field 'ivHelpShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.loading_progress, "field 'loadingProgress'");
    target.loadingProgress = finder.castView(view, R.id.loading_progress, "field 'loadingProgress'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay attached to the views.
    target.webView = null;
    target.headerBar = null;
    target.ivHelpLeft = null;
    target.ivHelpRight = null;
    target.ivHelpRefresh = null;
    target.ivHelpShare = null;
    target.loadingProgress = null;
  }
}
