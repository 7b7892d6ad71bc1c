/*
 * Lets the user place, mirror and remove stickers on one photo through a StickerFragment, then
 * renders the result as a new photo. handleIntent fills mFilePath, which initData relies on;
 * initUI wires the buttons, and initData builds the fragment. Every button except back
 * dereferences mFragment, which stays null when initData refuses the file and finishes. Save hands
 * a new path to the fragment's export; the outcome returns through onStickerExported, is moved to
 * the main thread, and is handled by onExported, which records the new work in the gallery and the
 * player's playlist before setting the result and closing.
 */
package com.melsatra.elecom.ui.sticker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melsatra.elecom.R;
import com.melsatra.elecom.event.RefreshGalleryEvent;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.service.display.PlayerManager;
import com.melsatra.elecom.service.work.GalleryManager;
import com.melsatra.elecom.service.work.LocalWorkStorage;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.fragment.StickerFragment;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.elecom.widget.toast.InstaToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Sticker editor for one photo (extra "sticker_file_path"; the player's view comes as
 * "holderQuaternion", read by StickerFragment). Plain JPEGs are refused. Save renders a new photo
 * next to the original, makes it the playing work and returns 1004; a failed render returns 1005.
 */
@LayoutId(R.layout.activity_sticker)
public class StickerActivity extends BaseActivity {

    /**
     * These codes go to setResult; a back press and a save with no sticker finish without one, so
     * the caller sees the default result.
     */
    public static final int RESULT_STICKER_SAVED = 1004;
    public static final int RESULT_STICKER_FAILED = 1005;

    /**
     * Order matters: index 0 is the first sticker attached, index 1 is the replacement, and face
     * attachment receives the whole list.
     */
    private static final List<Integer> STICKERS = Arrays.asList(R.mipmap.sticker_01, R.mipmap.sticker_02);

    private String mFilePath;
    private StickerFragment mFragment;

    @Override
    protected void handleIntent(Intent intent) {
        mFilePath = intent.getStringExtra(AppConstants.Key.STICKER_FILE_PATH);
    }

    @Override
    protected void initUI() {
        setFullScreen(true);
        findViewById(R.id.sticker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.sticker_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.sticker_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press attaches sticker_01; any later press while a sticker is current
                // swaps in sticker_02, so repeated presses leave sticker_02.
                if (mFragment.hasCurrentSticker()) {
                    mFragment.replaceSticker(STICKERS.get(1));
                } else {
                    mFragment.attachSticker(STICKERS.get(0));
                }
            }
        });
        findViewById(R.id.sticker_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.attachStickerByFace(STICKERS);
            }
        });
        findViewById(R.id.sticker_mirror).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.setStickerHorizontalMirror();
            }
        });
        findViewById(R.id.sticker_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.removeSticker();
            }
        });
    }

    @Override
    protected void initData() {
        // A null path or a plain JPEG ends the screen before mFragment is created; the return
        // keeps the fragment setup from running on a finishing screen.
        if (mFilePath == null || SystemUtils.isJpeg(mFilePath)) {
            // Shown through the application, so it outlives this screen.
            InstaToast.makeText(getApplicationContext(), getString(R.string.player_sticker_not_support), 3).show();
            finish();
            return;
        }
        mFragment = new StickerFragment();
        Bundle bundle = new Bundle();
        // The fragment reads its source photo from these arguments, so they are set before the
        // transaction commits.
        bundle.putString(AppConstants.Key.PANO_FRAGMENT_SOURCE_FILE_PATH, mFilePath);
        mFragment.setArguments(bundle);
        mFragment.setStickerFragmentListener(new StickerFragment.IStickerFragmentListener() {
            @Override
            public void onGestureDown() {
            }

            @Override
            public void onStickerSelected(StickerFragment.StickerInfo stickerInfo) {
            }

            @Override
            public void onStickerAngleChanged(StickerFragment.StickerInfo stickerInfo) {
            }

            @Override
            public void onStickerCenterChanged(StickerFragment.StickerInfo stickerInfo) {
            }

            @Override
            public void onStickerRotationChanged(StickerFragment.StickerInfo stickerInfo) {
            }

            @Override
            public void onStickerChangedForUserGesture(StickerFragment.StickerInfo stickerInfo) {
            }

            @Override
            public void onFaceDetectFinish(List<Integer> pendingStickerIds, int faceCount) {
                // Only a zero count is reported; toastOnUi is used because this callback is not
                // assumed to arrive on the main thread.
                if (faceCount == 0) {
                    toastOnUi(getString(R.string.sticker_no_face));
                }
            }

            @Override
            public void onFaceDetectTakeLicenseFinish(List<Integer> pendingStickerIds, boolean success) {
                if (!success) {
                    toastOnUi(getString(R.string.sticker_face_license_fail));
                }
            }

            @Override
            public void onStickerExported(final String path, final int errorCode) {
                // Moved to the main thread, whatever thread the fragment calls back on, because
                // onExported calls setResult and finish and changes the player's playlist.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onExported(path, errorCode);
                    }
                });
            }
        });
        // commitNow attaches the fragment synchronously, so it is in place before any button click
        // can reach it.
        getSupportFragmentManager().beginTransaction().replace(R.id.sticker_fragment_container, mFragment).commitNow();
    }

    private void toastOnUi(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast(msg);
            }
        });
    }

    private void save() {
        // With nothing to render, the screen closes without setting a result instead of exporting
        // an unchanged copy.
        if (!mFragment.isHasSticker()) {
            finish();
            return;
        }
        // Export only starts here; success or failure arrives later through onStickerExported.
        mFragment.export(LocalWorkStorage.getNewPhotoPath());
    }

    /**
     * The new photo goes into the gallery and the player's list, just before the original.
     */
    void onExported(String path, int errorCode) {
        File file = new File(path);
        // A nonzero error code and a missing output file both count as failure.
        if (errorCode != 0 || !file.exists()) {
            setResult(RESULT_STICKER_FAILED);
            finish();
            return;
        }
        LocalWork work = new LocalWork(file);
        GalleryManager.getInstance().getDirectory().insertWork(work);
        List<LocalWork> playlist = PlayerManager.getInstance().getPlaylist();
        LocalWork original = PlayerManager.getInstance().getPlayingWork();
        // With nothing playing, or the playing work absent from the list, index is -1 and Math.max
        // puts the new work at the head. With [A, B, C] and B playing, index is 1 and the list
        // becomes [A, new, B, C].
        int index = original == null ? -1 : playlist.indexOf(original);
        // Skipped when the list already holds an equal work, so a repeated save adds no duplicate.
        if (!playlist.contains(work)) {
            playlist.add(Math.max(0, index), work);
        }
        PlayerManager.getInstance().setPlayingWork(work);
        // Posted after the gallery insert and the playlist update, so anything that refreshes on
        // this event sees the new work.
        EventBus.getDefault().post(new RefreshGalleryEvent());
        setResult(RESULT_STICKER_SAVED);
        finish();
    }
}
