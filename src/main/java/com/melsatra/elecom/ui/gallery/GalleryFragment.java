/*
 * Shows the works of the current local directory in a list with sticky headers and lets the user
 * act on them. A tap plays a work, or offers to download a sample video. Two selection modes share
 * one GallerySelection. The multi-select frame offers share, delete and select-all; the
 * share-album frame caps the selection at 9 and hides videos. Each selection change calls back
 * onGallerySelectionChanged, which redraws the list. Sharing one work first logs in to a
 * ShareTarget under an event id, and the AirLoginEvent with the same id opens ShareEditActivity.
 * EventBus events drive refreshes, directory switches and sample-download updates.
 */
package com.melsatra.elecom.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;

import com.melsatra.elecom.R;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.event.AirLoginEvent;
import com.melsatra.elecom.event.AirShareTargetsReadyEvent;
import com.melsatra.elecom.event.GalleryInvokePreviewEvent;
import com.melsatra.elecom.event.RefreshGalleryEvent;
import com.melsatra.elecom.event.SampleDownloadPrEvent;
import com.melsatra.elecom.event.SampleVideoDownloadEvent;
import com.melsatra.elecom.event.SampleVideoDownloadNetErrorEvent;
import com.melsatra.elecom.event.SwitchGalleryDirEvent;
import com.melsatra.elecom.event.SwitchGalleryModeEvent;
import com.melsatra.elecom.images_selector.ImagesSelectorActivity;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.local.LocalDirectory;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.service.AirShareManager;
import com.melsatra.elecom.service.display.PlayerManager;
import com.melsatra.elecom.service.display.PreviewManager;
import com.melsatra.elecom.service.gallery.GallerySelection;
import com.melsatra.elecom.service.meta.SampleManager;
import com.melsatra.elecom.service.share.ShareAlbumManager;
import com.melsatra.elecom.service.share.SharePostManager;
import com.melsatra.elecom.service.share.platform.FBGraphAPIManager;
import com.melsatra.elecom.service.share.target.ShareTarget;
import com.melsatra.elecom.service.share.target.ShareTarget_Weibo;
import com.melsatra.elecom.service.work.GalleryManager;
import com.melsatra.elecom.service.work.LocalWorkLoader;
import com.melsatra.elecom.ui.adapter.GalleryAdapter;
import com.melsatra.elecom.ui.adapter.StickyGalleryAdapter;
import com.melsatra.elecom.ui.base.BaseFragment;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.display.PlayerActivity;
import com.melsatra.elecom.ui.display.PreviewActivity;
import com.melsatra.elecom.ui.home.MainActivity;
import com.melsatra.elecom.ui.home.WeiboPanoramaDownloadActivity;
import com.melsatra.elecom.ui.photowall.PhotoWallActivity;
import com.melsatra.elecom.ui.share.ShareAlbumActivity;
import com.melsatra.elecom.ui.share.ShareEditActivity;
import com.melsatra.elecom.ui.view.popupwindow.GalleryCategoryPopupWindow;
import com.melsatra.elecom.ui.view.popupwindow.SharePopupWindow;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.StrKit;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.elecom.util.UIKit;
import com.melsatra.elecom.util.Utils;
import com.melsatra.elecom.widget.dialog.CommonConfirmDialog;
import com.melsatra.elecom.widget.dialog.FbUnbindDialog;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LayoutId(R.layout.fragment_gallery)
public class GalleryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BGAOnRVItemClickListener, BGAOnRVItemLongClickListener, MultiSelectGalleryFrame.MultiSelectFrameListener,
        ShareAlbumGalleryFrame.ShareAlbumFrameListener, GalleryAdapter.ItemSelectable,
        GallerySelection.OnGallerySelectionChangeListener, SharePopupWindow.OnShareTargetSelectListener {
    /**
     * One logger is shared by all instances of the fragment.
     */
    public static final Logger logger = Logger.getLogger(GalleryFragment.class);

    @Bind(R.id.titleTextVIew)
    TextView titleTextView;

    @Bind(R.id.refreshView)
    SwipeRefreshLayout refreshLayout;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.iv_bg)
    ImageView ivBg;
    @Bind(R.id.btn_buy)
    Button btnBuy;

    @Bind(R.id.headerBar)
    RelativeLayout headerBar;

    @Bind(R.id.fakeBottom)
    View fakeBottom;

    @Bind(R.id.shareAlbumFrame)
    ShareAlbumGalleryFrame shareAlbumFrame;

    @Bind(R.id.multiSelectFrame)
    MultiSelectGalleryFrame multiSelectFrame;

    @Bind(R.id.shareEntryBtn)
    ImageButton ivBtnEntryBtn;
    @Bind(R.id.gallery_panorama)
    TextView mGalleryPanorama;
    /**
     * Built in initUI and null until then; onResume checks this, and initData relies on it already
     * existing.
     */
    private StickyGalleryAdapter galleryListAdapter;
    /**
     * Assigned only after the observer that calls invalidateHeaders on it has been registered; the
     * observer reads the field when a change is notified, not when it is registered.
     */
    private StickyRecyclerHeadersDecoration headersDecoration;

    /**
     * Both managers are singletons, so the current directory they hold is shared with every other
     * caller of GalleryManager.
     */
    private LocalWorkLoader localWorkLoader = LocalWorkLoader.getInstance();
    private GalleryManager galleryManager = GalleryManager.getInstance();

    /**
     * Passing this makes each toggle, reset or addAll on the selection call
     * onGallerySelectionChanged.
     */
    private GallerySelection gallerySelection = new GallerySelection(this);


    private FBGraphAPIManager mFbGraphAPIManager;
   /**
    * Holds the image paths returned by the image selector before they are handed to
    * PhotoWallActivity.
    */
   private ArrayList<String> mResults = new ArrayList<String>();

