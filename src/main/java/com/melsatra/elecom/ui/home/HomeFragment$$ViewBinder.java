/*
 * Binds the home fragment's views from a layout source. Each required view is looked up by id,
 * cast and stored in its field. The load-error panel and the header bar get debouncing click
 * listeners that call the fragment's handlers. unbind later clears the stored fields.
 */
package com.melsatra.elecom.ui.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleTextVIew, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextVIew, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.recommend_list, "field 'mRecycleView'");
    target.mRecycleView = finder.castView(view, R.id.recommend_list, "field 'mRecycleView'");
    view = finder.findRequiredView(source, R.id.rl_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.rl_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.ll_loading_panel, "field 'mLoadingPanel'");
    target.mLoadingPanel = finder.castView(view, R.id.ll_loading_panel, "field 'mLoadingPanel'");
    // The same view is both stored in a field and given a click listener, so the description names
    // both; a missing view reports that field and that method.
    view = finder.findRequiredView(source, R.id.ll_load_error, "field 'mLoadErrorPanel' and method 'onLoadErrorPanelClick'");
    target.mLoadErrorPanel = finder.castView(view, R.id.ll_load_error, "field 'mLoadErrorPanel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onLoadErrorPanelClick();
        }
      });
    // The header bar is only looked up to attach its listener and is not kept in a field, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.home_header_bar, "method 'onHeaderBarClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onHeaderBarClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the five field references are cleared; the click listeners stay on their views.
    target.titleTextView = null;
    target.mRecycleView = null;
    target.mRefreshLayout = null;
    target.mLoadingPanel = null;
    target.mLoadErrorPanel = null;
  }
}
