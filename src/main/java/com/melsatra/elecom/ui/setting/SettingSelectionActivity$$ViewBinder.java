/*
 * Looks up SettingSelectionActivity's header bar and recycler view by id and assigns them. If
 * either id is missing, bind fails. unbind nulls both fields.
 */
package com.melsatra.elecom.ui.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.melsatra.elecom.R;
import com.melsatra.elecom.widget.HeaderBar;

public class SettingSelectionActivity$$ViewBinder<T extends com.melsatra.elecom.ui.setting.SettingSelectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerBar, "field 'headerBar'");
    target.headerBar = finder.castView(view, R.id.headerBar, "field 'headerBar'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.headerBar = null;
    target.recyclerView = null;
  }
}
