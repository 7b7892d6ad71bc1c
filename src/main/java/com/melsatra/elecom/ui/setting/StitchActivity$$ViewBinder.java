/*
 * Wires StitchActivity's views to its fields for ButterKnife. bind looks up each view by resource
 * id in the source, casts it to the field's declared type, assigns it, and attaches click
 * forwarding to the two back controls. unbind drops the same nine references. findRequiredView
 * fails when an id is absent, so every listed id must exist in the bound layout.
 */
package com.melsatra.elecom.ui.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.capture.components.CaptureFlash;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class StitchActivity$$ViewBinder<T extends StitchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description string, which is used only in the error raised when the view
   * is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.capture_fragment_container, "field 'mCaptureFragmentContainer'");
    target.mCaptureFragmentContainer = (FrameLayout) finder.castView(view, R.id.capture_fragment_container, "field 'mCaptureFragmentContainer'");
    view = finder.findRequiredView(source, R.id.captureFlash, "field 'mCaptureFlash'");
    target.mCaptureFlash = (CaptureFlash) finder.castView(view, R.id.captureFlash, "field 'mCaptureFlash'");
    // This entry's description names both the field and onClick, because the view found here also
    // gets a listener below.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    // Both back views forward to the activity's single onClick, which tells them apart by view id.
    // The debouncing wrapper drops clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onClick'");
    target.mTvBack = (TextView) finder.castView(view, R.id.tv_back, "field 'mTvBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pb_stitch, "field 'mPbStitch'");
    target.mPbStitch = (SmoothProgressBar) finder.castView(view, R.id.pb_stitch, "field 'mPbStitch'");
    view = finder.findRequiredView(source, R.id.iv_stitch_icon, "field 'mIvStitchIcon'");
    target.mIvStitchIcon = (ImageView) finder.castView(view, R.id.iv_stitch_icon, "field 'mIvStitchIcon'");
    view = finder.findRequiredView(source, R.id.tv_stitch_result, "field 'mTvStitchResult'");
    target.mTvStitchResult = (TextView) finder.castView(view, R.id.tv_stitch_result, "field 'mTvStitchResult'");
    view = finder.findRequiredView(source, R.id.tv_stitching, "field 'mTvStitching'");
    target.mTvStitching = (TextView) finder.castView(view, R.id.tv_stitching, "field 'mTvStitching'");
    view = finder.findRequiredView(source, R.id.stitch_view, "field 'mStitchView'");
    target.mStitchView = (RelativeLayout) finder.castView(view, R.id.stitch_view, "field 'mStitchView'");
  }

  /**
   * Clears exactly the fields that bind assigned. The click listeners set on the views are not
   * removed here.
   */
  @Override public void unbind(T target) {
    target.mCaptureFragmentContainer = null;
    target.mCaptureFlash = null;
    target.mIvBack = null;
    target.mTvBack = null;
    target.mPbStitch = null;
    target.mIvStitchIcon = null;
    target.mTvStitchResult = null;
    target.mTvStitching = null;
    target.mStitchView = null;
  }
}
