/*
 * Connects ShareAlbumActivity to its inflated layout. bind looks up each required view by id in
 * the source, casts it to the field's type, stores it on the activity, and attaches debounced
 * click listeners that call the activity's handler methods. unbind clears the twelve view fields
 * again, but the click listeners set in bind stay on the views. bind must run before the activity
 * touches any of these fields.
 */
package com.melsatra.elecom.ui.share;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;

public class ShareAlbumActivity$$ViewBinder<T extends ShareAlbumActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field and method description when the id is
        // absent from the source, so every view listed here must exist in the layout.
        view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
        // The rootView field is declared as a plain View, so it is assigned directly without
        // castView.
        target.rootView = view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.uploadToServerCheckBox, "field 'uploadToServerCheckBox'");
        target.uploadToServerCheckBox = finder.castView(view, R.id.uploadToServerCheckBox, "field 'uploadToServerCheckBox'");
        view = finder.findRequiredView(source, R.id.recommendCheckBox, "field 'recommendCheckBox'");
        target.recommendCheckBox = finder.castView(view, R.id.recommendCheckBox, "field 'recommendCheckBox'");
        view = finder.findRequiredView(source, R.id.shareBtn, "field 'shareButton' and method 'onShareButtonClick'");
        target.shareButton = finder.castView(view, R.id.shareBtn, "field 'shareButton'");
        // DebouncingOnClickListener drops clicks that come in quick succession before doClick
        // forwards the view to the activity's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareButtonClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.titleEditText, "field 'titleEditText'");
        target.titleEditText = finder.castView(view, R.id.titleEditText, "field 'titleEditText'");
        view = finder.findRequiredView(source, R.id.wordLimitTextView, "field 'wordLimitTextView'");
        target.wordLimitTextView = finder.castView(view, R.id.wordLimitTextView, "field 'wordLimitTextView'");
        // The header title is both stored and clickable, and it shares onBackClick with the back
        // button bound below.
        view = finder.findRequiredView(source, R.id.headerBar_title, "field 'titleTextView' and method 'onBackClick'");
        target.titleTextView = finder.castView(view, R.id.headerBar_title, "field 'titleTextView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_music, "field 'rlMusic' and method 'onMusicClick'");
        target.rlMusic = finder.castView(view, R.id.rl_music, "field 'rlMusic'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMusicClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_music_name, "field 'tvMusicName'");
        target.tvMusicName = finder.castView(view, R.id.tv_music_name, "field 'tvMusicName'");
        view = finder.findRequiredView(source, R.id.uploadToServerTextView, "field 'uploadToServerTextView'");
        target.uploadToServerTextView = finder.castView(view, R.id.uploadToServerTextView, "field 'uploadToServerTextView'");
        view = finder.findRequiredView(source, R.id.recommendTextView, "field 'recommendTextView'");
        target.recommendTextView = finder.castView(view, R.id.recommendTextView, "field 'recommendTextView'");
        // The add-photo entry and the back button are looked up only to attach listeners and are
        // never stored on the activity, so unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.addPhotoEntry, "method 'addMoreItems'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addMoreItems(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.headerBar_backBtn, "method 'onBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick(p0);
            }
        });
    }

    /**
     * Only the field references are nulled; the anonymous listeners still hold the final target
     * until the views themselves are released.
     */
    @Override
    public void unbind(T target) {
        target.rootView = null;
        target.recyclerView = null;
        target.uploadToServerCheckBox = null;
        target.recommendCheckBox = null;
        target.shareButton = null;
        target.titleEditText = null;
        target.wordLimitTextView = null;
        target.titleTextView = null;
        target.rlMusic = null;
        target.tvMusicName = null;
        target.uploadToServerTextView = null;
        target.recommendTextView = null;
    }
}
