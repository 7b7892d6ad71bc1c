/*
 * Binds the RecyclerView of a ShareToWeiboAcitivity to mList and routes the back and confirm
 * buttons to onBackClicked and onConfirmClicked through debouncing click listeners. unbind clears
 * only mList, the single field that bind sets.
 */
package com.melsatra.elecom.ui.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;

public class ShareToWeiboAcitivity$$ViewBinder<T extends ShareToWeiboAcitivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.share_to_weibo_list, "field 'mList'");
    target.mList = (RecyclerView) finder.castView(view, R.id.share_to_weibo_list, "field 'mList'");
    // The button views are not kept in fields, and their handlers take no View argument.
    view = (View) finder.findRequiredView(source, R.id.share_to_weibo_back, "method 'onBackClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.share_to_weibo_confirm, "method 'onConfirmClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mList = null;
  }
}
