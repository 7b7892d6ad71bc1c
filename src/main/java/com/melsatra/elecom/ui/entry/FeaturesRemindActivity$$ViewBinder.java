/*
 * Binds the pager and start button of FeaturesRemindActivity by id and routes start clicks to its
 * no-argument onClick; unbind only nulls the two fields.
 */
package com.melsatra.elecom.ui.entry;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;

public class FeaturesRemindActivity$$ViewBinder<T extends FeaturesRemindActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    // The start button is both a field and the click source; findRequiredView fails with the
    // quoted text if the id is missing.
    view = finder.findRequiredView(source, R.id.start, "field 'mStart' and method 'onClick'");
    target.mStart = finder.castView(view, R.id.start, "field 'mStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mStart = null;
  }
}
