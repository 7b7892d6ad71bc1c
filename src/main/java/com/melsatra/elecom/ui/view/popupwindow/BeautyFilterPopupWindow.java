/*
 * Shows a horizontal row of beauty levels in a popup and tracks which one is selected. The
 * selection lives in the adapter's mPosition. Every change to it, whether from a tap or from
 * setPosition or setValue, goes through RecyclerAdapter.setPosition, which calls the item listener
 * and redraws the row. Taps also count an analytics event tagged with where the popup was opened
 * from.
 */
package com.melsatra.elecom.ui.view.popupwindow;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.analytics.param.player.ClickBeautyParam;
import com.melsatra.elecom.app.AirApplication;

import java.util.List;

public class BeautyFilterPopupWindow extends PopupWindow {

    private RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;

    public BeautyFilterPopupWindow(List<Integer> levels, RecyclerAdapter.IOnItemClickListener onItemClickListener,int from) {
        super(LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.popup_beauty_filter, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mRecyclerView = getContentView().findViewById(R.id.popup_beauty_filter_recyclerview);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(AirApplication.getInstance(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new RecyclerAdapter(levels, onItemClickListener,from);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Selects by index and scrolls to it. The index must be inside the list, because the adapter
     * reads the level at that index for the listener.
     */
    public void setPosition(int position) {
        mAdapter.setPosition(position);
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * Selects the first item whose level equals value: levels [0, 1, 2] with value 2 picks index
     * 2. A value not in the list changes nothing.
     */
    public void setValue(int value) {
        List<Integer> levels = mAdapter.getData();
        for (int i = 0; i < levels.size(); i++) {
            if (levels.get(i) == value) {
                mAdapter.setPosition(i);
                mRecyclerView.smoothScrollToPosition(i);
                break;
            }
        }
    }

    /**
     * This also undoes the focusable flag that the constructor passed to the window.
     */
    public void doNotDisappearWhenTouchOutside() {
        //设置一些属性让PopupWindow不因外面触摸消失
        setOutsideTouchable(false);
        setFocusable(false);
        setTouchable(true);
    }

    public static class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

        private List<Integer> mLevelList;
        private int mPosition;
        private IOnItemClickListener mOnItemClickListener;
        private int mFrom;

        public RecyclerAdapter(List<Integer> levelList, IOnItemClickListener onItemClickListener,int from) {
            mLevelList = levelList;
            mOnItemClickListener = onItemClickListener;
            // mPosition already starts at 0, so this call changes nothing and calls no listener;
            // item 0 is simply drawn as highlighted.
            setPosition(0);
            mFrom = from;
        }

        public List<Integer> getData() {
            return mLevelList;
        }

        /**
         * Only a real change calls the listener and redraws. Reselecting the current index, by a
         * tap or in code, gives no callback.
         */
        public void setPosition(int position) {
            if (mPosition != position) {
                mPosition = position;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, mLevelList.get(position));
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.recyclerview_beauty_filter_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final int level = mLevelList.get(position);
            // A level of 0 is shown as the image; any other level is shown as its number.
            if (level == 0) {
                holder.mText.setVisibility(View.GONE);
                holder.mImage.setVisibility(View.VISIBLE);
            } else {
                holder.mText.setVisibility(View.VISIBLE);
                holder.mText.setText("" + level);
                holder.mImage.setVisibility(View.GONE);
            }
            // Both branches set the background because holders are reused; a recycled view would
            // otherwise keep an earlier item's focus background.
            if (mPosition != position) {
                holder.mText.setBackground(null);
                holder.mImage.setBackground(null);
            } else {
                holder.mText.setBackgroundResource(R.drawable.beauty_filter_focus_background);
                holder.mImage.setBackgroundResource(R.drawable.beauty_filter_focus_background);
            }
            holder.mText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection comes before the event is logged. The event is counted on every
                    // tap, even when the item was already selected.
                    setPosition(position);

                    ClickBeautyParam param = new ClickBeautyParam();
                    param.level = level;
                    // mFrom 1 tags the event "capture" and 2 tags it "player"; any other value
                    // leaves from unset.
                    if (mFrom == 1){
                        param.from = "capture";
                    }else if (mFrom == 2){
                        param.from = "player";
                    }
                    ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAY_BACK_PAGE_CLICK_BEAUTY, param.toMap());
                }
            });
            holder.mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same handling as the text tap, for the image shown when the level is 0.
                    setPosition(position);

                    ClickBeautyParam param = new ClickBeautyParam();
                    param.level = level;
                    if (mFrom == 1){
                        param.from = "capture";
                    }else if (mFrom == 2){
                        param.from = "player";
                    }
                    ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAY_BACK_PAGE_CLICK_BEAUTY, param.toMap());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mLevelList.size();
        }

        public interface IOnItemClickListener {
            public void onItemClick(int position, int level);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView mText;
            public ImageView mImage;

            public MyViewHolder(View view) {
                super(view);
                mImage = view.findViewById(R.id.recyclerview_beauty_filter_item_image);
                mText = view.findViewById(R.id.recyclerview_beauty_filter_item_text);
            }
        }
    }
}
