/*
 * A horizontal strip of style filters with a random-pick button; the selected filter is marked by
 * two mask views. The adapter owns the selected index, and its setPosition(position,
 * isUserOperation) is the single path for changes. It ignores the current index, records the
 * last-used filter only for user actions, reports the index and filter to the listener, then
 * redraws. setValue syncs the strip from an outside filter without recording it as used. The
 * random button picks a different index and scrolls to it. Item clicks and random picks both log
 * an analytics event tagged with the origin passed as from.
 */
package com.melsatra.elecom.ui.view.popupwindow;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.analytics.param.player.ClickFilterParam;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilter;
import com.melsatra.elecom.util.SystemUtils;

import java.util.List;

public class StyleFilterPopupWindow extends PopupWindow {
    private RecyclerView mRecyclerView;
    private ImageView mRandom;
    private RecyclerAdapter mAdapter;

    /**
     * Origin code, 1 or 2, turned into the analytics "from" label. Any other value leaves that
     * label unset.
     */
    private int mFrom;

    /**
     * @param from 1:Capture, 2:Player
     */
    public StyleFilterPopupWindow(List<StyleFilter> imageResIdList, RecyclerAdapter.IOnItemClickListener onItemClickListener, int from) {
        super(LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.popup_style_filter, null), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mRecyclerView = getContentView().findViewById(R.id.popup_style_filter_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AirApplication.getInstance(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mFrom = from;
        mAdapter = new RecyclerAdapter(imageResIdList, onItemClickListener, from);
        mRecyclerView.setAdapter(mAdapter);

        mRandom = getContentView().findViewById(R.id.popup_style_filter_random);
        mRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 没有其他可选的滤镜
                if (mAdapter.getItemCount() < 2) {
                    return;
                }
                // Math.random() is in [0, 1), so truncation gives 0 to count-1. Example: count 5
                // and 0.73 give 3. The loop redraws until the result differs from the current
                // index.
                int random = (int) (Math.random() * mAdapter.getItemCount());
                while (random == mAdapter.getCurrentPosition()) {
                    random = (int) (Math.random() * mAdapter.getItemCount());
                }
                // Goes through the outer setPosition, so it counts as a user operation and also
                // scrolls the pick into view.
                setPosition(random);
                // 统计
                ClickFilterParam param = new ClickFilterParam();
                // Logged as "random" rather than as the name of the picked filter.
                param.filterName = "random";
                if (mFrom == 1) {
                    param.from = "cupture";
                } else if (mFrom == 2) {
                    param.from = "player";
                }
                ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAY_BACK_PAGE_CLICK_FILTER, param.toMap());
            }
        });
    }

    /**
     * User-driven selection: saved as last used, reported to the listener, then scrolled into
     * view.
     */
    private void setPosition(int position) {
        mAdapter.setPosition(position, true);
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * Matches by reference (==), so styleFilter must be the same instance held in the adapter
     * list. With no match the selection is unchanged. The last-used record is not updated, but the
     * listener still fires if the index changes.
     */
    public void setValue(StyleFilter styleFilter) {
        List<StyleFilter> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) == styleFilter) {
                mAdapter.setPosition(i, false);
                mRecyclerView.smoothScrollToPosition(i);
                break;
            }
        }
    }

    /**
     * 使点击外部后不消失
     */
    public void doNotDisappearWhenTouchOutside() {
        setOutsideTouchable(false);
        setFocusable(false);
        setTouchable(true);
    }


    public static class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

        /**
         * Starts at 0 by default, so the constructor's setPosition(0, false) fails the
         * index-change check. Nothing is reported and no redraw happens at construction.
         */
        private int mPosition;
        private List<StyleFilter> mStyleFilterList;
        private IOnItemClickListener mOnItemClickListener;

        private int mFrom;

        public RecyclerAdapter(List<StyleFilter> imageResIdList, IOnItemClickListener onItemClickListener, int from) {
            mStyleFilterList = imageResIdList;
            mOnItemClickListener = onItemClickListener;
            mFrom = from;
            setPosition(0, false);
        }

        public List<StyleFilter> getData() {
            return mStyleFilterList;
        }

        public void setPosition(int position, boolean isUserOperation) {
            // Selecting the current index does nothing here. The item click still logs analytics
            // after this returns.
            if (mPosition != position) {
                mPosition = position;
                if (isUserOperation) {
                    // Only user actions persist the filter as last used; programmatic syncs
                    // through setValue skip this.
                    SystemUtils.setStyleFilterLastestUsed(mStyleFilterList.get(position));
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, mStyleFilterList.get(position));
                }
                notifyDataSetChanged();
            }
        }

        public int getCurrentPosition() {
            return mPosition;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.recyclerview_style_filter_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            StyleFilter styleFilter = mStyleFilterList.get(position);
            holder.mImage.setImageResource(styleFilter.getImageResId());
            holder.mText.setText(styleFilter.getText());
            // The selected row shows both masks. Unselected rows make mask1 INVISIBLE, which keeps
            // its layout space, and mask2 GONE.
            if(mPosition != position) {
                holder.mMask1.setVisibility(View.INVISIBLE);
                holder.mMask2.setVisibility(View.GONE);
            }else {
                holder.mMask1.setVisibility(View.VISIBLE);
                holder.mMask2.setVisibility(View.VISIBLE);
            }

            // position is captured at bind time and stays valid because every selection change
            // rebinds all rows.
            holder.mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPosition(position, true);
                    // 统计
                    ClickFilterParam param = new ClickFilterParam();
                    param.filterName = mStyleFilterList.get(position).getFilterName();
                    if (mFrom == 1) {
                        param.from = "cupture";
                    } else if (mFrom == 2) {
                        param.from = "player";
                    }
                    ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.PLAY_BACK_PAGE_CLICK_FILTER, param.toMap());
                }
            });

        }

        @Override
        public int getItemCount() {
            return mStyleFilterList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public ImageView mImage;
            public View mMask1;
            public View mMask2;
            public TextView mText;

            public MyViewHolder(View view) {
                super(view);
                mImage = view.findViewById(R.id.recyclerview_style_filter_item_image);
                mMask1 = view.findViewById(R.id.recyclerview_style_filter_item_mask1);
                mMask2 = view.findViewById(R.id.recyclerview_style_filter_item_mask2);
                mText = view.findViewById(R.id.recyclerview_style_filter_item_text);
            }
        }

        public static interface IOnItemClickListener {
            void onItemClick(int position, StyleFilter styleFilter);
        }

    }

}
