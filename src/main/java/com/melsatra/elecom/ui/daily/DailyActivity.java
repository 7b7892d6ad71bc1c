/*
 * Drives a panorama viewer over a list of daily items passed in by intent, with a DailyController
 * holding the list and the current position. Each request to the network, download or share layer
 * is stamped with a fresh event id from the application. The matching EventBus reply is accepted
 * only if its id equals the stored one, and replies with any other id are ignored. showItem is the
 * hub: it runs at start and after each accepted move reply, then updates the result, texts, like
 * state and arrows, asks the server for details and starts playback. Image downloads and like
 * replies check that their item is still the one shown before touching the view.
 */
package com.melsatra.elecom.ui.daily;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.event.AirDailySelectionItemDetailEvent;
import com.melsatra.elecom.event.AirDailySelectionItemDigEvent;
import com.melsatra.elecom.event.AirDownloadDailyResultEvent;
import com.melsatra.elecom.event.AirGetDailyItemEvent;
import com.melsatra.elecom.model.Recommend.DailyRecommendItem;
import com.melsatra.elecom.service.AirDownloadManager;
import com.melsatra.elecom.service.AirNetworkManager;
import com.melsatra.elecom.service.AirShareManager;
import com.melsatra.elecom.service.DailyController;
import com.melsatra.elecom.service.DownloadDailyParams;
import com.melsatra.elecom.service.share.ShareParamsWebSite;
import com.melsatra.elecom.service.share.target.ShareTarget;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.fragment.DailyFragment;
import com.melsatra.elecom.ui.view.popupwindow.SharePopupWindow;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.SystemUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Views the daily items one by one (extras "currentDailyPosition" and "dailyRecommendItems") in a
 * DailyFragment: like, share the post, download it into the gallery, view modes, VR and head
 * tracking. Always returns a result carrying the "shareId" of the item it ends on.
 */
@LayoutId(R.layout.activity_daily)
public class DailyActivity extends BaseActivity implements DailyFragment.DailyPlayerListener {

    /**
     * Owns the item list and the current position; every handler reads the current item from it
     * rather than keeping its own copy.
     */
    private DailyController mController;
    private DailyFragment mDailyFragment;
    /**
     * Id of the latest move or detail request, shared by both. showItem overwrites it, so a detail
     * reply counts only for the item shown last, and an older move reply is dropped once a newer
     * request is out.
     */
    private int mEventId = AppConstants.Constants.EVENT_ID_DEFAULT;
    /**
     * The like request id and the item it was sent for are kept together, so the reply updates
     * that item even if the user has moved on meanwhile.
     */
    private int mDigEventId = AppConstants.Constants.EVENT_ID_DEFAULT;
    private DailyRecommendItem mDigItem;
    /**
     * Stays at the default until a download starts; finish checks this to decide whether there is
     * a download to stop.
     */
    private int mDownloadEventId = AppConstants.Constants.EVENT_ID_DEFAULT;
    private int mShareEventId = AppConstants.Constants.EVENT_ID_DEFAULT;
    /**
     * The last chosen share target, kept so onActivityResult can hand it the results this activity
     * receives.
     */
    private ShareTarget mShareTarget;
    private SharePopupWindow mSharePopupWindow;

    private TextView mTitle;
    private TextView mLocation;
    private TextView mLike;
    private View mPrevious;
    private View mNext;

    @Override
    protected void handleIntent(Intent intent) {
        @SuppressWarnings("unchecked")
        List<DailyRecommendItem> items = (List<DailyRecommendItem>) intent.getSerializableExtra("dailyRecommendItems");
        mController = new DailyController(items, intent.getIntExtra("currentDailyPosition", 0));
    }

