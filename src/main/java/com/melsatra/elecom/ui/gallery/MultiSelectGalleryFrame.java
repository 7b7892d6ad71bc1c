/*
 * A RelativeLayout overlay, inflated from its own layout, that holds the multi-select state:
 * whether the mode is on and whether everything is selected. Taps on close and select all change
 * that state, and those two, share and delete are forwarded to the MultiSelectFrameListener. The
 * host feeds the selected count back through updateTitle and can restyle the share and delete
 * views through the getters.
 */
package com.melsatra.elecom.ui.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsatra.elecom.R;

/**
 * Overlay shown while several works are picked: title with the count, select all / cancel all,
 * close, preview, share and delete. Actions go to the MultiSelectFrameListener.
 */
public class MultiSelectGalleryFrame extends RelativeLayout {

    public interface MultiSelectFrameListener {
        void onMsShare();

        void onMsDelete();

        void onMsSelectAll();

        void onMsCancelSelectAll();

        void onMsModeChanged(boolean multiSelectMode);
    }

    private TextView mTitle;
    private TextView mSelectAllBtn;
    private TextView mPreviewBtn;
    private LinearLayout mShareBtn;
    private ImageView mIvShareBtn;
    private TextView mTvShareBtn;
    private LinearLayout mDeleteBtn;
    private ImageView mIvDelete;
    private TextView mTvDelete;

    /**
     * May be null; every callback is skipped until a listener is set.
     */
    private MultiSelectFrameListener mListener;
    /**
     * Kept in step with the overlay's visibility by setMultiSelectMode.
     */
    private boolean mMultiSelectMode;
    private boolean mSelectAll;

    public MultiSelectGalleryFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_gallery_multi_select_frame, this, true);
        mTitle = findViewById(R.id.multiSelect_title);
        mSelectAllBtn = findViewById(R.id.multiSelect_selectAll);
        mPreviewBtn = findViewById(R.id.previewBtn);
        mShareBtn = findViewById(R.id.multiSelect_share);
        mIvShareBtn = findViewById(R.id.multiSelect_share_icon);
        mTvShareBtn = findViewById(R.id.multiSelect_share_text);
        mDeleteBtn = findViewById(R.id.multiSelect_delete);
        mIvDelete = findViewById(R.id.multiSelect_delete_icon);
        mTvDelete = findViewById(R.id.multiSelect_delete_text);

        findViewById(R.id.multiSelect_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMultiSelectMode(false);
            }
        });
        mSelectAllBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips first, and the new state decides the call: going from not-all to
                // all sends onMsSelectAll, and going back sends onMsCancelSelectAll.
                updateSelectAllBtnUi();
                if (mListener != null) {
                    if (mSelectAll) {
                        mListener.onMsSelectAll();
                    } else {
                        mListener.onMsCancelSelectAll();
                    }
                }
            }
        });
        mShareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMsShare();
                }
            }
        });
        mDeleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMsDelete();
                }
            }
        });
        // Starts with a count of 0 and select all turned off.
        updateTitle(0);
        setSelectAll(false);
    }

    public void setMultiSelectGalleryListener(MultiSelectFrameListener listener) {
        mListener = listener;
    }

    public boolean isMultiSelectMode() {
        return mMultiSelectMode;
    }

    /**
     * Shows or hides the overlay; leaving the mode also drops the "all selected" state.
     */
    public void setMultiSelectMode(boolean multiSelectMode) {
        mMultiSelectMode = multiSelectMode;
        // Showing or hiding the overlay is done through visibility alone.
        setVisibility(multiSelectMode ? VISIBLE : GONE);
        if (!multiSelectMode) {
            setSelectAll(false);
        }
        // The listener hears every call, even when the mode does not change.
        if (mListener != null) {
            mListener.onMsModeChanged(multiSelectMode);
        }
    }

    public boolean isSelectAll() {
        return mSelectAll;
    }

    /**
     * Flips the select-all button between "Select all" and "Cancel all".
     */
    public void updateSelectAllBtnUi() {
        // Only the state and the label change here; unlike a tap on the button, this does not tell
        // the listener.
        setSelectAll(!mSelectAll);
    }

    private void setSelectAll(boolean selectAll) {
        mSelectAll = selectAll;
        mSelectAllBtn.setText(selectAll ? R.string.gallery_cancel_select_all : R.string.gallery_select_all);
    }

    public void updateTitle(int selectedCount) {
        // The same count fills both the title and the preview label.
        mTitle.setText(getContext().getString(R.string.has_select, selectedCount));
        mPreviewBtn.setText(getContext().getString(R.string.preview, selectedCount));
    }

    public LinearLayout getShareBtn() {
        return mShareBtn;
    }

    public LinearLayout getDeleteBtn() {
        return mDeleteBtn;
    }

    public ImageView getIvShareBtn() {
        return mIvShareBtn;
    }

    public ImageView getIvDelete() {
        return mIvDelete;
    }

    public TextView getTvShareBtn() {
        return mTvShareBtn;
    }

    public TextView getTvDeltete() {
        return mTvDelete;
    }
}
