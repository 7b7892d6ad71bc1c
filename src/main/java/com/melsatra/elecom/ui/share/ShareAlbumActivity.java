/*
 * Lets the user assemble an album from local works, uploads each work as soon as it is added, and
 * shares the resulting album page through a chosen share target. Works come from ShareAlbumManager
 * into albumItems, and requestUploadKey asks the server for upload keys by MD5. MyApiSubscribe
 * then starts one UploadWorkTask per row, and the progress callbacks find their row through
 * itemCache. The share button unlocks only when every row reports done. A click then passes
 * through the upload check box, an optional service agreement dialog and the share popup, followed
 * by login, createAlbum and the share result event, each matched on mEventId.
 */
package com.melsatra.elecom.ui.share;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melsatra.elecom.R;
import com.melsatra.elecom.api.apiresult.CreateAlbumResultData;
import com.melsatra.elecom.api.apiresult.upgrade.RecordServiceAgreementData;
import com.melsatra.elecom.api.apiresult.work_upload.GenerateKeyResultData;
import com.melsatra.elecom.api.packapi.ShareApi;
import com.melsatra.elecom.api.packapi.UpgradeApi;
import com.melsatra.elecom.api.packapi.WorkUploadApi;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.event.AirLoginEvent;
import com.melsatra.elecom.event.AirShareTargetShareResultEvent;
import com.melsatra.elecom.event.AppendAlbumWorkEvent;
import com.melsatra.elecom.model.GpsInfo;
import com.melsatra.elecom.model.ServiceAgreement;
import com.melsatra.elecom.model.ShareAlbum;
import com.melsatra.elecom.model.Work;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.model.share.ShareAlbumItem;
import com.melsatra.elecom.model.upload.UploadItem;
import com.melsatra.elecom.model.upload.UploadStorage;
import com.melsatra.elecom.service.AirLanguageManager;
import com.melsatra.elecom.service.AirLocationManager;
import com.melsatra.elecom.service.AirShareManager;
import com.melsatra.elecom.service.meta.WebPageManager;
import com.melsatra.elecom.service.share.ShareAlbumManager;
import com.melsatra.elecom.service.share.ShareParamsWebSite;
import com.melsatra.elecom.service.share.export.ExportListenerWrapper;
import com.melsatra.elecom.service.share.export.WorkExportManager;
import com.melsatra.elecom.service.share.target.ShareTarget;
import com.melsatra.elecom.service.share.task.OnUploadWorkProgressListener;
import com.melsatra.elecom.service.share.task.UploadWorkTask;
import com.melsatra.elecom.service.user.LoginUser;
import com.melsatra.elecom.ui.adapter.ShareAlbumAdapter;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.common.WebPageActivity;
import com.melsatra.elecom.ui.view.popupwindow.SharePopupWindow;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.KeyboardUtils;
import com.melsatra.elecom.util.StrKit;
import com.melsatra.elecom.widget.dialog.CommonConfirmDialog;
import com.melsatra.insta360.export.services.ExportManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LayoutId(R.layout.activity_share_album)
public class ShareAlbumActivity extends BaseActivity implements OnUploadWorkProgressListener, SharePopupWindow.OnShareTargetSelectListener {

