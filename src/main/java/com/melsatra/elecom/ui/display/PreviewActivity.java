/*
 * Shows one local work at a time in an embedded PlayerFragment and lets the user step through the
 * list held by the PreviewManager singleton, toggle selection of the current work and leave.
 * PreviewManager is the shared state: its current work decides what the fragment plays and what
 * the indicator shows, and its selection data drives the title and the select badge. Each click
 * handler changes that state first and then calls updateUI to redraw the header, and the
 * fragment's load-status callback triggers the same redraw.
 */
package com.melsatra.elecom.ui.display;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melsatra.elecom.R;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.service.display.PreviewManager;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.fragment.PlayerFragment;
import com.melsatra.elecom.util.AppConstants;

@LayoutId(R.layout.activity_preview)
public class PreviewActivity extends BaseActivity {

    private static final Logger slogger = Logger.getLogger(PreviewActivity.class);

    @Bind(R.id.preview_title)
    TextView mTitle;

    @Bind(R.id.preview_current_indicator)
    TextView mCurrentIndicator;

    @Bind(R.id.preview_previous)
    ImageView mPrevious;

    @Bind(R.id.preview_next)
    ImageView mNext;

    @Bind(R.id.preview_select)
    TextView mSelect;

    /**
     * Created in initData and read by updateUI and playSource for its loading state.
     */
    private PlayerFragment mFragment;

    @Override
    protected void initUI() {
    }

    @Override
    protected void initData() {
        mFragment = new PlayerFragment();
        Bundle bundle = new Bundle();
        // Expects PreviewManager to already hold a current work; its URL is the first source the
        // fragment plays.
        bundle.putString(AppConstants.Key.PANO_FRAGMENT_SOURCE_FILE_PATH, PreviewManager.getInstance().getCurrentWork().getUrl());
        mFragment.setArguments(bundle);
        mFragment.setPlayerFragmentListener(new PlayerFragment.IPlayerFragmentListener() {
            @Override
            public void onVideoProgressChanged(long now, long total) {
            }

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
            public void onTapUp() {
            }

            // Wrapped in runOnUiThread because updateUI touches views; this lets the arrow buttons
            // follow the fragment's loading state as it changes.
            @Override
            public void onSourceLoadStatusChanged() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUI();
                    }
                });
            }

            @Override
            public void onSourceLoadError() {
            }
        });
        // commitNow attaches the fragment synchronously, so the updateUI call right after can
        // already query it.
        getSupportFragmentManager().beginTransaction().replace(R.id.preview_fragment_container, mFragment).commitNow();
        updateUI();
    }

    private void updateUI() {
        mTitle.setText(getString(R.string.has_select, PreviewManager.getInstance().getSelectedCount()));
        // Position is 1-based: with the current work third of five the text is 3/5, and a current
        // work missing from the list gives 0/5.
        mCurrentIndicator.setText(String.format("%d/%d", PreviewManager.getInstance().getWorks().indexOf(PreviewManager.getInstance().getCurrentWork()) + 1, PreviewManager.getInstance().getWorks().size()));
        mPrevious.setEnabled(!mFragment.isLoadingSource());
        mNext.setEnabled(!mFragment.isLoadingSource());
        // A non-negative index is shown 1-based (0 becomes 1) on a yellow badge; a negative one
        // empties the text and uses the white ring background.
        int index = PreviewManager.getInstance().getCurrentWorkSelectionIndex();
        if (index >= 0) {
            mSelect.setText(String.valueOf(index + 1));
            mSelect.setBackgroundResource(R.drawable.rectangle_yellow);
        } else {
            mSelect.setText("");
            mSelect.setBackgroundResource(R.drawable.rectangle_white_ring_bg);
        }
    }

    @OnClick({R.id.preview_previous, R.id.preview_next})
    public void onPreviousNextClick(View v) {
        int currentIndex = PreviewManager.getInstance().getWorks().indexOf(PreviewManager.getInstance().getCurrentWork());
        int targetIndex = 0;
        switch (v.getId()) {
            case R.id.preview_previous:
                targetIndex = currentIndex - 1;
                break;
            case R.id.preview_next:
                targetIndex = currentIndex + 1;
                break;
        }
        // The bounds check stops the ends from wrapping: at index 0, previous gives -1 and nothing
        // plays, but the header is still refreshed below.
        if (targetIndex >= 0 && targetIndex < PreviewManager.getInstance().getWorks().size()) {
            playSource(PreviewManager.getInstance().getWorks().get(targetIndex));
        }
        updateUI();
    }

    @OnClick(R.id.preview_select)
    public void onSelectClick(View v) {
        PreviewManager.getInstance().toggleCurrentWorkSelection();
        updateUI();
    }

    @OnClick({R.id.preview_back, R.id.preview_complete})
    public void onBackClick(View v) {
        super.onBackPressed();
    }

    /**
     * Switches only when the fragment is idle, the source is non-null and its URL differs from the
     * current work's; the current work is set before playback so indexOf in updateUI already finds
     * the new position.
     */
    private void playSource(LocalWork source) {
        slogger.d("try to play " + (source == null ? "null" : source.getUrl()));
        if (!mFragment.isLoadingSource()) {
            if (source != null) {
                if (PreviewManager.getInstance().getCurrentWork() == null || !source.getUrl().equals(PreviewManager.getInstance().getCurrentWork().getUrl())) {
                    PreviewManager.getInstance().setCurrentWork(source);
                    mFragment.playSource(PreviewManager.getInstance().getCurrentWork().getUrl());
                }
            }
        }
    }
}
