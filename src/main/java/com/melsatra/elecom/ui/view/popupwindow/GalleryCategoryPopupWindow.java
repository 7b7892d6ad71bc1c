/*
 * Builds a wrap-content popup with a vertical RecyclerView that has one text row per string in
 * items. Tapping a row gives its index to the listener, and the caller maps that index back to its
 * own array. The popup is focusable and accepts outside touches, so a tap outside it dismisses it.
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

/**
 * Drop-down list of gallery entries (photo wall, Weibo panorama download); a tap reports the
 * row's position.
 */
public class GalleryCategoryPopupWindow extends PopupWindow {

    public GalleryCategoryPopupWindow(String[] items, RecyclerAdapter.IOnItemClickListener onItemClickListener) {
        super(LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.popup_gallery_category, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        RecyclerView recyclerView = getContentView().findViewById(R.id.popup_gallery_category_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(AirApplication.getInstance()));
        recyclerView.setAdapter(new RecyclerAdapter(items, onItemClickListener));
        // Together with the focusable flag passed to super, a touch outside the popup closes it.
        setOutsideTouchable(true);
    }

    /**
     * Keeps the caller's array by reference. The row count is its length, and row i shows item i.
     */
    public static class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

        private final String[] mItems;
        private final IOnItemClickListener mOnItemClickListener;

        public RecyclerAdapter(String[] items, IOnItemClickListener onItemClickListener) {
            mItems = items;
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_gallery_category_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.mText.setText(mItems[position]);
            // The click listener is replaced on each bind and captures that bind's position. The
            // items never change, so the captured index stays correct.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed, and taps then do nothing.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.length;
        }

        /**
         * A non-static inner class, so each holder belongs to one adapter instance.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView mText;

            public MyViewHolder(View view) {
                super(view);
                // The holder looks up the text view once, and each bind reuses it.
                mText = view.findViewById(R.id.recyclerview_gallery_category_item_text);
            }
        }

        public interface IOnItemClickListener {
            void onItemClick(int position);
        }
    }
}
