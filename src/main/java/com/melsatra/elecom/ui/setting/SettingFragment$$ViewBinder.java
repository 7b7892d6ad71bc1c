/*
 * Connects SettingFragment's bound fields to views looked up by id in the given source, and sets
 * listeners that hand list-item taps, sign-out taps and title taps to the fragment. Each lookup
 * uses findRequiredView, so a layout without one of these ids makes bind fail rather than leave a
 * null field. The quoted strings name the field and method in that failure's message. unbind sets
 * the same six fields back to null.
 */
package com.melsatra.elecom.ui.setting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;

public class SettingFragment$$ViewBinder<T extends com.melsatra.elecom.ui.setting.SettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleTextVIew, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextVIew, "field 'titleTextView'");
    // One lookup fills the listView field and also sets the item-click listener that forwards all
    // four arguments unchanged to onItemClick.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.bottomText, "field 'bottomTextView'");
    target.bottomTextView = finder.castView(view, R.id.bottomText, "field 'bottomTextView'");
    view = finder.findRequiredView(source, R.id.signoutBtn, "field 'signoutButton' and method 'signout'");
    // No castView here because the signoutButton field is declared as a plain View.
    target.signoutButton = view;
    // DebouncingOnClickListener calls doClick, which forwards the tapped view to signout.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.signout(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.set_title, "field 'setTitle' and method 'onClick'");
    target.setTitle = finder.castView(view, R.id.set_title, "field 'setTitle'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
  }

  @Override
  public void unbind(T target) {
    target.titleTextView = null;
    target.listView = null;
    target.bottomTextView = null;
    target.signoutButton = null;
    target.setTitle = null;
    target.scrollView = null;
  }
}
