/*
 * Wires MainActivity's views after its layout is inflated. bind looks up each view by id through
 * the finder and stores it in the matching field of the target. It also gives each of the four tab
 * views a click listener that calls switchFragment. unbind sets the same six fields back to null,
 * so bind must run before the activity uses these fields.
 */
package com.melsatra.elecom.ui.home;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;
import com.melsatra.elecom.widget.MainTabItem;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from the layout, so
    // a missing view shows up at bind time rather than as a null field later.
    view = finder.findRequiredView(source, R.id.mainTabhost, "field 'mainTabhost'");
    target.mainTabhost = view;
    view = finder.findRequiredView(source, R.id.bottomSpace, "field 'bottomSpace'");
    target.bottomSpace = view;
    view = finder.findRequiredView(source, R.id.setting_tab, "field 'settingTab' and method 'switchFragment'");
    // castView converts the found view to the field's declared type, here MainTabItem.
    target.settingTab = finder.castView(view, R.id.setting_tab, "field 'settingTab'");
    // The debouncing listener forwards a click to doClick, and switchFragment then reads the
    // clicked view's id to decide which tab acts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchFragment(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gallery_tab, "field 'galleryTab' and method 'switchFragment'");
    target.galleryTab = finder.castView(view, R.id.gallery_tab, "field 'galleryTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchFragment(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.home_tab, "field 'homeTab' and method 'switchFragment'");
    target.homeTab = finder.castView(view, R.id.home_tab, "field 'homeTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchFragment(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_tab, "field 'cameraTab' and method 'switchFragment'");
    target.cameraTab = finder.castView(view, R.id.camera_tab, "field 'cameraTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchFragment(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mainTabhost = null;
    target.bottomSpace = null;
    target.settingTab = null;
    target.galleryTab = null;
    target.homeTab = null;
    target.cameraTab = null;
  }
}
