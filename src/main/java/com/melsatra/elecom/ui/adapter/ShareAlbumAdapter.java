/*
 * Binds ShareAlbumItem rows: a Glide-loaded thumbnail or the app icon, the upload progress, a
 * failure mark, and an editable description that is written back into the item as the user types.
 * Each row's EditText keeps its current TextWatcher in its view tag, so a recycled row can detach
 * the watcher tied to the item it showed before. onItemMove handles drag reordering for
 * ShareAlbumActivity: it reorders mData and then reports the move.
 */
package com.melsatra.elecom.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.melsatra.elecom.R;
import com.melsatra.elecom.model.share.ShareAlbumItem;
import com.melsatra.elecom.ui.share.ShareAlbumActivity;

import java.util.Collections;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * The rows of a share album: the work's thumbnail, its upload progress or failure, and its
 * description. Rows are reordered by dragging.
 */
public class ShareAlbumAdapter extends BGARecyclerViewAdapter<ShareAlbumItem> implements ShareAlbumActivity.ItemTouchHelperAdapter {

    public ShareAlbumAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_share_album);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, final ShareAlbumItem model) {
        ImageView thumb = helper.getImageView(R.id.item_share_album_thumb);
        if (model.getThumbFile() != null) {
            Glide.with(mContext).load(model.getThumbFile()).into(thumb);
        } else {
            thumb.setImageResource(R.mipmap.icon);
        }
        ProgressBar progress = helper.getView(R.id.item_share_album_progress);
        progress.setProgress(model.getProgress());
        // The progress bar shows only while the upload is neither done nor failed.
        progress.setVisibility(model.isUploadDone() || model.isFail() ? View.GONE : View.VISIBLE);
        helper.setVisibility(R.id.item_share_album_fail, model.isFail() ? View.VISIBLE : View.GONE);

        EditText description = helper.getView(R.id.item_share_album_description);
        // The watcher of the row's previous item is dropped before the text is set.
        Object oldWatcher = description.getTag();
        // Without this removal, typing in a recycled row would also overwrite the description of
        // the item the row showed before.
        if (oldWatcher instanceof TextWatcher) {
            description.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        description.setHint(model.getHintText());
        // The text is set before the new watcher is attached, so loading the description does not
        // write it back into the model.
        description.setText(model.getDescription());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                model.setDescription(s.toString());
            }
        };
        description.addTextChangedListener(watcher);
        // Stored in the tag so the next bind of this view can find the watcher and remove it.
        description.setTag(watcher);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Positions outside the list are ignored instead of throwing.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= mData.size() || toPosition >= mData.size()) {
            return;
        }
        // Adjacent swaps shift every item between the two positions by one. Moving 0 to 2 in [a,
        // b, c] gives [b, c, a], which matches what notifyItemMoved reports.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mData, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }
}
