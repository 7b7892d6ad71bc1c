/*
 * Fills the shared horizontal list with resolutions, each labelled by getCustomizedName for the
 * given capture mode and platform. The adapter keeps a reference back to this popup so a click can
 * dismiss it. A tap on a new entry first asks the listener. If it agrees, or there is no listener,
 * the highlight moves; otherwise the popup closes and mPosition stays.
 */
package com.melsatra.elecom.ui.view.popupwindow;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melsatra.elecom.service.AirCaptureManager;
import com.melsatra.elecom.service.camera.setting.CaptureResolution;

import java.util.List;

/**
 * Horizontal list of resolutions named for the capture mode and live platform. A tap whose
 * listener returns false closes the popup and keeps the old choice.
 */
public class ResolutionPopupWindow extends SettingValuesPopupWindow {

    private RecyclerAdapter mAdapter;

    public ResolutionPopupWindow(List<CaptureResolution> resolutionList, RecyclerAdapter.IOnItemClickListener onItemClickListener,
                                 AirCaptureManager.CaptureMode captureMode, int platform) {
        mAdapter = new RecyclerAdapter(resolutionList, onItemClickListener, captureMode, platform);
        // Set before any click can happen. Without it, the refusing branch could not close the
        // popup.
        mAdapter.mPopupWindow = this;
        setAdapter(mAdapter);
    }

    public void setValue(CaptureResolution captureResolution) {
        // Matching uses the list's equals on CaptureResolution, and a value that is not found
        // leaves the choice unchanged.
        int index = mAdapter.mResolutionList.indexOf(captureResolution);
        if (index >= 0) {
            // Moves the highlight without asking or telling the listener.
            mAdapter.mPosition = index;
            showChosen(index);
        }
    }

    public static class RecyclerAdapter extends RecyclerView.Adapter<ValueViewHolder> {

        private List<CaptureResolution> mResolutionList;
        /**
         * Starts at 0, so the first resolution is highlighted until set.
         */
        private int mPosition;
        private IOnItemClickListener mOnItemClickListener;
        private AirCaptureManager.CaptureMode mCaptureMode;
        private int mPlatform;
        private PopupWindow mPopupWindow;

        public RecyclerAdapter(List<CaptureResolution> resolutionList, IOnItemClickListener onItemClickListener,
                               AirCaptureManager.CaptureMode captureMode, int platform) {
            mResolutionList = resolutionList;
            mOnItemClickListener = onItemClickListener;
            mCaptureMode = captureMode;
            mPlatform = platform;
        }

        @Override
        public ValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ValueViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(ValueViewHolder holder, final int position) {
            holder.bind(mResolutionList.get(position).getCustomizedName(mCaptureMode, mPlatform), mPosition == position, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the chosen entry does nothing and never reaches the listener.
                    if (mPosition == position) {
                        return;
                    }
                    // A null listener counts as accepting. For example, with 1 chosen and 3
                    // tapped: true sets mPosition to 3 and rebinds, while false keeps 1 and
                    // dismisses.
                    boolean keepOpen = mOnItemClickListener == null || mOnItemClickListener.onItemClick(position, mResolutionList.get(position));
                    if (keepOpen) {
                        mPosition = position;
                        notifyDataSetChanged();
                    } else if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mResolutionList.size();
        }

        public interface IOnItemClickListener {
            boolean onItemClick(int position, CaptureResolution captureResolution);
        }
    }
}
