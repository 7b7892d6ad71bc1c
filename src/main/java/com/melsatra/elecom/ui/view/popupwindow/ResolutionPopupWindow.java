package com.melsatra.elecom.ui.view.popupwindow;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.service.AirCaptureManager;
import com.melsatra.elecom.service.camera.setting.CaptureResolution;

import java.util.List;

/**
 * Horizontal list of resolutions named for the capture mode and live platform. A tap whose
 * listener returns false closes the popup and keeps the old choice.
 */
public class ResolutionPopupWindow extends PopupWindow {

    private RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;

    public ResolutionPopupWindow(List<CaptureResolution> resolutionList, RecyclerAdapter.IOnItemClickListener onItemClickListener,
                                 AirCaptureManager.CaptureMode captureMode, int platform) {
        super(LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.popup_setting_values, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mRecyclerView = (RecyclerView) getContentView().findViewById(R.id.popup_setting_values_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(AirApplication.getInstance(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new RecyclerAdapter(resolutionList, onItemClickListener, captureMode, platform);
        mAdapter.mPopupWindow = this;
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setValue(CaptureResolution captureResolution) {
        int index = mAdapter.mResolutionList.indexOf(captureResolution);
        if (index >= 0) {
            mAdapter.mPosition = index;
            mAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(index);
        }
    }

    public void doNotDisappearWhenTouchOutside() {
        setOutsideTouchable(false);
        setFocusable(false);
        setTouchable(true);
    }

    public static class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

        private List<CaptureResolution> mResolutionList;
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
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.recyclerview_setting_value_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.mText.setText(mResolutionList.get(position).getCustomizedName(mCaptureMode, mPlatform));
            holder.mText.setTextColor(AirApplication.getInstance().getResources().getColor(mPosition == position ? R.color.yellow : R.color.white));
            holder.mText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPosition == position) {
                        return;
                    }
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

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView mText;

            public MyViewHolder(View view) {
                super(view);
                mText = (TextView) view.findViewById(R.id.recyclerview_setting_value_item_text);
            }
        }
    }
}
