/*
 * A horizontally scrolling popup that shows either image items or text items and highlights one
 * selected item. Both constructors inflate the same panel layout into a full-width, content-high,
 * focusable popup, give its RecyclerView a horizontal LinearLayoutManager and pass the data to the
 * nested RecyclerAdapter. The adapter keeps the selected index in mPosition. Each bind gives that
 * index the selected look and every other index the normal look. A click on a different item moves
 * the selection, rebinds all rows and reports the new index to the listener. show places the popup
 * at the bottom of the activity's content view.
 */
package com.melsatra.elecom.ui.view.popupwindow;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;

import java.util.List;

public class ScrollPopupWindow extends PopupWindow {

    private RecyclerView mRecyclerView;

    /**
     * Image mode: each list entry is a pair whose element 0 is the drawable for an unselected item
     * and element 1 the drawable for the selected one. The first item starts selected.
     */
    public ScrollPopupWindow(List<Integer[]> imageResIdList, RecyclerAdapter.IOnItemClickListener onItemClickListener) {
        // The final true makes the popup focusable. The layout is inflated without a parent
        // because the popup window hosts it.
        super(LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.widget_scroll_panel, null), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mRecyclerView = getContentView().findViewById(R.id.scroll_popup_window);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AirApplication.getInstance(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(new RecyclerAdapter(imageResIdList, onItemClickListener));
    }


    /**
     * Text mode: each entry is a string resource id. textColorResId[0] is passed to setTextColor
     * for unselected items and textColorResId[1] for the selected one.
     */
    public ScrollPopupWindow(List<Integer> textResIdList, int[] textColorResId, RecyclerAdapter.IOnItemClickListener onItemClickListener) {
        super(LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.widget_scroll_panel, null), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mRecyclerView = getContentView().findViewById(R.id.scroll_popup_window);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AirApplication.getInstance(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(new RecyclerAdapter(textResIdList, textColorResId, onItemClickListener));
    }

    /**
     * 使点击外部后不消失
     */
    public void doNotDisappearWhenTouchOutside() {
        // Popup flag changes take effect on the next show or update, so call this before show.
        // With focus and outside touch off, touches outside the popup reach the window behind
        // instead of closing it, and touchable keeps the list clickable.
        setOutsideTouchable(false);
        setFocusable(false);
        setTouchable(true);
    }

    public void show(Activity activity) {
        View parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // With bottom gravity, the y offset lifts the popup 200 px above the bottom edge, and x
        // shifts it 100 px.
        showAtLocation(parent, Gravity.BOTTOM, 100, 200);
    }


    public static class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

        /**
         * The mode is fixed by whichever constructor ran. It decides which list is read and which
         * child view each row shows.
         */
        private enum Type {
            IMAGE,
            TEXT,
        }

        private Type mType = Type.IMAGE;

        /**
         * The selected index; every bind compares the row position against it.
         */
        private int mPosition;
        private List<Integer[]> mImageResIdList;
        private int[] mTextColorResId;
        private List<Integer> mTextResIdList;
        private IOnItemClickListener mOnItemClickListener;

        public RecyclerAdapter(List<Integer[]> imageResIdList, IOnItemClickListener onItemClickListener) {
            mType = Type.IMAGE;
            mImageResIdList = imageResIdList;
            mOnItemClickListener = onItemClickListener;
            setPosition(0);
        }

        public RecyclerAdapter(List<Integer> textResIdList, int[] textColorResId, IOnItemClickListener onItemClickListener) {
            mType = Type.TEXT;
            mTextResIdList = textResIdList;
            mTextColorResId = textColorResId;
            mOnItemClickListener = onItemClickListener;
            setPosition(0);
        }

        /**
         * A full refresh makes the previously selected row redraw with its unselected look as
         * well.
         */
        public void setPosition(int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.recyclerview_item_scroll_tab_view, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // 设置类型
            switch (mType) {
                case IMAGE:
                    holder.mImage.setVisibility(View.VISIBLE);
                    holder.mText.setVisibility(View.GONE);

                    // Example: with mPosition 2, row 2 gets entry[1] and every other row gets
                    // entry[0].
                    if (mPosition != position) {
                        holder.mImage.setImageResource(mImageResIdList.get(position)[0]);
                    } else {
                        holder.mImage.setImageResource(mImageResIdList.get(position)[1]);
                    }
                    break;
                case TEXT:
                    holder.mImage.setVisibility(View.GONE);
                    holder.mText.setVisibility(View.VISIBLE);

                    // setText receives an Integer here, so it resolves a string resource id.
                    holder.mText.setText(mTextResIdList.get(position));
                    if (mPosition != position) {
                        holder.mText.setTextColor(mTextColorResId[0]);
                    } else {
                        holder.mText.setTextColor(mTextColorResId[1]);
                    }
                    break;
            }

            // position is captured at bind time. It stays correct because every selection change
            // calls notifyDataSetChanged, which rebinds all rows. A click on the row that is
            // already selected does nothing and does not call the listener.
            holder.mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPosition != position) {
                        setPosition(position);
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                }
            });

            holder.mText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPosition != position) {
                        setPosition(position);
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Only the list for the current mode is read; in each mode the other list is never
            // assigned.
            int size = 0;
            switch (mType) {
                case IMAGE:
                    size = mImageResIdList.size();
                    break;
                case TEXT:
                    size = mTextResIdList.size();
                    break;
            }
            return size;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public ImageView mImage;
            public TextView mText;

            public MyViewHolder(View view) {
                super(view);
                // Each row layout holds both an image and a text view, and the mode decides which
                // one is visible.
                mImage = view.findViewById(R.id.recyclerview_item_scroll_tab_view_image);
                mText = view.findViewById(R.id.recyclerview_item_scroll_tab_view_text);
            }
        }

        public static interface IOnItemClickListener {
            void onItemClick(int position);
        }

    }

}
