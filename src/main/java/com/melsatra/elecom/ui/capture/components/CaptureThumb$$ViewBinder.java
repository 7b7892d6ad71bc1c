/*
 * Binds the thumbnail image and sector progress view of CaptureThumb, and sends taps on the
 * thumbnail to its onClick. Required lookups fail with the quoted description when a view is
 * missing.
 */
package com.melsatra.elecom.ui.capture.components;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;
import com.melsatra.elecom.widget.RoundedImageView;
import com.melsatra.elecom.widget.SectorProgressView;

public class CaptureThumb$$ViewBinder<T extends CaptureThumb> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View)finder.findRequiredView(source,R.id.thumbnailImageView, "field \'thumbnailImageView\' and method \'onClick\'");
        target.thumbnailImageView = finder.<RoundedImageView>castView(view,R.id.thumbnailImageView, "field \'thumbnailImageView\'");
        // The debouncing listener drops further clicks until the current one has been handled, so
        // a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });
        view = (View)finder.findRequiredView(source,R.id.spv, "field \'spv\'");
        target.spv = finder.<SectorProgressView>castView(view,R.id.spv, "field \'spv\'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listener stays attached to the view.
        target.thumbnailImageView = null;
        target.spv = null;
    }
}
