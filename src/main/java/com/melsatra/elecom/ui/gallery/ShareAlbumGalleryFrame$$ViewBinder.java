/*
 * Connects the share-album frame's views to its fields and click handlers. bind looks up each
 * required view by id in source through the Finder, casts it where the field has a narrower type,
 * stores it on the target, and attaches click listeners that forward to the target's handler
 * methods. unbind clears the stored view references.
 */
package com.melsatra.elecom.ui.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;

public class ShareAlbumGalleryFrame$$ViewBinder<T extends ShareAlbumGalleryFrame> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source, and the quoted description
        // names the field or method in that error.
        view = finder.findRequiredView(source, R.id.shareAlbum_title, "field 'titleTextView'");
        target.titleTextView = finder.castView(view, R.id.shareAlbum_title, "field 'titleTextView'");
        view = finder.findRequiredView(source, R.id.selectDirView, "field 'selectDirView' and method 'hideSelectDirView'");
        target.selectDirView = view;
        // Rapid repeated taps are debounced, so hideSelectDirView runs once per burst and not once
        // per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideSelectDirView(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.selectDirRecyclerView, "field 'selectDirRecyclerView'");
        target.selectDirRecyclerView = finder.castView(view, R.id.selectDirRecyclerView, "field 'selectDirRecyclerView'");
        view = finder.findRequiredView(source, R.id.selectedDirTextView, "field 'selectedDirTextView' and method 'selectDir'");
        target.selectedDirTextView = finder.castView(view, R.id.selectedDirTextView, "field 'selectedDirTextView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectDir(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.previewBtn, "field 'previewButton'");
        target.previewButton = finder.castView(view, R.id.previewBtn, "field 'previewButton'");
        // The close and done views only get listeners and no field, so unbind has nothing of
        // theirs to clear.
        view = finder.findRequiredView(source, R.id.shareAlbum_close, "method 'onBackButtonClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackButtonClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.shareAlbum_doneBtn, "method 'onDoneButtonClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDoneButtonClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the five view fields that bind assigned are cleared.
        target.titleTextView = null;
        target.selectDirView = null;
        target.selectDirRecyclerView = null;
        target.selectedDirTextView = null;
        target.previewButton = null;
    }
}
