/*
 * Shows a horizontal row of bitrate choices in a popup, each labelled with its value and an
 * optional recommended tag, and tracks one selected choice. The selection lives in the adapter's
 * mPosition. It changes only through RecyclerAdapter.setPosition, which notifies the item listener
 * and redraws the row; both taps and setValue use that method.
 */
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

public class BitratePopupWindow extends PopupWindow {

    private RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;

    public BitratePopupWindow(List<BitrateItem> bitrateItemList, RecyclerAdapter.IOnItemClickListener onItemClickListener) {
        super(LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.popup_bitrate, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mRecyclerView = getContentView().findViewById(R.id.popup_bitrate_recyclerview);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(AirApplication.getInstance(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new RecyclerAdapter(bitrateItemList, onItemClickListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Matches on mBitrateValue and selects the first equal item, then scrolls to it. The listener
     * fires only if the selection actually moved, and an unknown value leaves everything as it is.
     */
    public void setValue(int bitrate) {
        List<BitrateItem> bitrateItemList = mAdapter.getData();
        for (int i = 0; i < bitrateItemList.size(); i++) {
            if (bitrateItemList.get(i).mBitrateValue == bitrate) {
                mAdapter.setPosition(i);
                mRecyclerView.smoothScrollToPosition(i);
                break;
            }
        }
    }

    public void doNotDisappearWhenTouchOutside() {
        //设置一些属性让PopupWindow不因外面触摸消失
        setOutsideTouchable(false);
        setFocusable(false);
        setTouchable(true);
    }

    /**
     * One choice: the value shown with an M suffix, and whether its recommended tag is visible.
     */
    public static class BitrateItem {
        public int mBitrateValue;
        public boolean mIsRecommend;

        public BitrateItem(int bitrateValue, boolean isRecommend) {
            mBitrateValue = bitrateValue;
            mIsRecommend = isRecommend;
        }
    }

    public static class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

        private List<BitrateItem> mBitrateList;
        private int mPosition;
        private IOnItemClickListener mOnItemClickListener;

        public RecyclerAdapter(List<BitrateItem> bitrateList, IOnItemClickListener onItemClickListener) {
            mBitrateList = bitrateList;
            mOnItemClickListener = onItemClickListener;
            // mPosition already starts at 0, so this does nothing; item 0 is drawn as selected
            // without a callback.
            setPosition(0);
        }

        public List<BitrateItem> getData() {
            return mBitrateList;
        }

        /**
         * The guard means that selecting the current index again fires no callback and no redraw.
         */
        public void setPosition(int position) {
            if (mPosition != position) {
                mPosition = position;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, mBitrateList.get(position));
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.recyclerview_bitrate_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            BitrateItem bitrateItem = mBitrateList.get(position);
            // For example, a value of 8 reads "8M".
            holder.mText.setText(bitrateItem.mBitrateValue + "M");
            holder.mRecommend.setVisibility(bitrateItem.mIsRecommend ? View.VISIBLE : View.GONE);
            // Both colours are set on every bind because holders are reused. The selected item's
            // label and tag turn yellow, and every other item turns white.
            if (mPosition != position) {
                holder.mText.setTextColor(AirApplication.getInstance().getResources().getColor(R.color.white));
                holder.mRecommend.setTextColor(AirApplication.getInstance().getResources().getColor(R.color.white));
            } else {
                holder.mText.setTextColor(AirApplication.getInstance().getResources().getColor(R.color.yellow));
                holder.mRecommend.setTextColor(AirApplication.getInstance().getResources().getColor(R.color.yellow));
            }
            // Only the label responds to taps; the recommended tag has no listener.
            holder.mText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPosition(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mBitrateList.size();
        }

        public interface IOnItemClickListener {
            public void onItemClick(int position, BitrateItem bitrateItem);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView mText;
            public TextView mRecommend;

            public MyViewHolder(View view) {
                super(view);
                mText = view.findViewById(R.id.recyclerview_bitrate_item_text);
                mRecommend = view.findViewById(R.id.recyclerview_bitrate_item_recommend);
            }
        }
    }
}
