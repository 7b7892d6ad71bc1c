/*
 * Looks up each required view of the player screen in the given source, casts it into the matching
 * field of a PlayerActivity, and attaches click listeners that forward to the activity's handlers.
 * Because every lookup is required, the source must already contain all these ids. bind assigns
 * fifteen fields and nine click listeners. unbind nulls the same fifteen fields but leaves the
 * listeners on the views.
 */
package com.melsatra.elecom.ui.display;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;

import discreteseekbar.DiscreteSeekBar;

public class PlayerActivity$$ViewBinder<T extends PlayerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so bind fails with the quoted field or method description if the
   * source lacks an id. Each found view is cast to its field's type before it is assigned, so a
   * layout view of the wrong class fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.player_header_bar, "field 'mHeaderBar'");
    target.mHeaderBar = finder.castView(view, R.id.player_header_bar, "field 'mHeaderBar'");
    view = finder.findRequiredView(source, R.id.player_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.player_title, "field 'mTitle'");
    // Previous and next both forward to onPreviousNextClick and pass the clicked view, which that
    // handler tells apart by id. Changing either id therefore means updating the switch there too.
    view = finder.findRequiredView(source, R.id.player_previous, "field 'mPrevious' and method 'onPreviousNextClick'");
    target.mPrevious = finder.castView(view, R.id.player_previous, "field 'mPrevious'");
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onPreviousNextClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.player_next, "field 'mNext' and method 'onPreviousNextClick'");
    target.mNext = finder.castView(view, R.id.player_next, "field 'mNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onPreviousNextClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.player_bottom_bar, "field 'mBottomBar'");
    target.mBottomBar = finder.castView(view, R.id.player_bottom_bar, "field 'mBottomBar'");
    view = finder.findRequiredView(source, R.id.player_video_progress, "field 'mVideoProgress'");
    target.mVideoProgress = finder.castView(view, R.id.player_video_progress, "field 'mVideoProgress'");
    // The play control, sticker, settings, filter and perspective handlers take no argument, so
    // the clicked view is dropped when forwarding.
    view = finder.findRequiredView(source, R.id.player_video_control, "field 'mVideoControl' and method 'onVideoControlClicked'");
    target.mVideoControl = finder.castView(view, R.id.player_video_control, "field 'mVideoControl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onVideoControlClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.player_video_control_word, "field 'mVideoControlWord'");
    target.mVideoControlWord = finder.castView(view, R.id.player_video_control_word, "field 'mVideoControlWord'");
    view = finder.findRequiredView(source, R.id.player_video_time, "field 'mVideoTime'");
    target.mVideoTime = finder.castView(view, R.id.player_video_time, "field 'mVideoTime'");
    view = finder.findRequiredView(source, R.id.player_filter_text, "field 'mFilterText'");
    target.mFilterText = finder.castView(view, R.id.player_filter_text, "field 'mFilterText'");
    view = finder.findRequiredView(source, R.id.player_sticker, "field 'mSticker' and method 'onStickerClicked'");
    target.mSticker = finder.castView(view, R.id.player_sticker, "field 'mSticker'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onStickerClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.player_sticker_image, "field 'mStickerImage'");
    target.mStickerImage = finder.castView(view, R.id.player_sticker_image, "field 'mStickerImage'");
    view = finder.findRequiredView(source, R.id.player_sticker_text, "field 'mStickerText'");
    target.mStickerText = finder.castView(view, R.id.player_sticker_text, "field 'mStickerText'");
    view = finder.findRequiredView(source, R.id.player_perspective_image, "field 'mPerspectiveImage'");
    target.mPerspectiveImage = finder.castView(view, R.id.player_perspective_image, "field 'mPerspectiveImage'");
    view = finder.findRequiredView(source, R.id.player_perspective_text, "field 'mPerspectiveText'");
    target.mPerspectiveText = finder.castView(view, R.id.player_perspective_text, "field 'mPerspectiveText'");
    // Back, share, settings, filter and perspective are only wired to handlers; no field keeps a
    // reference to them.
    view = finder.findRequiredView(source, R.id.player_back, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBackClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.player_share, "method 'onShareClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onShareClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.player_settings, "method 'onSettingsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSettingsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.player_filter, "method 'onFilterClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onFilterClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.player_perspective, "method 'onPerspectiveClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onPerspectiveClicked();
      }
    });
  }

  /**
   * Clears the fifteen view fields so the activity stops referencing the views. The click
   * listeners set in bind stay attached and still point at the target.
   */
  @Override public void unbind(T target) {
    target.mHeaderBar = null;
    target.mTitle = null;
    target.mPrevious = null;
    target.mNext = null;
    target.mBottomBar = null;
    target.mVideoProgress = null;
    target.mVideoControl = null;
    target.mVideoControlWord = null;
    target.mVideoTime = null;
    target.mFilterText = null;
    target.mSticker = null;
    target.mStickerImage = null;
    target.mStickerText = null;
    target.mPerspectiveImage = null;
    target.mPerspectiveText = null;
  }
}