private SharePopupWindow mSharePopupWindow;
/**
 * The id of the most recent login request; onAirLoginEvent acts only on an event carrying this
 * same id.
 */
private int mEventId;
    /**
     * The target of the last login; share uses it after a successful login, and onLoginCallback
     * forwards activity results to it.
     */
    private ShareTarget mShareTarget;
    /**
     * Created on the first panorama click and reused afterwards.
     */
    private GalleryCategoryPopupWindow mPanoPopupWindow;

    @Subscribe
    public void onRefreshGallery(RefreshGalleryEvent event) {
        // onRefresh starts its own thread, so it does not matter which thread EventBus delivers
        // this event on.
        onRefresh();
    }
    public  void resetTitle(){
        String title =getString(R.string.gallery);
        titleTextView.setText(title);
    }
    public void initIvEntryBtn() {
        // Restores the multi-select entry button's background; it is called each time multi-select
        // mode is left.
        ivBtnEntryBtn.setBackground(getResources().getDrawable(R.drawable.multi_seletor));
    }

    /**
     * Returns true when back was consumed. Multi-select is checked first, so one back press closes
     * only that mode; a second press can then close the share-album frame.
     */
    public boolean handleParentOnBackPressed() {
       if (multiSelectFrame.isMultiSelectMode()) {
            multiSelectFrame.setMultiSelectMode(false);
           logger.i("zxz","handleParentOnBackPressed----");
           initIvEntryBtn();
            return true;
        }

        if (shareAlbumFrame.isDisplay()) {
            shareAlbumFrame.onBackButtonClick(null);
            return true;
        }
        return false;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until initUI has built the adapter. After that, each resume redraws the list and
        // brings the background and buttons in line with the current selection.
        if (galleryListAdapter!= null ) {

            galleryListAdapter.notifyDataSetChangedWithCacheRefreshing();
            refreshBg();
            updateAllBtn();
            updateshare_delete_btn();
        }
    }
    @Override
    protected void handleArguments(Bundle arguments) {
    }

    @Override
    protected void initUI() {
        // Starts hidden so the button never flashes before its real state is known.
        mGalleryPanorama.setVisibility(View.GONE); // Default GONE, will be updated when share targets is ready
        if (AirShareManager.getInstance().isShareTargetsReady()) {
            // Platforms are ready
            updateWeiboPanoramaDownloadVisibility();
        } else {
            // Not ready so use the last value to set weibo pano visibility
            mGalleryPanorama.setVisibility(AppValue.getAsBoolean(AppConstants.Key.GALLERY_WEIBO_PANORAMA_DOWNLOAD_VISIBLE, false) ? View.VISIBLE : View.GONE);
        }

        GalleryFooterView footerView = new GalleryFooterView(getActivity());
        // The footer view is given to the sticky adapter, which wraps itself and that footer in a
        // header-and-footer adapter.
        galleryListAdapter = new StickyGalleryAdapter(recyclerView, this, footerView);
        // Each full data change must redraw the sticky headers, or they would keep showing the old
        // sections.
        galleryListAdapter.getHeaderAndFooterAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecoration.invalidateHeaders();
            }
        });




        // The RecyclerView gets the wrapper with the footer, while the decoration reads section
        // headers from the sticky adapter itself.
        recyclerView.setAdapter(galleryListAdapter.getHeaderAndFooterAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        headersDecoration = new StickyRecyclerHeadersDecoration(galleryListAdapter);
        recyclerView.addItemDecoration(headersDecoration);

        galleryListAdapter.setOnRVItemClickListener(this);
        galleryListAdapter.setOnRVItemLongClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        multiSelectFrame.setMultiSelectGalleryListener(this);
        // The fragment starts outside multi-select mode.
        multiSelectFrame.setMultiSelectMode(false);

        shareAlbumFrame.setGalleryFragment(this);
        shareAlbumFrame.setShareAlbumFrameListener(this);

        mSharePopupWindow = new SharePopupWindow();
        mSharePopupWindow.setOnShareTargetSelectListener(this);

        initBg();
        initIvEntryBtn();
        // Hidden at start; refreshBg can hide it again but never shows it.
        btnBuy.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_buy)
    public void onBtnBuyClick(View view) {
        SystemUtils.openPurchaseLink(getActivity());
    }

    private void initBg() {
            ivBg.setImageResource(R.mipmap.photos_ic_default);

    }

    public void refreshBg() {
        // With no items, the empty background shows and the multi-select entry is disabled, since
        // there is nothing to select.
        if (galleryListAdapter.getItemCount() == 0) {
            ivBg.setVisibility(View.VISIBLE);
            ivBtnEntryBtn.setEnabled(false);
        } else {
            ivBg.setVisibility(View.GONE);
            btnBuy.setVisibility(View.GONE);
            ivBtnEntryBtn.setEnabled(true);
        }
    }

    @Override
    protected void initData() {
        showInstaAirGallery();
    }

    private void showInstaAirGallery() {
        // Shows the works of whatever directory GalleryManager currently holds.
        galleryListAdapter.setData(galleryManager.getDirectory().getWorks());
    }

    @Override
    public void onRefresh() {
        // The directory is reloaded off the main thread, and the adapter and views are touched
        // only inside runOnUiThread. The refresh spinner is cleared 500 ms after loading ends. An
        // interrupted sleep is ignored and the update still runs. A fragment that has left its
        // activity by then drops the update.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The directory is read once, so the UI update below shows this directory's works
                // even if the current directory changes while loading.
                final LocalDirectory directory = galleryManager.getDirectory();
                localWorkLoader.refreshDirectoryWorks(directory);

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }

                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        galleryListAdapter.setData(directory.getWorks());
                        galleryListAdapter.notifyDataSetChangedWithCacheRefreshing();
                        // Stops the spinner for both a pull-to-refresh and a refresh started by
                        // RefreshGalleryEvent.
                        refreshLayout.setRefreshing(false);
                        refreshBg();
                    }
                });
            }
        }).start();
    }


    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        final LocalWork work = galleryListAdapter.getItem(position);

        if (isGalleryItemSelectMode()) {
            // The share album is capped at 9. With 9 selected, tapping a new work shows a toast,
            // while tapping one of the 9 still deselects it, leaving 8.
            if (shareAlbumFrame.isDisplay() && gallerySelection.getSelectedCount() >= 9 &&
                    !gallerySelection.contains(work)) {
                 toastCentered( getString(R.string.delete_than_max));
            } else {
                gallerySelection.toggle(work);
                updateAllBtn();
                updateshare_delete_btn();
            }
        } else {
            if (work.isSampleVideoThumb()) {
                // While a download is already running, a tap on the sample thumb does nothing.
                if (!SampleManager.getInstance().isSampleVideoDownloading()) {
                    DecimalFormat df = new DecimalFormat(".0");
                    // The size in bytes is cast to float before both divisions, giving megabytes.
                    // For example, 52428800 bytes gives 50.0, which is shown as "50.0". The ".0"
                    // pattern keeps one decimal and drops a leading zero, so 0.5 becomes ".5".
                    float filesize = (float) SampleManager.getInstance().getSampleVideoFileSize() / 1024 / 1024;
                    // The message differs between Wi-Fi and other networks; both include the size.
                    String descWifi = Utils.isWifiNetWorkAvailable(getContext()) ?
                            getString(R.string.sample_down_wifi, df.format(filesize)) : getString(R.string.sample_down_4g, df.format(filesize));
                    FbUnbindDialog fbUnbindDialog = new FbUnbindDialog();
                    fbUnbindDialog.setTitle(getString(R.string.sample_down_title));
                    fbUnbindDialog.setTvTitleDesc(descWifi);
                    fbUnbindDialog.setIvIcon(R.mipmap.all_ic_problem);

                    fbUnbindDialog.setCommonConfirmDialogListener(new FbUnbindDialog.FbUnbindDialogListener() {
                        @Override
                        public void onfbUnbindConfirm() {
                            SampleManager.getInstance().downloadSampleVideo();
                        }

                        @Override
                        public void onfbUnbindCancel() {

                        }
                    });
                    fbUnbindDialog.show(getActivity().getSupportFragmentManager());
                }
                // A sample thumb never opens the player.
                return;
            }

            // The whole current directory becomes the playlist, with playback starting at the
            // tapped work.
            PlayerManager.getInstance().setPlaylist(galleryManager.getDirectory().getWorks());
            PlayerManager.getInstance().setPlayingWork(work);
            Intent intent = new Intent(getActivity(), PlayerActivity.class);
            intent.putExtra(AppConstants.Key.PLAYER_ACTIVITY_FROM, 2);
            getActivity().startActivity(intent);
        }
    }


    private void updateAllBtn(){
       LocalDirectory directory = galleryManager.getDirectory();
        // If the selection covers every child of the directory, the select-all button should read
        // as all selected. The button is updated only when its state disagrees. For example, with
        // 5 of 5 selected and isSelectAll false, it is switched.
        if (gallerySelection  != null  && gallerySelection.getSelectedCount()==directory.getChildrenCount()){
            //更新全选文字
            if (!multiSelectFrame.isSelectAll()){
                multiSelectFrame.updateSelectAllBtnUi();
            }

        }else {
            if (multiSelectFrame.isSelectAll()) {
                multiSelectFrame.updateSelectAllBtnUi();
            }

        }

    }
    private void updateshare_delete_btn(){
        List<LocalWork> works = gallerySelection.getWorks();
        LinearLayout shareBtn=multiSelectFrame.getShareBtn();
        ImageView ivShareBtn=multiSelectFrame.getIvShareBtn();
        TextView tvShareBtn=multiSelectFrame.getTvShareBtn();

        LinearLayout deleteBtn=multiSelectFrame.getDeleteBtn();
        ImageView ivDelete=multiSelectFrame.getIvDelete();
        TextView tvDeltete=multiSelectFrame.getTvDeltete();

        // With nothing selected, share and delete are disabled and their labels greyed; any
        // selection enables both.
        if (works.size()== 0) {
            shareBtn.setEnabled(false);
            ivShareBtn.setEnabled(false);
            tvShareBtn.setTextColor(getResources().getColor(R.color.black_a32));

            deleteBtn.setEnabled(false);
            ivDelete.setEnabled(false);
            tvDeltete.setTextColor(getResources().getColor(R.color.black_a32));
        }else {
            shareBtn.setEnabled(true);
            ivShareBtn.setEnabled(true);
            tvShareBtn.setTextColor(getResources().getColor(R.color.black));

            deleteBtn.setEnabled(true);
            ivDelete.setEnabled(true);
            tvDeltete.setTextColor(getResources().getColor(R.color.black));

        }
    }
    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        // Returning false leaves the long press unconsumed while a selection mode is active.
        if (isGalleryItemSelectMode()) {
            return false;
        }

        ARVAnalytics.count(application, AnalyticsEvent.ALBUM_PAGE_LONG_PRESSED_TO_CREATE_ALBUM);

        // Enters multi-select with the pressed work as the only selection.
        multiSelectFrame.setMultiSelectMode(true);
        final LocalWork work = galleryListAdapter.getItem(position);
        gallerySelection.reset(work);
        updateshare_delete_btn();
        return true;
    }

    @OnClick(R.id.shareEntryBtn)
    public void onShareEntryClick(View view) {
        // Enters multi-select with an empty selection, unlike a long press, which preselects a
        // work.
        multiSelectFrame.setMultiSelectMode(true);
        gallerySelection.reset();
        updateshare_delete_btn();
    }

    @OnClick(R.id.gallery_share_album)
    public void onShareAlbumEntryClick(View view) {
        // Only the share-album frame selects from here on; it starts with an empty selection, so
        // its count and its 9-item limit hold.
        multiSelectFrame.setMultiSelectMode(false);
        // The frame is shown before the reset, so the selection-change callback already sees the
        // share-album frame as displayed.
        shareAlbumFrame.show();
        gallerySelection.reset();
    }

    @OnClick(R.id.openDirBtn)
    public void  onOpenDirEntryClick(View view) {
        // Opens ListDirsActivity.
        quickStartActivity(ListDirsActivity.class);
    }

    @OnClick(R.id.previewBtn)
    public void onPreviewButtonClick(View view) {
        final List<LocalWork> works = gallerySelection.getWorks();
        // Does nothing without a selection. Otherwise it previews only the selected works,
        // starting at the first one, and gives PreviewManager the same GallerySelection object.
        if (works.size() > 0) {
            final PreviewManager previewManager = PreviewManager.getInstance();

            previewManager.setSelection(gallerySelection);
            previewManager.setWorks(works);
            previewManager.setCurrentWork(works.get(0));
            quickStartActivity(PreviewActivity.class);
        }
    }

    @Override
    public void onMsShare() {
        List<LocalWork> works = gallerySelection.getWorks();
        // Only a single work can be shared. The login result comes back through onAirLoginEvent,
        // which then calls share.
        if (works.size() == 1) {
            mShareTarget = AirShareManager.getInstance().getTargetForLocal();
            mEventId = AirApplication.getInstance().getEventId();
            mShareTarget.login(mEventId, getActivity());

        } else {
            toastCentered(getString(R.string.gallery_share_not_support_multi_item_tip));
        }
    }

    @Override
    public void onMsDelete() {
        final List<LocalWork> works = gallerySelection.getWorks();
        // Nothing is selected, so no dialog is shown.
        if (works==null|| works.size()==0){
            return;
        }
        CommonConfirmDialog deleteDialog = new CommonConfirmDialog();

        //Configure dialog UI
        deleteDialog.configureDialog(getString(R.string.delete_title_pre)+" "+ works.size()+" "+getString(R.string.delete_title_after),
                "", getString(R.string.sure),
                getString(R.string.cancel), R.mipmap.all_ic_problem);

        //Set listener to dialog
        deleteDialog.setCommonConfirmDialogListener(new CommonConfirmDialog.CommonConfirmDialogListener() {
            @Override
            public void onCommonConfirmDialogConfirm() {
                // Leaving multi-select comes first, so the list redraws out of selection mode.
                multiSelectFrame.setMultiSelectMode(false);
                logger.i("zxz","onMsDelete---");
                initIvEntryBtn();
                LocalDirectory directory = galleryManager.getDirectory();
                // The works leave the in-memory directory at once, so the list updates right away;
                // the files themselves are deleted afterwards on a separate thread.
                for(LocalWork work :works){
                    directory.removeWork(work);
                }
                galleryListAdapter.notifyDataSetChangedWithCacheRefreshing();
                refreshBg();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for(LocalWork work :works){
                            work.delete();
                        }
                    }
                }).start();

            }

            @Override
            public void onCommonConfirmDialogCancel() {
            }
        });


        //Show dialog
        deleteDialog.show(getChildFragmentManager());
    }

    @Override
    public void onMsSelectAll() {
        LocalDirectory directory = galleryManager.getDirectory();
        // Adds every work of the current directory to the selection.
        gallerySelection.addAll(directory.getWorks());

        updateshare_delete_btn();
    }

    @Override
    public void onMsCancelSelectAll() {
        // Clears the selection while staying in multi-select mode.
        gallerySelection.reset();
        initIvEntryBtn();
        updateshare_delete_btn();
    }

    @Override
    public void onMsModeChanged(boolean multiSelectMode) {

        // The flag is ignored; the mode is read again from both frames.
        notifyMainActivityModeChanged();
    }

    @Override
    public void onSaDone() {
        // The chosen photos become the album that ShareAlbumActivity uploads and shares.
        ShareAlbumManager.forGallerySelection(gallerySelection);
        startActivity(new Intent(getActivity(), ShareAlbumActivity.class));
    }

    @Override
    public void onSaDisplay(boolean visible) {
        if (visible) {
            // Opening the share album removes videos from the current directory in place, so only
            // photos can be picked.
            galleryManager.getDirectory().filterVideo();
           galleryListAdapter.notifyDataSetChangedWithCacheRefreshing();
        } else {
            // Closing it always switches to the instaAir directory with its videos restored and
            // makes that the current directory, even if another directory was shown before.
            LocalDirectory directory = LocalDirectory.instaAir();
            directory.resumeVideo();
            galleryListAdapter.setData(directory.getWorks());
            galleryManager.setDirectory(directory);
        }
        refreshBg();
        notifyMainActivityModeChanged();
    }

    @Override
    public boolean onSaAboutDone() {
        boolean result = true;
        int selectedCount = gallerySelection.getSelectedCount();
        // An album needs at least 2 photos; with 0 or 1 selected, this shows a toast and returns
        // false.
        if (selectedCount < 2) {
            toastCentered( getString(R.string.atlas_share_min));

            result = false;
        }
        return result;
    }

    @Override
    public boolean onSaAboutQuit() {
        boolean result = true;
        int selectedCount = gallerySelection.getSelectedCount();
        // With any selection, leaving asks for confirmation and returns false; the frame is hidden
        // only in the confirm callback. With none selected, it returns true at once.
        if (selectedCount > 0) {
            FbUnbindDialog fbUnbindDialog = new FbUnbindDialog();
            fbUnbindDialog.setTitle(StrKit.getString(R.string.exit_atlas_share));
            fbUnbindDialog.setTvTitleDesc("");
            fbUnbindDialog.setIvIcon(R.mipmap.all_ic_problem);

            fbUnbindDialog.setCommonConfirmDialogListener(new FbUnbindDialog.FbUnbindDialogListener() {
                @Override
                public void onfbUnbindConfirm() {
                    shareAlbumFrame.hide();
                    refreshBg();
                }

                @Override
                public void onfbUnbindCancel() {

                }
            });
            fbUnbindDialog.show(getActivity().getSupportFragmentManager());
            result = false;
        }else {
            refreshBg();
        }
        return result;
    }

    @Override
    public boolean isGalleryItemSelectMode() {
        // A tap selects instead of opening a work whenever either frame is active.
        return shareAlbumFrame.isDisplay() || multiSelectFrame.isMultiSelectMode();
    }

    @Override
    public boolean isGalleryItemSelected(LocalWork work) {
        return gallerySelection.contains(work);
    }

    @Override
    public int getGalleryItemSelectionIndex(LocalWork work) {
        // The index comes from GallerySelection; the adapter asks for it per item.
        return gallerySelection.getSelectionIndex(work);
    }

    @Override
    public void onGallerySelectionChanged(int selectedCount) {
        if (shareAlbumFrame.isDisplay()) {
            // 9 is the same cap that onRVItemClick enforces.
            shareAlbumFrame.updateTitle(selectedCount, 9);
        }

        if (multiSelectFrame.isMultiSelectMode()) {
            multiSelectFrame.updateTitle(selectedCount);
        }

        // Notify data set changed to update gallery adapter UI
        galleryListAdapter.notifyDataSetChangedWrapper();
    }

    @Subscribe
    public void onSwitchGalleryDirectory(SwitchGalleryDirEvent event) {
        // Only acts when MainActivity is on top, and only when the new directory differs from the
        // current one.
        if (activityStack.topActivityIs(MainActivity.class)) {
            LocalDirectory lastDirectory = galleryManager.getDirectory();
            LocalDirectory directory = event.getDirectory();
            if (!directory.equals(lastDirectory)) {
                galleryListAdapter.setData(directory.getWorks());
                galleryManager.setDirectory(directory);
                refreshBg();
            }
        }
    }

    private void notifyMainActivityModeChanged() {
        boolean inGalleryItemSelectMode = isGalleryItemSelectMode();
        // Posts the current mode so other screens can react, then hides the header, shows the
        // bottom spacer and disables pull-to-refresh while selecting.
        EventBus.getDefault().post(new SwitchGalleryModeEvent(inGalleryItemSelectMode));
        refreshUI();
        refreshLayout.setEnabled(!inGalleryItemSelectMode);

    }
    private void refreshUI() {
       if (isGalleryItemSelectMode()) {
            headerBar.setVisibility(View.INVISIBLE);
       }else{
           headerBar.setVisibility(View.VISIBLE);

       }
            // fakeBottom is visible exactly while a selection mode is active.
            UIKit.setVisible(fakeBottom, isGalleryItemSelectMode());
        galleryListAdapter.notifyDataSetChangedWrapper();
    }
    // 用户点击了 SharePopupWindow 上的目标按钮
    @Override
    public void onShareTargetSelected(ShareTarget shareTarget) {
        // Same login flow as onMsShare, but with the target picked in the popup; a new event id
        // pairs this login with its AirLoginEvent.
        mShareTarget = shareTarget;
        mEventId = AirApplication.getInstance().getEventId();
        mShareTarget.login(mEventId, getActivity());
    }
    private void share(final ShareTarget shareTarget) {
        List<LocalWork> works = gallerySelection.getWorks();
        // Shares the first selected work; callers reach this only after onMsShare has allowed
        // exactly one.
        LocalWork work = works.get(0);
        SharePostManager sharePostManager = SharePostManager.forWork(work);
        sharePostManager.setShareTarget(shareTarget);

        Intent intent = new Intent(getActivity(), ShareEditActivity.class);
        // The result comes back to onActivityResult with request code 0; multi-select is then
        // closed.
        startActivityForResult(intent, 0);
        multiSelectFrame.setMultiSelectMode(false);
        initIvEntryBtn();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirLoginEvent(AirLoginEvent airLoginEvent) {
        // Login events for other requests are ignored. Code 0 goes on to share; any code other
        // than 0 or 2 shows a toast naming the platform.
        if (mEventId == airLoginEvent.getEventId()) {
            switch (airLoginEvent.getErrorCode()) {
                case 0:
                    share(mShareTarget);
                    break;
                case 2:
                  // 用户主动取消登录
                    break;
                default:
                    // 登录失败
                    int errorCode = airLoginEvent.getErrorCode();
                    toast(errorCode, getString(R.string.login_tip, airLoginEvent.getPlatform()));
                    break;
            }
        }
    }

    public void onLoginCallback(int requestCode, int resultCode, Intent data) {
        // Forwards a login activity result to the target that started the login; it is ignored if
        // no login was started.
        if (mShareTarget != null) {
            mShareTarget.onLoginResult(requestCode, resultCode, data);
        }
    }

    public GallerySelection getSelection() {
        return gallerySelection;
    }

    @Subscribe
    public void onGalleryInvokePreview(GalleryInvokePreviewEvent event) {
        // A sample thumb must be downloaded before it can be previewed. Otherwise the preview
        // covers the whole directory and starts at the event's work, but only while MainActivity
        // is on top.
        if (event.work.isSampleVideoThumb()) {
            toast(getString(R.string.sample_share_download_first));
        } else {
            if (activityStack.topActivityIs(MainActivity.class)) {
                final PreviewManager previewManager = PreviewManager.getInstance();

                previewManager.setSelection(gallerySelection);
                previewManager.setWorks(galleryManager.getDirectory().getWorks());
                previewManager.setCurrentWork(event.work);
                quickStartActivity(PreviewActivity.class);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSampleVideoDownloaded(SampleVideoDownloadEvent event) {
        // The downloaded video replaces the sample thumb in the current directory, and the list is
        // reloaded from it.
        LocalWork localWork = new LocalWork(event.sampleVideo, true);
        GalleryManager.getInstance().getDirectory().replaceSampleVideo(localWork);

        galleryListAdapter.setData(GalleryManager.getInstance().getDirectory().getWorks());
        galleryListAdapter.notifyDataSetChangedWithCacheRefreshing();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSampleDownloadPr(SampleDownloadPrEvent event) {
        // Download progress only needs a redraw, so the sample item can show its new progress.
        galleryListAdapter.notifyDataSetChangedWithCacheRefreshing();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSampleVideoDownloadNetError(SampleVideoDownloadNetErrorEvent event) {
        toast(getString(R.string.network_disable));
        galleryListAdapter.notifyDataSetChangedWithCacheRefreshing();
    }

    @OnClick(R.id.headerBar)
    public void onHeaderBarClick(View view) {
        // A tap on the header jumps to the top of the list.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.i("share result", "result code: " + resultCode);

        // The two checks test the result code only, and both read data. A successful share shows
        // its toast only if the returned title is non-null and non-empty.
        if (resultCode == ShareEditActivity.RESULT_SHARE_SUCCESS) {
            String shareToastTitle = data.getStringExtra(AppConstants.Key.SHARE_RESULT_TOAST);

            if(null != shareToastTitle && !shareToastTitle.equals("")) {
                toast(shareToastTitle);
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            // Paths picked in ImagesSelectorActivity are passed on as PHOTO_PATHS to
            // PhotoWallActivity.
            mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            Intent in = new Intent();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(AppConstants.Key.PHOTO_PATHS, mResults);
            in.putExtras(bundle);
            in.setClass(getActivity(), PhotoWallActivity.class);
            startActivity(in);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirShareTargetsReadyEvent(AirShareTargetsReadyEvent event) {
        // Only the share-targets-ready event id updates the panorama button.
        if (event.getEventId() == AppConstants.Constants.EVENT_ID_SHARE_TARGETS_READY) {
            updateWeiboPanoramaDownloadVisibility();
        }
    }

    private void updateWeiboPanoramaDownloadVisibility() {
        List<ShareTarget> list = AirShareManager.getInstance().getTargetsForPhoto();
        // The first Weibo target found among the photo targets shows the button. The result is
        // also saved, and initUI reads it when targets are not ready yet.
        for (ShareTarget shareTarget : list) {
            if (shareTarget instanceof ShareTarget_Weibo) {
                logger.d("sina weibo is installed, show weibo panorama download");
                AppValue.setAsBoolean(AppConstants.Key.GALLERY_WEIBO_PANORAMA_DOWNLOAD_VISIBLE, true);
                mGalleryPanorama.setVisibility(View.VISIBLE);
                return;
            }
        }

        logger.d("sina weibo is not installed, hide weibo panorama download");
        AppValue.setAsBoolean(AppConstants.Key.GALLERY_WEIBO_PANORAMA_DOWNLOAD_VISIBLE, false);
        mGalleryPanorama.setVisibility(View.GONE);
    }

    @OnClick(R.id.gallery_panorama)
    public void onGalleryPanoramaClick() {
        // The labels are built on every click, but they are used only when the popup is first
        // created.
        String[] popupWindowArray = {getString(R.string.gallery_photo_wall), getString(R.string.gallery_weibo_pano_down)};
        if (null == mPanoPopupWindow) {
            mPanoPopupWindow = new GalleryCategoryPopupWindow(popupWindowArray, new GalleryCategoryPopupWindow.RecyclerAdapter.IOnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    mPanoPopupWindow.dismiss();
                    switch (position) {
                        case 0:
                            //Show  Photo wall activity
                            Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
                            // max number of images to be selected
                            intent.putExtra("selector_max_image_number", 13);
                            intent.putExtra("selector_min_image_size", 3000);
                            intent.putExtra("selector_show_camera", false);
                            startActivityForResult(intent, AppConstants.RequestCode.IMAGE_SELECTOR_REQUESTCODE);
                            ARVAnalytics.count(AirApplication.getInstance(),
                                    AnalyticsEvent.ALBUM_PAGE_CLICK_ALBUMBTN_TO_PHOTO_WALL);
                            break;
                        case 1:
                            //Show download pano platform
                            startActivity(new Intent(getActivity(), WeiboPanoramaDownloadActivity.class));
                            ARVAnalytics.count(AirApplication.getInstance(),
                                    AnalyticsEvent.ALBUM_PAGE_CLICK_DOWNLOAD_WEIBO_PANO_PHOTO_ENTRY);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // The popup opens under the panorama button, and every click is counted.
        mPanoPopupWindow.showAsDropDown(mGalleryPanorama);
        ARVAnalytics.count(AirApplication.getInstance(),
                AnalyticsEvent.ALBUM_PAGE_CLICK_ALBUMBTN_TO_PLAY_PANORAMIC);
    }
}
