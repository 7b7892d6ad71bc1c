/*
 * Connects the fragment's fields and click handlers to the views of its inflated layout. bind
 * looks up each view by id through the Finder, casts it to the field's type and stores it on the
 * target. For a clickable view it also installs a listener that calls the matching fragment
 * method. unbind nulls the same fields again. bind must run after the layout exists, because every
 * lookup is required and fails if its view is absent.
 */
package com.melsatra.elecom.ui.gallery;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;

/**
 * The type bound lets this binder serve GalleryFragment or a subclass of it; bind and unbind write
 * the fields directly, so those fields must not be private.
 */
public class GalleryFragment$$ViewBinder<T extends GalleryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each listener is attached to whatever view it
    // holds at that moment, so each lookup must stay directly before its own setOnClickListener.
    View view;
    // findRequiredView fails when the id is not in the layout; the quoted text names the field or
    // method in that failure message.
    view = finder.findRequiredView(source, R.id.titleTextVIew, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextVIew, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.refreshView, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshView, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.headerBar, "field 'headerBar' and method 'onHeaderBarClick'");
    target.headerBar = finder.castView(view, R.id.headerBar, "field 'headerBar'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a rapid double
    // tap runs onHeaderBarClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeaderBarClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fakeBottom, "field 'fakeBottom'");
    // fakeBottom is declared as a plain View, so it is stored without a cast.
    target.fakeBottom = view;
    view = finder.findRequiredView(source, R.id.shareAlbumFrame, "field 'shareAlbumFrame'");
    target.shareAlbumFrame = finder.castView(view, R.id.shareAlbumFrame, "field 'shareAlbumFrame'");
    view = finder.findRequiredView(source, R.id.multiSelectFrame, "field 'multiSelectFrame'");
    target.multiSelectFrame = finder.castView(view, R.id.multiSelectFrame, "field 'multiSelectFrame'");
    view = finder.findRequiredView(source, R.id.iv_bg, "field 'ivBg'");
    target.ivBg = finder.castView(view, R.id.iv_bg, "field 'ivBg'");
    view = finder.findRequiredView(source, R.id.btn_buy, "field 'btnBuy' and method 'onBtnBuyClick'");
    target.btnBuy = finder.castView(view, R.id.btn_buy, "field 'btnBuy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBuyClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.shareEntryBtn, "field 'ivBtnEntryBtn' and method 'onShareEntryClick'");
    target.ivBtnEntryBtn = finder.castView(view, R.id.shareEntryBtn, "field 'ivBtnEntryBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareEntryClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gallery_panorama, "field 'mGalleryPanorama' and method 'onGalleryPanoramaClick'");
    target.mGalleryPanorama = finder.castView(view, R.id.gallery_panorama, "field 'mGalleryPanorama'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onGalleryPanoramaClick takes no parameter, so the clicked view is dropped here.
        target.onGalleryPanoramaClick();
      }
    });
    // This view and the two after it get only click handlers; no fragment field holds them, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.gallery_share_album, "method 'onShareAlbumEntryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareAlbumEntryClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.openDirBtn, "method 'onOpenDirEntryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenDirEntryClick(p0);
      }
    });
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
    // Clears each field that bind set, so the fragment no longer refers to the views; the click
    // listeners are not removed here.
    target.titleTextView = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.headerBar = null;
    target.fakeBottom = null;
    target.shareAlbumFrame = null;
    target.multiSelectFrame = null;
    target.ivBg = null;
    target.btnBuy = null;
    target.ivBtnEntryBtn = null;
    target.mGalleryPanorama = null;
  }
}
