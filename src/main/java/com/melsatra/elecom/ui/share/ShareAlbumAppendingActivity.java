/*
 * Lets the user choose up to selectionLimit works from the local gallery to fill a shared album.
 * initUI copies ShareAlbumManager's current works into a local GallerySelection and builds a list
 * with sticky headers. initData calls filterVideo on LocalDirectory.instaAir() and shows that
 * directory's works. Taps change only the local selection. onSaDone copies it back to the manager,
 * but only when it holds at least two works, then posts AppendAlbumWorkEvent. onDestroy calls
 * resumeVideo on the same directory.
 */
package com.melsatra.elecom.ui.share;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.melsatra.elecom.R;
import com.melsatra.elecom.event.AppendAlbumWorkEvent;
import com.melsatra.elecom.event.GalleryInvokePreviewEvent;
import com.melsatra.elecom.event.SwitchGalleryDirEvent;
import com.melsatra.elecom.model.local.LocalDirectory;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.service.display.PreviewManager;
import com.melsatra.elecom.service.gallery.GallerySelection;
import com.melsatra.elecom.service.share.ShareAlbumManager;
import com.melsatra.elecom.ui.adapter.GalleryAdapter;
import com.melsatra.elecom.ui.adapter.StickyGalleryAdapter;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.display.PreviewActivity;
import com.melsatra.elecom.ui.gallery.ShareAlbumGalleryFrame;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@LayoutId(R.layout.activity_share_album_appending)
public class ShareAlbumAppendingActivity extends BaseActivity
        implements GalleryAdapter.ItemSelectable, BGAOnRVItemClickListener,
        GallerySelection.OnGallerySelectionChangeListener, ShareAlbumGalleryFrame.ShareAlbumFrameListener {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.shareAlbumFrame)
    ShareAlbumGalleryFrame shareAlbumFrame;

    private GallerySelection selection;
    private StickyGalleryAdapter galleryListAdapter;
    private StickyRecyclerHeadersDecoration headersDecoration;
    /**
     * Directory whose works are on screen. Switch events compare against it to skip reloads, and
     * item previews use its works as their list.
     */
    private LocalDirectory mDirctory;
    private int selectionLimit;


    @Override
    protected void onDestroy() {
        LocalDirectory.instaAir().resumeVideo();
        super.onDestroy();
    }

    @Override
    protected void handleIntent(Intent intent) {
        // The limit is always 9, whatever the intent contains.
        selectionLimit = 9;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PreviewActivity receives this same selection object through PreviewManager, so the list
        // is redrawn on return to show any selection it changed.
        if (galleryListAdapter != null) {
            galleryListAdapter.notifyDataSetChangedWithCacheRefreshing();
        }
    }

    @Override
    protected void initUI() {
        selection = new GallerySelection(this);
        // The manager's list is only copied here; it stays unchanged until onSaDone writes the
        // result back.
        final List<LocalWork> mWorks = ShareAlbumManager.getInstance().getSelection().getWorks();
        selection.addAll(mWorks);
        galleryListAdapter = new StickyGalleryAdapter(recyclerView, this);
        // Keeps the sticky headers in step with the data. headersDecoration is assigned a few
        // lines below, and the observer reads it only when it is notified, which happens after
        // initUI ends.
        galleryListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecoration.invalidateHeaders();
            }
        });
        recyclerView.setAdapter(galleryListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        headersDecoration = new StickyRecyclerHeadersDecoration(galleryListAdapter);
        recyclerView.addItemDecoration(headersDecoration);
        galleryListAdapter.setOnRVItemClickListener(this);
        shareAlbumFrame.setShareAlbumFrameListener(this);
        // The title starts with the number of works carried over from the manager, for example 3
        // against the limit of 9.
        shareAlbumFrame.updateTitle(selection.getSelectedCount(), selectionLimit);

    }


    @Override
    protected void initData() {
        LocalDirectory.instaAir().filterVideo();
        mDirctory = LocalDirectory.instaAir();
        galleryListAdapter.setData(mDirctory.getWorks());
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        LocalWork work = galleryListAdapter.getItem(position);
        // A tap adds a work only while the count is below the limit, but it can always deselect a
        // work that is already selected. For example, with 9 selected, tapping a selected work
        // removes it, while tapping any other work shows the toast.
        if (selection.getSelectedCount() < selectionLimit || selection.contains(work)) {
            logger.d("onRVItemClick", work.getUrl());
            selection.toggle(work);
            // A full refresh redraws every item's selection index, because removing one work can
            // shift the indices of the others.
            galleryListAdapter.notifyDataSetChangedWithCacheRefreshing();
        } else {
            toast(getString(R.string.delete_than_max));
        }

    }

    @Subscribe
    public void onSwitchGalleryDirectory(SwitchGalleryDirEvent event) {
        LocalDirectory lastDir = mDirctory;
        LocalDirectory currentDir = event.getDirectory();
        // The adapter is reloaded only when the event names a different directory, so a repeated
        // event costs nothing.
        if (!currentDir.equals(lastDir)) {
            galleryListAdapter.setData(currentDir.getWorks());
            mDirctory = currentDir;
        }
    }

    @Override
    public boolean isGalleryItemSelectMode() {
        return true;
    }

    @Override
    public boolean isGalleryItemSelected(LocalWork work) {
        return selection.contains(work);
    }

    @Override
    public int getGalleryItemSelectionIndex(LocalWork work) {
        return selection.getSelectionIndex(work);
    }

    @Override
    public void onGallerySelectionChanged(int selectedCount) {
        logger.d("onGallerySelectionChanged", selectedCount);
        shareAlbumFrame.updateTitle(selectedCount, 9);

    }

    @Override
    public void onSaDisplay(boolean visible) {
        logger.i("zxz", "onSaDisplay----");
        // Fewer than two works keeps the frame visible and shows a toast. Otherwise the screen
        // closes when the frame is being hidden.
        if (selection.getSelectedCount() < 2) {
            shareAlbumFrame.setVisibility(View.VISIBLE);
            toast(getString(R.string.atlas_share_min));
            return;
        } else {
            if (!visible)
                finish();
        }
    }

    @Override
    public void onSaDone() {
        logger.i("zxz", "onSaDone----");
        // Requires at least two works. The manager's selection is reset and then refilled, so
        // works that were deselected here are removed there too.
        if (selection.getSelectedCount() < 2) {
            shareAlbumFrame.setVisibility(View.VISIBLE);
            toast(getString(R.string.atlas_share_min));
            return;
        } else {
            ShareAlbumManager.getInstance().getSelection().reset();
            ShareAlbumManager.getInstance().getSelection().addAll(selection.getWorks());
            EventBus.getDefault().post(new AppendAlbumWorkEvent());
            finish();
        }
    }

    @Override
    public boolean onSaAboutDone() {
        return true;
    }

    @Override
    public boolean onSaAboutQuit() {
        return true;
    }


    @OnClick(R.id.previewBtn)
    public void onPreviewButtonClick(View view) {
        // Previews only the selected works, starting at the first one; with an empty selection
        // nothing happens.
        List<LocalWork> works = selection.getWorks();
        if(works.size() > 0) {
            PreviewManager pm = PreviewManager.getInstance();
            pm.setSelection(selection);
            pm.setWorks(works);
            pm.setCurrentWork(works.get(0));
            Intent intent = new Intent(this, PreviewActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Previews the whole current directory, starting at the tapped work. Because the selection is
     * shared, choices made in the preview apply to this screen.
     */
    @Subscribe
    public void onGalleryInvokePreview(GalleryInvokePreviewEvent event) {
        PreviewManager pm = PreviewManager.getInstance();
        pm.setSelection(selection);
        List<LocalWork> works = mDirctory.getWorks();
        pm.setWorks(works);
        pm.setCurrentWork(event.work);
        Intent intent = new Intent(this, PreviewActivity.class);
        startActivityForResult(intent, 0);
    }

}
