/*
 * Binds each LocalWork to an item_gallery row: a thumbnail through LocalWorkThumbLoader, a
 * duration label for videos, and, in select mode, a selection badge and a preview button. The host
 * ItemSelectable owns the selection state, and the adapter only queries it during each bind, so
 * selection changes appear only after the list is rebound. A preview tap is posted on the default
 * EventBus as a GalleryInvokePreviewEvent carrying the row's work, not passed to the host
 * directly.
 */
package com.melsatra.elecom.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.melsatra.elecom.R;
import com.melsatra.elecom.event.GalleryInvokePreviewEvent;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.service.work.LocalWorkThumbLoader;
import com.melsatra.elecom.util.SystemUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * One row per work: 2:1 thumbnail, video length, and in select mode the selection number and a
 * preview button (posts GalleryInvokePreviewEvent).
 */
public class GalleryAdapter extends BGARecyclerViewAdapter<LocalWork> {

    /**
     * The screen hosting the list tells whether taps select, and what is selected.
     */
    public interface ItemSelectable {
        /**
         * Asked on every bind; when it returns false, the badge and the preview button are hidden.
         */
        boolean isGalleryItemSelectMode();

        boolean isGalleryItemSelected(LocalWork work);

        /**
         * Zero-based position of the work in the selection; the badge shows this value plus one.
         */
        int getGalleryItemSelectionIndex(LocalWork work);
    }

    /**
     * May be null, and the bind then treats the list as never being in select mode.
     */
    protected ItemSelectable mItemSelectable;

    public GalleryAdapter(RecyclerView recyclerView, ItemSelectable itemSelectable) {
        super(recyclerView, R.layout.item_gallery);
        mItemSelectable = itemSelectable;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, final LocalWork work) {
        ImageView thumb = helper.getImageView(R.id.item_gallery_thumb);
        LocalWorkThumbLoader.getInstance().loadThumb(work.getUrl(), thumb);

        // Sample video thumbnails count as videos, so they also get a duration label.
        boolean isVideo = work.isVideo() || work.isSampleVideoThumb();
        helper.setVisibility(R.id.item_gallery_duration, isVideo ? View.VISIBLE : View.GONE);
        if (isVideo) {
            // The text is set only when the label is shown; hidden labels keep whatever text the
            // recycled view held.
            helper.setText(R.id.item_gallery_duration, SystemUtils.getTimeStringByTimeMilli(work.getDuration()));
        }

        boolean selectMode = mItemSelectable != null && mItemSelectable.isGalleryItemSelectMode();
        TextView select = helper.getTextView(R.id.item_gallery_select);
        select.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        helper.setVisibility(R.id.item_gallery_preview, selectMode ? View.VISIBLE : View.GONE);
        if (selectMode) {
            if (mItemSelectable.isGalleryItemSelected(work)) {
                // A work at selection index 0 shows the badge "1", and index 2 shows "3".
                select.setText(String.valueOf(mItemSelectable.getGalleryItemSelectionIndex(work) + 1));
                select.setBackgroundResource(R.drawable.rectangle_yellow);
            } else {
                // Recycled rows may still hold an earlier number and yellow background, so
                // unselected rows reset both explicitly.
                select.setText("");
                select.setBackgroundResource(R.drawable.rectangle_white_ring_bg);
            }
            // The listener is attached only in select mode; outside that mode the button is GONE,
            // so it cannot receive taps.
            helper.getView(R.id.item_gallery_preview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new GalleryInvokePreviewEvent(work));
                }
            });
        }
    }
}
