/*
 * Binds each LocalDirectory to a row showing its name, its child count and a check mark. Whether a
 * row is checked is asked of an optional watcher on every bind.
 */
package com.melsatra.elecom.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.melsatra.elecom.R;
import com.melsatra.elecom.model.local.LocalDirectory;

/**
 * Rows of folders holding works: name, number of works, and a mark on the one the watcher
 * reports as selected.
 */
public class GallerySelectDirsAdapter extends BGARecyclerViewAdapter<LocalDirectory> {

    public interface GallerySelectDirsWatcher {
        boolean isDirectorySelected(LocalDirectory directory);
    }

    /**
     * Stays null until setWatcher is called; with no watcher, no row shows the check mark.
     */
    private GallerySelectDirsWatcher mWatcher;

    public GallerySelectDirsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_gallery_select_dir);
    }

    public void setWatcher(GallerySelectDirsWatcher watcher) {
        mWatcher = watcher;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, LocalDirectory directory) {
        boolean selected = mWatcher != null && mWatcher.isDirectorySelected(directory);
        helper.setText(R.id.item_gallery_select_dir_name, directory.getDirName());
        helper.setText(R.id.item_gallery_select_dir_count, String.valueOf(directory.getChildrenCount()));
        // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
        // shift when the selection moves.
        helper.setVisibility(R.id.item_gallery_select_dir_check, selected ? View.VISIBLE : View.INVISIBLE);
    }
}
