/*
 * Connects MusicActivity's layout to its fields and handlers. It looks up the list view and the
 * confirm text view and stores them in mLvMusic and mTvMusicSure. A click on the confirm view
 * calls onSureClick, and a click on either the header back button or the header title calls
 * onBackClick. Every listener is a DebouncingOnClickListener, so rapid repeat taps do not run a
 * handler twice. unbind clears the two fields.
 */
package com.melsatra.elecom.ui.share;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;

public class MusicActivity$$ViewBinder<T extends MusicActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_music, "field 'mLvMusic'");
    target.mLvMusic = finder.castView(view, R.id.lv_music, "field 'mLvMusic'");
    view = finder.findRequiredView(source, R.id.tv_music_sure, "field 'mTvMusicSure' and method 'onSureClick'");
    target.mTvMusicSure = finder.castView(view, R.id.tv_music_sure, "field 'mTvMusicSure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSureClick();
      }
    });
    view = finder.findRequiredView(source, R.id.headerBar_backBtn, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // The header title uses the same handler as the back button, so tapping either one leaves the
    // screen.
    view = finder.findRequiredView(source, R.id.headerBar_title, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mLvMusic = null;
    target.mTvMusicSure = null;
  }
}
