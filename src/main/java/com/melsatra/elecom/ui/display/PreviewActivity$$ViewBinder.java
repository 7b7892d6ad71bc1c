/*
 * Connects PreviewActivity to its inflated layout: bind looks up each required view by id, casts
 * it into the activity's field and attaches click listeners that call the activity's handlers, and
 * unbind clears those fields again. Previous and next share onPreviousNextClick, which tells them
 * apart by view id, while back and complete share onBackClick.
 */
package com.melsatra.elecom.ui.display;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;

public class PreviewActivity$$ViewBinder<T extends PreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks the id, so every id
    // used here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.preview_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.preview_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.preview_current_indicator, "field 'mCurrentIndicator'");
    target.mCurrentIndicator = finder.castView(view, R.id.preview_current_indicator, "field 'mCurrentIndicator'");
    view = finder.findRequiredView(source, R.id.preview_previous, "field 'mPrevious' and method 'onPreviousNextClick'");
    target.mPrevious = finder.castView(view, R.id.preview_previous, "field 'mPrevious'");
    // The handler receives the clicked view, which onPreviousNextClick needs in order to choose a
    // direction.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPreviousNextClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.preview_next, "field 'mNext' and method 'onPreviousNextClick'");
    target.mNext = finder.castView(view, R.id.preview_next, "field 'mNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPreviousNextClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.preview_select, "field 'mSelect' and method 'onSelectClick'");
    target.mSelect = finder.castView(view, R.id.preview_select, "field 'mSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSelectClick(p0);
      }
    });
    // Back and complete have no field; they only get a listener, and both call onBackClick.
    view = finder.findRequiredView(source, R.id.preview_back, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.preview_complete, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay set on the views.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mCurrentIndicator = null;
    target.mPrevious = null;
    target.mNext = null;
    target.mSelect = null;
  }
}
