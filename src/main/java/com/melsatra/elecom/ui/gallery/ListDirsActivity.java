/*
 * Lists folders the gallery can switch to, starting with the fixed app directory and growing as
 * LocalWorkSearch reports more. The search is a shared singleton: initData stops any run in
 * progress, sets this screen as the listener and starts it again, and onDestroy detaches this
 * screen and stops the search. The adapter calls isDirectorySelected to mark the directory the
 * gallery shows now.
 */
package com.melsatra.elecom.ui.gallery;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.melsatra.elecom.R;
import com.melsatra.elecom.event.SwitchGalleryDirEvent;
import com.melsatra.elecom.model.local.LocalDirectory;
import com.melsatra.elecom.service.work.GalleryManager;
import com.melsatra.elecom.service.work.LocalWorkSearch;
import com.melsatra.elecom.ui.adapter.GallerySelectDirsAdapter;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Folders holding works: the app gallery first, then every folder the storage search finds. A tap
 * closes the screen; the choice is posted as SwitchGalleryDirEvent once this screen has left the
 * activity stack, so the gallery (which acts only when it is on top) takes it.
 */
@LayoutId(R.layout.activity_list_dirs)
public class ListDirsActivity extends BaseActivity implements BGAOnRVItemClickListener,
        LocalWorkSearch.LocalWorkSearchListener, GallerySelectDirsAdapter.GallerySelectDirsWatcher {

    /**
     * Backs the adapter; items are appended only on the UI thread.
     */
    private final List<LocalDirectory> mDirectories = new ArrayList<>();
    private GallerySelectDirsAdapter mAdapter;
    private LocalDirectory mCurrentDirectory;
    /**
     * Set by a tap. It stays null when the user goes back, and then no event is posted.
     */
    private LocalDirectory mChosenDirectory;

    @Override
    protected void initUI() {
        RecyclerView recyclerView = findViewById(R.id.list_dirs_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GallerySelectDirsAdapter(recyclerView);
        mAdapter.setWatcher(this);
        mAdapter.setOnRVItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.list_dirs_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        mCurrentDirectory = GalleryManager.getInstance().getDirectory();
        // The app directory is always placed first, before any search result.
        mDirectories.add(LocalDirectory.instaAir());
        mAdapter.setData(mDirectories);

        LocalWorkSearch search = LocalWorkSearch.getInstance();
        if (search.isRunning()) {
            search.stop();
        }
        search.setLocalWorkSearchListener(this);
        search.start(false);
    }

    @Override
    protected void onDestroy() {
        LocalWorkSearch search = LocalWorkSearch.getInstance();
        search.setLocalWorkSearchListener(null);
        search.stop();
        super.onDestroy();
        if (mChosenDirectory != null) {
            EventBus.getDefault().post(new SwitchGalleryDirEvent(mChosenDirectory));
        }
    }

    @Override
    public void onDirectoryFound(final File dir, final List<File> panoFiles) {
        // Search callbacks are moved onto the UI thread, where the list and the adapter are
        // touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LocalDirectory directory = new LocalDirectory(dir, panoFiles);
                // A folder equal to one already listed, as judged by LocalDirectory.equals, is
                // skipped, so a folder reported twice appears only once.
                if (!mDirectories.contains(directory)) {
                    mDirectories.add(directory);
                    mAdapter.notifyDataSetChangedWrapper();
                }
            }
        });
    }

    @Override
    public void onSearchFinish() {
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        mChosenDirectory = mAdapter.getItem(position);
        finish();
    }

    @Override
    public boolean isDirectorySelected(LocalDirectory directory) {
        // The current directory is read once in initData, and the comparison uses
        // LocalDirectory.equals.
        return directory.equals(mCurrentDirectory);
    }
}
