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

import java.util.List;

/**
 * Horizontal list of shutter delays in seconds; the chosen one is highlighted.
 */
public class LatencyPopupWindow extends PopupWindow {

    private RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;

    public LatencyPopupWindow(List<Integer> latencyList, RecyclerAdapter.IOnItemClickListener onItemClickListener) {
        super(LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.popup_setting_values, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mRecyclerView = (RecyclerView) getContentView().findViewById(R.id.popup_setting_values_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(AirApplication.getInstance(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new RecyclerAdapter(latencyList, onItemClickListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Selects the entry equal to latency without reporting it; no match leaves the selection.
     */
    public void setValue(int latency) {
        int index = mAdapter.mLatencyList.indexOf(latency);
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

        private List<Integer> mLatencyList;
        private int mPosition;
        private IOnItemClickListener mOnItemClickListener;

        public RecyclerAdapter(List<Integer> latencyList, IOnItemClickListener onItemClickListener) {
            mLatencyList = latencyList;
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.recyclerview_setting_value_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.mText.setText(mLatencyList.get(position) + "s");
            holder.mText.setTextColor(AirApplication.getInstance().getResources().getColor(mPosition == position ? R.color.yellow : R.color.white));
            holder.mText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPosition != position) {
                        mPosition = position;
                        notifyDataSetChanged();
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position, mLatencyList.get(position));
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mLatencyList.size();
        }

        public interface IOnItemClickListener {
            void onItemClick(int position, int latency);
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
