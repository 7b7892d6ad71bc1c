/*
 * A panel for picking gallery items for a share album, with a directory picker. The constructor
 * injects the layout before ButterKnife binds, so the bound views exist by the time initUI runs.
 * Opening the picker seeds a list with the all-files and instaAir entries and starts a
 * LocalWorkSearch. Its callbacks append found directories on the UI thread, and picking an entry
 * posts a SwitchGalleryDirEvent. Close and done ask ShareAlbumFrameListener before hiding. hide
 * drops the list and unregisters from the search, so the next open starts over.
 */
package com.melsatra.elecom.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.melsatra.elecom.R;
import com.melsatra.elecom.event.SwitchGalleryDirEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.local.LocalDirectory;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.service.work.LocalWorkSearch;
import com.melsatra.elecom.ui.adapter.GallerySelectDirsAdapter;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.base.LayoutInjector;
import com.melsatra.elecom.util.StrKit;
import com.melsatra.elecom.util.UIKit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@LayoutId(R.layout.widget_gallery_share_album_frame)
public class ShareAlbumGalleryFrame extends RelativeLayout implements BGAOnRVItemClickListener, LocalWorkSearch.LocalWorkSearchListener, GallerySelectDirsAdapter.GallerySelectDirsWatcher {

    public static final Logger logger = Logger.getLogger(ShareAlbumGalleryFrame.class);

    @Bind(R.id.shareAlbum_title)
    TextView titleTextView;

    @Bind(R.id.selectDirView)
    View selectDirView;
    @Bind(R.id.selectDirRecyclerView)
    RecyclerView selectDirRecyclerView;
    @Bind(R.id.selectedDirTextView)
    TextView selectedDirTextView;
    @Bind(R.id.previewBtn)
    TextView previewButton;
    GalleryFragment galleryFragment;
    private Context context;
    /**
     * Null until the picker is first opened. Index 0 holds all files, index 1 holds instaAir, and
     * the search appends the rest in the order they are found.
     */
    private List<LocalDirectory> directories;
    private GallerySelectDirsAdapter gallerySelectDirsAdapter;
    private ShareAlbumFrameListener shareAlbumFrameListener;
    /**
     * Compared by identity in isDirectorySelected. It is null until the first selectDir, which
     * points it at the instaAir entry.
     */
    private LocalDirectory selectedDirectory;

