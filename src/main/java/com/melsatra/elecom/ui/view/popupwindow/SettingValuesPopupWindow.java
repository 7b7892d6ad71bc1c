/*
 * Base class that inflates popup_setting_values into a full-width, focusable popup holding a
 * horizontal RecyclerView. Subclass constructors build their adapter after this constructor has
 * run and pass it through setAdapter. showChosen uses the adapter the subclass supplied.
 * ValueViewHolder gives every subclass the same item layout and highlight binding.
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
 * A horizontal list of one capture setting's values (LatencyPopupWindow, ResolutionPopupWindow);
 * the chosen one is highlighted.
 */
public abstract class SettingValuesPopupWindow extends PopupWindow {

    private RecyclerView mRecyclerView;

    protected SettingValuesPopupWindow() {
        super(LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.popup_setting_values, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mRecyclerView = getContentView().findViewById(R.id.popup_setting_values_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(AirApplication.getInstance(), LinearLayoutManager.HORIZONTAL, false));
    }

    protected void setAdapter(RecyclerView.Adapter<?> adapter) {
        // Must be called before showChosen, which calls the adapter through getAdapter.
        mRecyclerView.setAdapter(adapter);
    }

    /** Shows the newly chosen value, scrolled into view. */
    protected void showChosen(int index) {
        // A full rebind redraws both the old and the new highlighted rows, and the scroll then
        // brings the chosen index on screen.
        mRecyclerView.getAdapter().notifyDataSetChanged();
        mRecyclerView.scrollToPosition(index);
    }

    public void doNotDisappearWhenTouchOutside() {
        // The popup is not focusable and does not close on outside touches, so it stays up while
        // the views behind it stay usable.
        setOutsideTouchable(false);
        setFocusable(false);
        setTouchable(true);
    }

    /** One value; white, or yellow when chosen. */
    public static class ValueViewHolder extends RecyclerView.ViewHolder {
        public TextView mText;

        public ValueViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.recyclerview_setting_value_item, parent, false));
            mText = itemView.findViewById(R.id.recyclerview_setting_value_item_text);
        }

        public void bind(CharSequence text, boolean chosen, View.OnClickListener onClickListener) {
            // Color and click listener are set again on each bind, so a recycled view never keeps
            // a stale highlight or an old position's listener.
            mText.setText(text);
            mText.setTextColor(AirApplication.getInstance().getResources().getColor(chosen ? R.color.yellow : R.color.white));
            mText.setOnClickListener(onClickListener);
        }
    }
}