    @Bind(R.id.rootView)
    View rootView;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.uploadToServerCheckBox)
    CheckBox uploadToServerCheckBox;
    @Bind(R.id.recommendCheckBox)
    CheckBox recommendCheckBox;
    @Bind(R.id.shareBtn)
    TextView shareButton;
    @Bind(R.id.titleEditText)
    EditText titleEditText;
    @Bind(R.id.wordLimitTextView)
    TextView wordLimitTextView;
    @Bind(R.id.headerBar_title)
    TextView titleTextView;
    @Bind(R.id.rl_music)
    RelativeLayout rlMusic;
    @Bind(R.id.tv_music_name)
    TextView tvMusicName;
    @Bind(R.id.uploadToServerTextView)
    TextView uploadToServerTextView;
    @Bind(R.id.recommendTextView)
    TextView recommendTextView;

    /**
     * Target chosen in the share popup; it stays null until onShareTargetSelected, and onNewIntent
     * and onActivityResult forward results to it only once it is set.
     */
    private ShareTarget mShareTarget;
    /**
     * Event id taken from the application when a target is selected; login and share result events
     * carrying any other id are ignored by the subscribers below.
     */
    private int mEventId;
    private ShareAlbumAdapter shareAlbumAdapter;
    private SharePopupWindow mSharePopupWindow;
    private ShareAlbumManager shareAlbumManager = ShareAlbumManager.getInstance();
    /**
     * Rows in display order, created in initData and handed to the adapter as the same list
     * object, so adds, removes and drag reorders here are what the adapter draws after a notify.
     */
    private List<ShareAlbumItem> albumItems;
    private ExportManager exportManager;
    private ExportListenerWrapper exportListenerWrapper;
    /**
     * Indexed by mMusicPosition; entry 0 is the localized "none" label, and the same index is sent
     * to the server as the album's bgm.
     */
    String[] mMusicNames = new String[]{StrKit.getString(R.string.none), "Sight Seeing With You", "Slow Walk Down The Lane", "Sound Lighter", "Sunny Day", "Sweet Moments"};
    String[] mRandomText = new String[]{StrKit.getString(R.string.randomText1), StrKit.getString(R.string.randomText2), StrKit.getString(R.string.randomText3), StrKit.getString(R.string.randomText4)};

    /**
     * Storage descriptor from the most recent key response; createAlbum reads its storageName for
     * every work, so it has to be set before an album is created.
     */
    protected UploadStorage storage;
    /**
     * Maps each server UploadItem back to its row so the upload callbacks can set progress,
     * failure, completion and thumbnail on the right item; entries are added in
     * MyApiSubscribe.onApiSuccess.
     */
    protected Map<UploadItem, ShareAlbumItem> itemCache = new HashMap<>();
    /**
     * Maximum title length in characters, enforced by TitleTextWatcher and shown as count over
     * limit, for example 7/15.
     */
    private int titleWorkLimit = 15;
    /**
     * Cleared by the layout listener while the window has shrunk by more than a third of the
     * display height; refreshAdapter skips redraws while false, and growing back sets it true and
     * redraws once.
     */
    private boolean adapterRefreshAllowed = true;
    public void setAdapterRefreshAllowed(boolean adapterRefreshAllowed) {
        this.adapterRefreshAllowed = adapterRefreshAllowed;
    }

    private boolean isShare = false;
    /**
     * Selected music index, 0 by default; it is sent to MusicActivity and replaced from the result
     * in onActivityResult.
     */
    private int mMusicPosition;


    /**
     * System back never finishes directly; it opens the confirmation dialog, and only that
     * dialog's confirm calls finish.
     */
    @Override
    public void onBackPressed() {
        showBackDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location updates run only while the screen is in the foreground; createAlbum reads the
        // latest location, which may be null if none has arrived.
        AirLocationManager.getInstance().registerLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AirLocationManager.getInstance().unregisterLocation();
    }

    /**
     * Cancels every upload task still attached to a row, then unregisters the export manager so it
     * stops delivering events once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        for (ShareAlbumItem albumItem : albumItems) {
            UploadWorkTask uploadWorkTask = albumItem.getUploadWorkTask();
            if (uploadWorkTask != null) {
                uploadWorkTask.cancel();
            }
        }
        if (exportManager != null) {
            exportManager.unregister();
            exportManager = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WorkExportManager.getInstance().clearAlbumExportCache();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent arriving after a target has been chosen is passed to the target's
        // onShareResult, with request and result codes both 0.
        if (mShareTarget != null) {
            mShareTarget.onShareResult(0, 0, intent);
        }
    }

    @Override
    protected void initUI() {
        // Starts disabled; updateDoneProgress enables it only after every row reports its upload
        // done.
        shareButton.setEnabled(false);
        // Turning recommendation on forces the upload box on. Unchecking upload does not clear
        // recommendation here, but onShareButtonClick refuses to continue without upload anyway.
        recommendCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    uploadToServerCheckBox.setChecked(true);
                }
            }
        });
        // Both boxes start from the values saved at the last share target selection and default to
        // checked when nothing is saved.
        uploadToServerCheckBox.setChecked(AppValue.getAsBoolean(AppConstants.Key.UPLOAD_TO_SERVER_CHECKBOX, true));
        recommendCheckBox.setChecked(AppValue.getAsBoolean(AppConstants.Key.RECOMMEND_CHECKBOX, true));

        shareAlbumAdapter = new ShareAlbumAdapter(recyclerView);
        recyclerView.setAdapter(shareAlbumAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Long-press dragging goes through MyItemTouchHelperCallback, which calls onItemMove on
        // the adapter, so ShareAlbumAdapter also serves as the ItemTouchHelperAdapter.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new MyItemTouchHelperCallback(shareAlbumAdapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Initial counter text before any typing, for example 0/15.
        wordLimitTextView.setText(String.format("%d/%d", 0, titleWorkLimit));
        titleEditText.addTextChangedListener(new TitleTextWatcher());

        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Treats a change of more than a third of the display height as the keyboard
                // opening or closing. With a 1920 px display the threshold is 640: bottom dropping
                // from 1800 to 1000 (800) blocks refreshes, and rising back re-enables them and
                // redraws. The zero checks skip the first layout pass.
                final int keyHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                    adapterRefreshAllowed = false;
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                    adapterRefreshAllowed = true;
                    shareAlbumAdapter.notifyDataSetChangedWrapper();
                }
            }
        });

        // The popup reports the chosen target back to onShareTargetSelected through this activity.
        mSharePopupWindow = new SharePopupWindow();
        mSharePopupWindow.setOnShareTargetSelectListener(this);

        // Shows the label for the current index, which is the "none" entry at index 0 until a
        // music choice comes back.
        tvMusicName.setText(mMusicNames[mMusicPosition]);

        initExplaination();
    }

    /**
     * Appends a link to each of the two explanation text views. Each span covers the whole
     * appended string and opens WebPageActivity with that string as the title and the URL
     * WebPageManager returns for the given key.
     */
    private void initExplaination() {
        String uploadToServerText = getString(R.string.upload_to_server_target);
        uploadToServerTextView.setHighlightColor(getResources().getColor(R.color.white_a10));
        SpannableString spanUploadToServer = new SpannableString(uploadToServerText);
        String uploadToServerUrl = WebPageManager.getInstance().getWebPage("about_upload_to_server");
        ClickableSpan clickableSpanUploadToServer = new MyClickableSpan(uploadToServerText, uploadToServerUrl);
        spanUploadToServer.setSpan(clickableSpanUploadToServer, 0, uploadToServerText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        uploadToServerTextView.append(spanUploadToServer);
        // Without LinkMovementMethod the ClickableSpan would be drawn but would not receive taps.
        uploadToServerTextView.setMovementMethod(LinkMovementMethod.getInstance());


        String recommendText = getString(R.string.day_select_target);
        recommendTextView.setHighlightColor(getResources().getColor(R.color.white_a10));
        SpannableString spanRecommend = new SpannableString(recommendText);
        String recommendUrl = WebPageManager.getInstance().getWebPage("about_daily_recommend");
        ClickableSpan clickableSpanRecomend = new MyClickableSpan(recommendText, recommendUrl);
        spanRecommend.setSpan(clickableSpanRecomend, 0, recommendText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        recommendTextView.append(spanRecommend);
        recommendTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Uses the popup and adapter built in initUI, so it must run after initUI. The video target
     * list set here is replaced by the album list before the popup is shown.
     */
    @Override
    protected void initData() {
        mSharePopupWindow.setShareTargets(AirShareManager.getInstance().getTargetsForVideo());
        // Only one ExportManager is created per activity; the wrapper fans export events out to
        // every UploadWorkTask that MyApiSubscribe adds to it.
        if (exportManager == null) {
            exportManager = new ExportManager(this);
            exportManager.register();
            exportListenerWrapper = new ExportListenerWrapper();
            exportManager.setOnExportListener(exportListenerWrapper);
        }

        // A fresh list is given to the adapter before rows are added, so addAlbumItems fills the
        // very list the adapter displays.
        albumItems = new ArrayList<>();
        shareAlbumAdapter.setData(albumItems);
        List<ShareAlbumItem> originItems = new ArrayList<>();

        List<LocalWork> works = shareAlbumManager.getWorks();
        for (LocalWork work : works) {
            ShareAlbumItem item = new ShareAlbumItem(work);
            item.setHintText(getString(R.string.album_item_hint));
            originItems.add(item);
        }

        addAlbumItems(originItems);
    }

    /**
     * Appends the rows, then requests upload keys only for rows that have no UploadWorkTask, so
     * rows carried over keep their running upload. For example, appending 5 rows of which 3
     * already have tasks sends 2 MD5s. The share button and the list are refreshed afterwards.
     */
    private void addAlbumItems(List<ShareAlbumItem> items) {
        logger.i("zxz", "newItems size: " + items.size());
        albumItems.addAll(items);
        List<ShareAlbumItem> temp = new ArrayList<>();
        for (ShareAlbumItem item : items) {
            if (item.getUploadWorkTask() == null) {
                temp.add(item);
            }
        }
        requestUploadKey(temp);
        updateDoneProgress();
        shareAlbumAdapter.notifyDataSetChangedWrapper();
    }

    /**
     * Rebuilds the rows from ShareAlbumManager's current work list, reusing the existing row for
     * each work already shown so its upload task, progress and description are kept.
     */
    @Subscribe
    public void onAppendAlbumWorks(AppendAlbumWorkEvent event) {
        logger.i("zxz", "添加图片");
        List<ShareAlbumItem> newItems = new ArrayList<>();
        // oldItems is the same list object as albumItems, so each matched row removed here also
        // leaves albumItems. What remains after the loop are the rows whose works were dropped.
        List<ShareAlbumItem> oldItems = albumItems;
        List<LocalWork> works = ShareAlbumManager.getInstance().getWorks();
        for (LocalWork work : works) {
            ShareAlbumItem albumItem = getAlbumItemInOldList(work, oldItems);
            if (albumItem != null) {
                logger.i("zxz", "从旧的list中获取shareAlbumItem");
                newItems.add(albumItem);
                oldItems.remove(albumItem);
            } else {
                logger.i("zxz", "从新的list中获取shareAlbumItem");
                ShareAlbumItem item = new ShareAlbumItem(work);
                item.setHintText(getString(R.string.album_item_hint));
                newItems.add(item);
            }
        }
        // Rows whose works are no longer in the list have their uploads cancelled before the list
        // is cleared.
        for (ShareAlbumItem albumItem : oldItems) {
            UploadWorkTask uploadWorkTask = albumItem.getUploadWorkTask();
            if (uploadWorkTask != null) {
                uploadWorkTask.cancel();
            }
        }
        albumItems.clear();
        // Reused rows already carry a task, so addAlbumItems requests keys only for the newly
        // created rows.
        addAlbumItems(newItems);
        updateDoneProgress();
    }

    /**
     * Matches by LocalWork.equals and returns the first match, or null when the work is new.
     */
    private ShareAlbumItem getAlbumItemInOldList(LocalWork work, List<ShareAlbumItem> list) {
        for (ShareAlbumItem item : list) {
            if (item.getWork().equals(work)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Counts finished rows and sets the share button from that count. For example, 3 of 5 done
     * gives a disabled button with the upload_all text formatted with 3 and 5, and 5 of 5 gives an
     * enabled share button.
     */
    private synchronized void updateDoneProgress() {
        int doneCount = 0;
        for (ShareAlbumItem albumItem : albumItems) {
            if (albumItem.isUploadDone()) {
                doneCount++;
            }
        }

        // The doneCount != 0 test keeps an empty album disabled: with no rows, 0 equals the size
        // but sharing stays off.
        if (doneCount != 0 && doneCount == albumItems.size()) {
            shareButton.setEnabled(true);
            shareButton.setText(getString(R.string.share));
        } else {
            shareButton.setEnabled(false);
            shareButton.setText(String.format(getString(R.string.upload_all), doneCount, albumItems.size()));
        }
    }

    private void refreshAdapter() {
        if (adapterRefreshAllowed) {
            shareAlbumAdapter.notifyDataSetChangedWrapper();
        }
    }

    /**
     * Upload callbacks find their row through itemCache, which was filled before the task started,
     * and redraw only when refreshes are allowed.
     */
    @Override
    public void onUploadWorkProgress(UploadItem uploadItem, int progress) {
        ShareAlbumItem albumItem = itemCache.get(uploadItem);
        albumItem.setProgress(progress);
        refreshAdapter();
    }

    /**
     * Only marks the row failed; the done count and the share button are left as they were, and no
     * redraw is requested.
     */
    @Override
    public void onUploadWorkFailed(UploadItem uploadItem, String error) {
        itemCache.get(uploadItem).setFail(true);
    }

    /**
     * Sets progress to 100 and the done flag, then recounts, so the last upload to finish is the
     * one that enables the share button.
     */
    @Override
    public void onUploadWorkSuccess(UploadItem uploadItem) {
        ShareAlbumItem albumItem = itemCache.get(uploadItem);
        albumItem.setProgress(100);
        albumItem.setUploadDone(true);
        refreshAdapter();
        updateDoneProgress();
    }

    @Override
    public void onUploadWorkCancel(UploadItem uploadItem) {

    }

    /**
     * Stores the exported thumbnail on the row; createAlbum uses the first row's file as the local
     * thumbnail for the share.
     */
    @Override
    public void onExportThumb(UploadItem uploadItem, File thumbFile) {
        ShareAlbumItem albumItem = itemCache.get(uploadItem);
        albumItem.setThumbFile(thumbFile);
    }

    /**
     * Passes 9 minus the current row count as "limit", for example 5 when 4 rows are present.
     */
    @OnClick(R.id.addPhotoEntry)
    public void addMoreItems(View view) {
        Intent intent = new Intent(this, ShareAlbumAppendingActivity.class);
        intent.putExtra("limit", 9 - albumItems.size());
        startActivity(intent);
    }

    /**
     * Hides the keyboard first; without the upload box checked, only a toast is shown and the
     * share flow does not start.
     */
    @OnClick(R.id.shareBtn)
    public void onShareButtonClick(View view) {
        KeyboardUtils.hideKeyboard(this);
        if (!uploadToServerCheckBox.isChecked()) {
            toast(getString(R.string.check_upload));
        } else {
            checkeServiceAgreement();
        }
    }

    /**
     * The stored agreement is compared only when recommendation is on. If its refresh_code exceeds
     * the last confirmed code (0 when none is saved), for example 3 against 2, the dialog is shown
     * and the popup waits for confirmation. A missing or empty agreement string skips the check.
     */
    private void checkeServiceAgreement() {
        if (recommendCheckBox.isChecked()) {
            String serviceAgreementStr = AppValue.get(AppValue.KEY.SERVICE_AGREEMENT);
            Integer confrim_code = AppValue.getAsInt(AppValue.KEY.SERVICE_AGREEMENT_CONFIRM_CODE, 0);
            logger.i("zxz", "serviceAgreementStr: " + serviceAgreementStr);
            if (serviceAgreementStr != null && !serviceAgreementStr.equals("")) {
                final ServiceAgreement serviceAgreement = new ServiceAgreement(serviceAgreementStr);
                logger.i("zxz", "serviceAgreement.refresh_code: " + serviceAgreement.refresh_code);
                logger.i("zxz", "confrim_code " + confrim_code);
                if (serviceAgreement.refresh_code > confrim_code) {
                    logger.i("zxz", "服务条款 还没确认");
                    showServiceAgreementDialog(serviceAgreement);
                    return;
                }
            }
        }
        // Album targets replace the video targets set in initData before the popup opens.
        mSharePopupWindow.setShareTargets(AirShareManager.getInstance().getTargetsForAlbum());
        mSharePopupWindow.show(ShareAlbumActivity.this);
    }

    /**
     * Picks the agreement text by the current language check and uses the English field otherwise;
     * the dialog offers agree and cancel.
     */
    private void showServiceAgreementDialog(final ServiceAgreement serviceAgreement) {
        CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog();
        String dialogContent = null;
        if (AirLanguageManager.getInstance().isCurrentLanguage("中文")) {
            dialogContent = serviceAgreement.desc_service_agreement;
        } else {
            dialogContent = serviceAgreement.desc_service_agreement_en;
        }
        commonConfirmDialog.configureDialog(
                getString(R.string.service_agreement_update),
                dialogContent
                , getString(R.string.agree)
                , getString(R.string.cancel)
                , R.mipmap.all_ic_problem);
        commonConfirmDialog.setClickHereTvVisible(true);
        commonConfirmDialog.setCommonConfirmDialogListener(new CommonConfirmDialog.CommonConfirmDialogListener() {
            @Override
            public void onCommonConfirmDialogConfirm() {
                // Saving this refresh_code keeps the dialog from reappearing until a higher code
                // is stored. After saving, acceptance is reported and the popup opens, while
                // cancel leaves the flow stopped.
                AppValue.setAsInt(AppValue.KEY.SERVICE_AGREEMENT_CONFIRM_CODE, serviceAgreement.refresh_code);
                recordServiceAgreement(serviceAgreement);
                mSharePopupWindow.setShareTargets(AirShareManager.getInstance().getTargetsForAlbum());
                mSharePopupWindow.show(ShareAlbumActivity.this);
            }

            @Override
            public void onCommonConfirmDialogCancel() {

            }
        });
        commonConfirmDialog.show(getSupportFragmentManager());
    }

    /**
     * Reports acceptance with the agreement timestamp and the camera serial, or an empty serial
     * when no camera is ready; success and failure are only logged.
     */
    private void recordServiceAgreement(ServiceAgreement serviceAgreement) {
        String serial = "";
        if (AirCamera.getInstance().isReady()) {
            serial = AirCamera.getInstance().getCameraInfo().mSerial;
        }
        UpgradeApi.recordServiceAgreement(serial, serviceAgreement.timestamp)
                .subscribe(new InstaApiSubscriber<RecordServiceAgreementData>() {
                    @Override
                    public void onApiSuccess(RecordServiceAgreementData recordServiceAgreementData) {
                        logger.i("zxz", "发送相机信息到服务条款 onApiSuccess");
                    }

                    @Override
                    public void onPlainError(Throwable e) {
                        super.onPlainError(e);
                        logger.i("zxz", "发送相机信息到服务条款 onPlainError" + e);
                    }

                    @Override
                    public void onApiError(Throwable e) {
                        super.onApiError(e);
                        logger.i("zxz", "发送相机信息到服务条款 onApiError" + e);
                    }
                });
    }

    /**
     * Saves the check box states for the next visit, takes a fresh event id and starts login on
     * the target. The outcome arrives as an AirLoginEvent and is matched on mEventId.
     */
    @Override
    public void onShareTargetSelected(ShareTarget shareTarget) {
        isShare = true;
        shareAlbumAdapter.notifyDataSetChangedWrapper();
        mShareTarget = shareTarget;
        AppValue.setAsBoolean(AppConstants.Key.UPLOAD_TO_SERVER_CHECKBOX, uploadToServerCheckBox.isChecked());
        AppValue.setAsBoolean(AppConstants.Key.RECOMMEND_CHECKBOX, recommendCheckBox.isChecked());

        mEventId = AirApplication.getInstance().getEventId();
        shareTarget.login(mEventId, this);
    }

    /**
     * Sends the current index under "music" with request code 0; the choice comes back in
     * onActivityResult with the MUSIC result code.
     */
    @OnClick(R.id.rl_music)
    public void onMusicClick(View view) {
        Intent intent = new Intent(this, MusicActivity.class);
        intent.putExtra("music", mMusicPosition);
        startActivityForResult(intent, 0);
    }

    /**
     * Every result, music ones included, is also forwarded to the share target's login and share
     * handlers once a target has been chosen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == AppConstants.ResultCode.MUSIC) {
            // A missing extra falls back to index 0, the "none" entry.
            mMusicPosition = data.getIntExtra("music", 0);
            tvMusicName.setText(mMusicNames[mMusicPosition]);
        }
        if (mShareTarget != null) {
            mShareTarget.onLoginResult(requestCode, resultCode, data);
            mShareTarget.onShareResult(requestCode, resultCode, data);
        }
    }

    /**
     * Both header views route to onBackPressed, so they lead to the same confirmation dialog as
     * system back.
     */
    @OnClick({R.id.headerBar_backBtn, R.id.headerBar_title})
    public void onBackClick(View view) {
        switch (view.getId()) {
            case R.id.headerBar_backBtn:
            case R.id.headerBar_title:
                onBackPressed();
                break;
        }
    }

    /**
     * Confirm finishes the activity, which leads to onDestroy cancelling the uploads; cancel does
     * nothing.
     */
    private void showBackDialog() {
        CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog();
        commonConfirmDialog.configureDialog(getString(R.string.exit_atlas_share)
                , ""
                , getString(R.string.sure)
                , getString(R.string.cancel)
                , R.mipmap.all_ic_problem);
        commonConfirmDialog.setCommonConfirmDialogListener(new CommonConfirmDialog.CommonConfirmDialogListener() {
            @Override
            public void onCommonConfirmDialogConfirm() {
                finish();
            }

            @Override
            public void onCommonConfirmDialogCancel() {

            }
        });
        commonConfirmDialog.show(getSupportFragmentManager());
    }

    /**
     * Sends one MD5 per row in row order. The response is matched back by MD5 rather than by
     * position in MyApiSubscribe.
     */
    protected void requestUploadKey(List<ShareAlbumItem> newItems) {
        String[] md5s = new String[newItems.size()];
        for (int i = 0; i < newItems.size(); i++) {
            LocalWork work = newItems.get(i).getWork();
            md5s[i] = work.getMd5();
        }
        WorkUploadApi.generateKey(md5s).subscribe(new MyApiSubscribe(newItems));
    }

    /**
     * Builds one Work per row in the current display order, so drag reordering decides the album
     * order. Each work carries its UploadItem identifier and MD5, the shared storage name and the
     * row's description.
     */
    protected void createAlbum(ShareTarget shareTarget) {
        logger.d("createAlbum");
        LoginUser loginUser = LoginUser.getInstance();
        // When there is no logged-in user, the request is sent with a null token.
        String userToken = loginUser == null ? null : loginUser.getUserToken();
        List<Work> albumWorks = new ArrayList<>();
        for (ShareAlbumItem albumItem : albumItems) {
            UploadItem uploadItem = albumItem.getUploadItem();
            LocalWork work = albumItem.getWork();
            Work item = Work.buildForUpload(uploadItem.identifier, uploadItem.md5, storage.storageName, work);
            item.description = albumItem.getDescription();
            albumWorks.add(item);
        }

        String title = titleEditText.getText().toString();
        if (title == null || title.isEmpty()) {
            title = "";
        }
        GpsInfo gpsInfo = null;
        // GPS is attached only when a location has been received; otherwise the album's gps stays
        // null.
        Location currentlocation = AirLocationManager.getInstance().getCurrentLocation();
        if (currentlocation != null) {
            gpsInfo = new GpsInfo(currentlocation.getAltitude(), currentlocation.getLongitude(), currentlocation.getLatitude());
        }

        ShareAlbum shareAlbum = new ShareAlbum();
        shareAlbum.title = title;
        shareAlbum.select = recommendCheckBox.isChecked();
        shareAlbum.works = albumWorks;
        shareAlbum.bgm = mMusicPosition;
        shareAlbum.gps = gpsInfo;
        logger.i("zxz", "music position: " + mMusicPosition);
        // On success, the first row's local thumbnail file plus the server URL, thumbnail URL and
        // both titles go to the chosen target under mEventId. Any error only shows a network
        // toast.
        ShareApi.createAlbum(shareAlbum, userToken).subscribe(new InstaApiSubscriber<CreateAlbumResultData>() {
            @Override
            public void onApiSuccess(CreateAlbumResultData result) {
                logger.d("url", result.url);
                logger.d("thumb", result.thumb);
                logger.d("share_id", result.shareId);
                logger.d("title", result.title);
                logger.d("title_en", result.title_en);
                ShareParamsWebSite shareParams = new ShareParamsWebSite();
                shareParams.mActivity = ShareAlbumActivity.this;
                shareParams.mThumbnailPath = albumItems.get(0).getThumbFile().getAbsolutePath();
                shareParams.mThumbnailUrl = result.thumb;
                shareParams.mUrl = result.url;
                shareParams.mTitle_cn = result.title;
                shareParams.mTitle_en = result.title_en;
                mShareTarget.websiteShare(mEventId, shareParams);
            }

            @Override
            public void onError(Throwable e) {
                toast(getString(R.string.network_error));
            }
        });
    }

    /**
     * Acts only on events for the current mEventId. Code 0 creates the album, code 2 is ignored,
     * and any other code shows a login tip naming the platform.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirLoginEvent(AirLoginEvent airLoginEvent) {
        if (mEventId == airLoginEvent.getEventId()) {
            switch (airLoginEvent.getErrorCode()) {
                case 0:
                    createAlbum(mShareTarget);
                    break;
                case 2:
                    break;

                default:
                    toastTop(airLoginEvent.getErrorCode(), getString(R.string.login_tip, airLoginEvent.getPlatform()));
                    break;
            }
        }
    }

    /**
     * Finishes the activity on success (0), a third-party cancel or a generic error, and only for
     * the matching event id; other codes leave the screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirShareTargetShareResultEvent(AirShareTargetShareResultEvent event) {
        if (mEventId == event.getEventId()) {
            switch (event.getErrorCode()) {
                case AppConstants.ErrorCode.SHARE_THIRD_PARTY_APP_CANCEL:
                case AppConstants.ErrorCode.ERROR:
                case 0:
                    finish();
                    break;
            }
        }
    }

    /**
     * Contract the list adapter fulfils to reorder its data when a row is dragged from one
     * position to another.
     */
    public interface ItemTouchHelperAdapter {
        void onItemMove(int fromPosition, int toPosition);
    }

    /**
     * Allows long-press dragging up and down only; the swipe flags are 0, so rows cannot be swiped
     * away.
     */
    private class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {

        private ItemTouchHelperAdapter itemTouchHelperAdapter;

        public MyItemTouchHelperCallback(ItemTouchHelperAdapter itemTouchHelperAdapter) {
            this.itemTouchHelperAdapter = itemTouchHelperAdapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // The adapter reorders first, and returning true tells ItemTouchHelper the move was
            // accepted so it keeps dragging from the new position.
            itemTouchHelperAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }
    }

    /**
     * Handles the key response for the rows it was created with, and keeps its own MD5 index of
     * that response.
     */
    private class MyApiSubscribe extends InstaApiSubscriber<GenerateKeyResultData> {

        private List<ShareAlbumItem> items;
        private Map<String, UploadItem> md5Cache = new HashMap<>();

        public MyApiSubscribe(List<ShareAlbumItem> items) {
            this.items = items;
        }

        @Override
        public void onApiSuccess(GenerateKeyResultData result) {
            logger.d("onApiSuccess");
            // Drops the response if the activity is already destroyed, so no tasks start after
            // teardown.
            if (isDestroyed()) {
                return;
            }
            // Each response overwrites the shared storage field, which createAlbum later reads.
            storage = result.storage;
            // If two upload items share an MD5, the later one replaces the earlier one in the map.
            for (UploadItem uploadItem : result.uploadItems) {
                md5Cache.put(uploadItem.md5, uploadItem);
            }
            for (ShareAlbumItem albumItem : items) {
                LocalWork work = albumItem.getWork();
                UploadItem uploadItem = md5Cache.get(work.getMd5());
                albumItem.setUploadItem(uploadItem);
                // The cache entry is added before start so the task's first progress callback can
                // already find its row.
                itemCache.put(uploadItem, albumItem);
                UploadWorkTask uploadWorkTask = new UploadWorkTask(ShareAlbumActivity.this, work, storage, uploadItem, null);
                // The task uses the activity's single export manager and registers on the wrapper
                // to receive its export events.
                uploadWorkTask.setExportManager(exportManager);
                exportListenerWrapper.addListener(uploadWorkTask);
                uploadWorkTask.setOnUploadWorkProgressListener(ShareAlbumActivity.this);
                uploadWorkTask.start();
                // Storing the task marks the row as started, so addAlbumItems will not request a
                // key for it again.
                albumItem.setUploadWorkTask(uploadWorkTask);
            }
        }

        @Override
        public void onPlainError(Throwable e) {
            // Plain errors show a network toast; these rows keep no task, so if they are reused in
            // onAppendAlbumWorks, keys are requested for them again.
            super.onPlainError(e);
            toast(getString(R.string.network_error));
        }
    }

    /**
     * Link span that draws dark grey underlined text and opens the given URL in WebPageActivity
     * under the given title.
     */
    private class MyClickableSpan extends ClickableSpan {

        private String title;
        private String url;

        public MyClickableSpan(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FF4D4D4D"));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(ShareAlbumActivity.this, WebPageActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Keeps the title within titleWorkLimit characters and refreshes the counter label after every
     * change.
     */
    private class TitleTextWatcher implements TextWatcher {

        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the new text so afterTextChanged can compare its length with the limit.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = titleEditText.getSelectionStart();
            selectionEnd = titleEditText.getSelectionEnd();
            // Over the limit, for example when a 16th character is typed, the character before the
            // cursor is removed and the text is set again; that setText runs this watcher once
            // more with the shortened text.
            if (temp.length() > titleWorkLimit) {
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionEnd;
                titleEditText.setText(s);
                titleEditText.setSelection(tempSelection);
            }
            // The counter shows the current length over the limit, for example 12/15.
            wordLimitTextView.setText(String.format("%d/%d", s.toString().length(), titleWorkLimit));
        }
    }
}
