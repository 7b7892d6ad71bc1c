/*
 * Connects ShareAlbumAppendingActivity's layout to its fields and handlers. It looks up
 * recyclerView and shareAlbumFrame and stores them in the activity. A debounced click on the
 * preview button calls onPreviewButtonClick with the clicked view. unbind nulls the two fields.
 */
package com.melsatra.elecom.ui.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.gallery.ShareAlbumGalleryFrame;

public class ShareAlbumAppendingActivity$$ViewBinder<T extends ShareAlbumAppendingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.shareAlbumFrame, "field 'shareAlbumFrame'");
    target.shareAlbumFrame = finder.castView(view, R.id.shareAlbumFrame, "field 'shareAlbumFrame'");
    // The preview button is bound only for its click, so it has no field and unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.previewBtn, "method 'onPreviewButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviewButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.shareAlbumFrame = null;
  }
}