    @Override
    protected void initUI() {
        mTitle = findViewById(R.id.daily_title);
        mLocation = findViewById(R.id.daily_location);
        mLike = findViewById(R.id.daily_like);
        mPrevious = findViewById(R.id.daily_previous);
        mNext = findViewById(R.id.daily_next);

        // One listener serves all the buttons and dispatches on the view id in onButtonClick.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(v.getId());
            }
        };
        for (int id : new int[]{R.id.daily_back, R.id.daily_like, R.id.daily_share, R.id.daily_download,
                R.id.daily_previous, R.id.daily_next, R.id.daily_mode_fisheye, R.id.daily_mode_star,
                R.id.daily_mode_perspective}) {
            findViewById(id).setOnClickListener(listener);
        }
        ((CheckBox) findViewById(R.id.daily_vr)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // mDailyFragment is assigned further down in initUI, before any tap can arrive.
                mDailyFragment.setVREnabled(isChecked);
            }
        });
        CheckBox headTracking = findViewById(R.id.daily_head_tracking);
        // The saved head-tracking choice is applied before the listener is attached, so restoring
        // it neither writes the preference again nor calls the fragment.
        headTracking.setChecked(AppValue.getAsBoolean(AppConstants.Key.DAILY_ROTATION, false));
        headTracking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppValue.setAsBoolean(AppConstants.Key.DAILY_ROTATION, isChecked);
                mDailyFragment.setHeadTrackerEnabled(isChecked);
            }
        });

        mDailyFragment = new DailyFragment();
        // The viewer starts on the current item's panorama.
        Bundle args = new Bundle();
        DailyRecommendItem item = mController.getCurrentItem();
        // The path is an empty string when there is no item or the item has no URL.
        args.putString(AppConstants.Key.PANO_FRAGMENT_SOURCE_FILE_PATH, item == null || item.getUrl() == null ? "" : item.getUrl());
        mDailyFragment.setArguments(args);
        mDailyFragment.setDailyPlayerListener(this);
        // commitNow attaches the fragment synchronously, so it is in place before this method
        // returns and can be used by showItem and play.
        getSupportFragmentManager().beginTransaction().replace(R.id.daily_player, mDailyFragment).commitNow();
    }

    @Override
    protected void initData() {
        showItem();
    }

    private void onButtonClick(int id) {
        // Back is handled before the null check, so the screen can close even with an empty list;
        // every other button needs a current item.
        DailyRecommendItem item = mController.getCurrentItem();
        if (id == R.id.daily_back) {
            finish();
        } else if (item == null) {
            return;
        } else if (id == R.id.daily_like) {
            mDigEventId = application.getEventId();
            mDigItem = item;
            // Asks for the opposite of the current state: a liked item sends false, an unliked one
            // sends true. The local item changes only when the reply arrives in onDailyDig.
            AirNetworkManager.getInstance().dailySelectionDig(mDigEventId, item.getShareId(), !item.isHasDig());
        } else if (id == R.id.daily_share) {
            showSharePopup(item);
        } else if (id == R.id.daily_download) {
            download(item);
        } else if (id == R.id.daily_previous || id == R.id.daily_next) {
            mEventId = application.getEventId();
            // This only sends the move. The screen changes when onDailyItem gets the reply
            // carrying this id.
            mController.move(mEventId, id == R.id.daily_next ? 1 : -1);
        } else if (id == R.id.daily_mode_fisheye) {
            mDailyFragment.setFishEyeEffectStrategy();
        } else if (id == R.id.daily_mode_star) {
            mDailyFragment.setLittleStarEffectStrategy();
        } else if (id == R.id.daily_mode_perspective) {
            mDailyFragment.setPerspectiveEffectStrategy();
        }
    }

    private boolean isChinese() {
        // Only an exact zh_CN locale counts; every other locale, other Chinese ones included, gets
        // the English texts.
        return Locale.SIMPLIFIED_CHINESE.equals(getResources().getConfiguration().locale);
    }

    /**
     * Shows the current item: its texts at once, its details from the server, and the panorama.
     */
    private void showItem() {
        DailyRecommendItem item = mController.getCurrentItem();
        DailyController.DailyInfo info = mController.getCurrentInfo();
        // Every way out hands back the item shown last, so the feed can scroll to it.
        Intent data = new Intent();
        data.putExtra("shareId", item == null ? "" : item.getShareId());
        setResult(RESULT_OK, data);
        // The arrows follow the controller's info even when there is no item to show.
        mPrevious.setEnabled(info.hasPrevious());
        mNext.setEnabled(info.hasNext());
        if (item == null) {
            return;
        }
        mTitle.setText(isChinese() ? item.getTitleCN() : item.getTitleEN());
        mLocation.setText(isChinese() ? item.getLocationCN() : item.getLocationEN());
        showLike(item);
        // A fresh id here supersedes the move id, so onDailyDetail accepts only the reply for this
        // item.
        mEventId = application.getEventId();
        AirNetworkManager.getInstance().getDailySelectionInfo(mEventId, item.getShareId());
        play(item);
    }

    private void showLike(DailyRecommendItem item) {
        mLike.setText(SystemUtils.getLikeCountFormatted(item.getDigCount()));
        // A liked item shows in yellow with the daily_ic_like_a icon; an unliked one shows in
        // white with daily_ic_like_n.
        mLike.setTextColor(item.isHasDig() ? Color.parseColor("#FFD200") : Color.WHITE);
        mLike.setCompoundDrawablesWithIntrinsicBounds(item.isHasDig() ? R.mipmap.daily_ic_like_a : R.mipmap.daily_ic_like_n, 0, 0, 0);
    }

    /**
     * A video streams from its URL; a photo is fetched, thumbnail first, then the panorama itself.
     */
    private void play(final DailyRecommendItem item) {
        if ("video".equals(item.getShareType())) {
            // A video passes the same URL for both of its sources.
            mDailyFragment.playVideoSource(item.getUrl(), item.getUrl());
            return;
        }
        // Both downloads start at once and can finish in either order. Each one is shown only if
        // it arrives while its item is still current, with the thumbnail flagged true and the full
        // image flagged false.
        if (!TextUtils.isEmpty(item.getThumb())) {
            fetch(item, item.getThumb(), true);
        }
        if (!TextUtils.isEmpty(item.getUrl())) {
            fetch(item, item.getUrl(), false);
        }
    }

    private void fetch(final DailyRecommendItem item, String url, final boolean thumbnail) {
        // Glide only downloads the file into its cache, and the fragment gets the local path of
        // that file.
        Glide.with(this).load(url).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                // Only while the item is still the one shown.
                if (!isFinishing() && item == mController.getCurrentItem()) {
                    mDailyFragment.playImageSource(resource.getAbsolutePath(), thumbnail, !thumbnail);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDailyItem(AirGetDailyItemEvent event) {
        // Replies to earlier moves carry other ids and are ignored.
        if (event.getEventId() == mEventId) {
            showItem();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDailyDetail(AirDailySelectionItemDetailEvent event) {
        DailyRecommendItem item = mController.getCurrentItem();
        // Any error, a stale id or missing data leaves the like display as it is.
        if (event.getEventId() != mEventId || event.getErrorCode() != 0 || item == null
                || event.getDailySelectionResultData() == null || event.getDailySelectionResultData().item == null) {
            return;
        }
        DailyRecommendItem detail = event.getDailySelectionResultData().item;
        // Only the like fields are taken from the server copy; titles and URLs stay as they were
        // passed in.
        item.setDigCount(detail.getDigCount());
        item.setHasDig(detail.isHasDig());
        showLike(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDailyDig(AirDailySelectionItemDigEvent event) {
        // This reads the item the like was sent for, not the current one.
        DailyRecommendItem item = mDigItem;
        if (event.getEventId() != mDigEventId || item == null) {
            return;
        }
        if (event.getErrorCode() == 0) {
            // The state is flipped locally to match the request, while the count comes from the
            // server's reply.
            item.setHasDig(!item.isHasDig());
            item.setDigCount(event.getDigCount());
            // The stored item always takes the new state, but the view changes only if that item
            // is still shown.
            if (item == mController.getCurrentItem()) {
                showLike(item);
            }
        } else {
            toast(event.getErrorCode(), getString(R.string.network_error));
        }
    }

    // ------------------------------------------------------------------ share

    private void showSharePopup(final DailyRecommendItem item) {
        // A new popup is built each time, and the field keeps the latest one so finish can dismiss
        // it.
        mSharePopupWindow = new SharePopupWindow();
        mSharePopupWindow.setTitle(getString(R.string.share));
        mSharePopupWindow.setShareTargets(AirShareManager.getInstance().getTargetsForRecommended());
        mSharePopupWindow.setOnShareTargetSelectListener(new SharePopupWindow.OnShareTargetSelectListener() {
            @Override
            public void onShareTargetSelected(ShareTarget shareTarget) {
                mShareTarget = shareTarget;
                // The item is captured when the popup is built, so a move made while the popup is
                // open still shares the earlier item.
                mShareEventId = application.getEventId();
                ShareParamsWebSite params = new ShareParamsWebSite();
                params.mActivity = DailyActivity.this;
                params.mUrl = item.getUrl();
                params.mTitle_cn = item.getTitleCN();
                params.mTitle_en = item.getTitleEN();
                params.mThumbnailUrl = item.getThumb();
                shareTarget.websiteShare(mShareEventId, params);
            }
        });
        mSharePopupWindow.show(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the last chosen target whatever the request code; nothing is forwarded
        // before a target has been picked.
        if (mShareTarget != null) {
            mShareTarget.onShareResult(requestCode, resultCode, data);
        }
    }

    // ------------------------------------------------------------------ download

    /**
     * Where a daily item is saved: the gallery's folder, named after the item.
     */
    public static File getDownloadFile(DailyRecommendItem item) {
        // Example: a video with shareId abc becomes DAILY_abc.mp4, and any other share type
        // becomes DAILY_abc.jpg, in that folder under external storage.
        String ext = "video".equals(item.getShareType()) ? ".mp4" : ".jpg";
        return new File(Environment.getExternalStorageDirectory(), "OMNIShotMini/galleryOriginal/DAILY_" + item.getShareId() + ext);
    }

    private void download(DailyRecommendItem item) {
        DownloadDailyParams params = new DownloadDailyParams();
        // Each request carries one URI and one path; an item with no URL sends a null URI.
        params.mUris = new Uri[]{TextUtils.isEmpty(item.getUrl()) ? null : Uri.parse(item.getUrl())};
        params.mFilePaths = new String[]{getDownloadFile(item).getAbsolutePath()};
        // Each download gets a new id, so a reply for an earlier download is ignored and finish
        // stops only the latest one.
        mDownloadEventId = application.getEventId();
        AirDownloadManager.getInstance().startDownloadDaily(mDownloadEventId, params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadResult(AirDownloadDailyResultEvent event) {
        if (event.getEventId() != mDownloadEventId) {
            return;
        }
        switch (event.getErrorCode()) {
            case 0:
                // The item index selects the path from the params carried by the event; with the
                // one-element arrays built in download, that index is 0.
                SystemUtils.mediaCenterScanFile(event.getDownloadDailyParams().mFilePaths[event.getItemIndex()]);
                toast(getString(R.string.daily_download_success));
                break;
            // A file that already exists is reported separately from a failure.
            case AppConstants.ErrorCode.DOWNLOAD_DAILY_EXISTED:
                toast(getString(R.string.daily_download_exists));
                break;
            default:
                toast(event.getErrorCode(), getString(R.string.daily_download_fail));
                break;
        }
    }

    // ------------------------------------------------------------------ player callbacks

    @Override
    public void onVideoPlaying() {
    }

    @Override
    public void onVideoPaused() {
    }

    @Override
    public void onVideoStopped() {
    }

    @Override
    public void onVideoProgressChanged(long currentPosition, long totalDuration) {
    }

    @Override
    public void onStatusChanged() {
    }

    @Override
    public void onTapUp() {
        View bar = findViewById(R.id.daily_controls);
        // Each tap toggles the control bar between shown and gone.
        bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void finish() {
        if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
        }
        // Stops the most recent download, if one was ever started, as the screen closes.
        if (mDownloadEventId != AppConstants.Constants.EVENT_ID_DEFAULT) {
            AirDownloadManager.getInstance().stopDownloadDaily(mDownloadEventId);
        }
        super.finish();
    }
}