    public ShareAlbumGalleryFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be injected before bind, or findRequiredView would find none of the ids.
        LayoutInjector.injectView(this);
        ButterKnife.bind(this);
        this.context = context;
        initUI();
        // Starts the counters at 0 selected out of 9, so the preview label reads with 0.
        updateTitle(0, 9);
    }

    private void initUI() {
        selectDirRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        gallerySelectDirsAdapter = new GallerySelectDirsAdapter(selectDirRecyclerView);
        gallerySelectDirsAdapter.setWatcher(this);
        selectDirRecyclerView.setAdapter(gallerySelectDirsAdapter);
        gallerySelectDirsAdapter.setOnRVItemClickListener(this);
        // This label matches the instaAir entry that selectDir marks as selected on the first
        // open.
        selectedDirTextView.setText(LocalDirectory.instaAir().getDirName());
    }

    public void setGalleryFragment(GalleryFragment galleryFragment) {
        this.galleryFragment = galleryFragment;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        if (shareAlbumFrameListener != null) {
            shareAlbumFrameListener.onSaDisplay(true);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        selectDirView.setVisibility(View.GONE);
        logger.i("zxz", "shareAlbumFrameListener:  " + shareAlbumFrameListener);
        if (shareAlbumFrameListener != null) {
            shareAlbumFrameListener.onSaDisplay(false);
        }
        // Clearing the list makes the next selectDir rebuild it and restart the search.
        // onDirectoryFound also checks this null to drop results that arrive late.
        directories = null;
        LocalWorkSearch.getInstance().setLocalWorkSearchListener(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        directories = null;
        LocalWorkSearch.getInstance().setLocalWorkSearchListener(null);
    }

    public boolean isDisplay() {
        return UIKit.isVisible(this);
    }

    public void updateTitle(int selectCount, int totalCount) {

        // Both format strings take integers. For example, (3, 9) fills the title with 3 and 9 and
        // the preview label with 3.
        titleTextView.setText(String.format(StrKit.getString(R.string.has_add_album_select_atlas), selectCount,
                totalCount));
        previewButton.setText(String.format(StrKit.getString(R.string.preview), selectCount));
    }

    public void setShareAlbumFrameListener(ShareAlbumFrameListener shareAlbumFrameListener) {
        this.shareAlbumFrameListener = shareAlbumFrameListener;
    }

    @OnClick(R.id.shareAlbum_close)
    public void onBackButtonClick(View view) {
        // With no listener, close always hides. Otherwise a false from onSaAboutQuit keeps the
        // frame open.
        if (shareAlbumFrameListener == null || shareAlbumFrameListener.onSaAboutQuit()) {
            hide();
        }
    }

    @OnClick(R.id.shareAlbum_doneBtn)
    public void onDoneButtonClick(View view) {
        if (shareAlbumFrameListener != null) {
            // A false from onSaAboutDone aborts before onSaDone and hide. With no listener, done
            // just hides.
            if (!shareAlbumFrameListener.onSaAboutDone()) return;
            shareAlbumFrameListener.onSaDone();
        }
        hide();
    }

    @OnClick(R.id.selectedDirTextView)
    public void selectDir(View view) {

        selectDirView.setVisibility(VISIBLE);

        // Only the first open after hide or detach builds the list and starts a search. Later
        // opens reuse the list, including directories found so far, and keep the current
        // selection.
        if (directories == null) {
            directories = new ArrayList<>();
            directories.add(LocalDirectory.totalFiles());
            directories.add(LocalDirectory.instaAir());

            LocalWorkSearch localWorkSearch = LocalWorkSearch.getInstance();
            localWorkSearch.setLocalWorkSearchListener(this);
            localWorkSearch.start(true);
            logger.d("start search dir");

            selectedDirectory = directories.get(1);
        }
        gallerySelectDirsAdapter.setData(directories);
    }

    @Override
    public void onDirectoryFound(File directory, List<File> files) {
        // instaAir is skipped because it already sits at index 1. A null list means the frame was
        // hidden or detached, so the result is dropped.
        if (directories == null || directory.equals(LocalDirectory.instaAir().getDirFile())) {
            return;
        }
        logger.d("onDirectoryFound", directory.getAbsolutePath());
        // The list is appended and the adapter refreshed on the UI thread. The cast
        // requires the frame's context to be an Activity.
        final LocalDirectory localDirectory = new LocalDirectory(directory, files);
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check is repeated because hide may run between posting the runnable and
                // running it.
                if (directories == null) {
                    return;
                }
                directories.add(localDirectory);
                gallerySelectDirsAdapter.notifyDataSetChangedWrapper();
            }
        });
    }

    @Override
    public void onSearchFinish() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logger.d("搜索完毕");
            }
        });
    }

    @OnClick(R.id.selectDirView)
    public void hideSelectDirView(View view) {
        // Tapping the overlay closes the picker without changing the selection.
        selectDirView.setVisibility(View.GONE);
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        LocalDirectory localDirectory = gallerySelectDirsAdapter.getItem(position);
        // The all-files entry's works are rebuilt from every later entry on each tap, so
        // directories found since the last tap are included. For example, entries holding 4, 2 and
        // 3 works give it 9.
        if (localDirectory.equals(LocalDirectory.totalFiles())) {
            // collect the works of every directory except the "all files" entry at index 0
            List<LocalWork> localWorks = new ArrayList<>();
            for (int i = 1; i < directories.size(); i++) {
                localWorks.addAll(directories.get(i).getWorks());
            }
            localDirectory.setWorks(localWorks);
        }
        // The event is posted before selectedDirectory and the label change, so subscribers see it
        // first.
        EventBus.getDefault().post(new SwitchGalleryDirEvent(localDirectory));
        selectedDirectory = localDirectory;
        selectedDirTextView.setText(localDirectory.getDirName());
        selectDirView.setVisibility(View.GONE);
    }

    @Override
    public boolean isDirectorySelected(LocalDirectory directory) {
        // Identity comparison means only the exact instance stored by onRVItemClick or selectDir
        // counts as selected.
        return directory == selectedDirectory;
    }

    /**
     * onSaDisplay reports show and hide. onSaAboutQuit and onSaAboutDone return true to let close
     * or done go ahead. onSaDone is called only after onSaAboutDone has returned true.
     */
    public interface ShareAlbumFrameListener {
        void onSaDisplay(boolean display);

        boolean onSaAboutQuit();

        boolean onSaAboutDone();

        void onSaDone();
    }
}
