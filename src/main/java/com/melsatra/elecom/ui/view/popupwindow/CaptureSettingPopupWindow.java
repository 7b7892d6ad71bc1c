/*
 * Shows a horizontal row of capture settings in a popup. Plain items work as a single choice that
 * can be turned off, and special items work as independent on/off toggles. The plain selection is
 * the adapter's mPosition, where -1 means none. A special item's state lives in its own
 * CaptureSettingItem, which the adapter flips in place, so the caller's objects see the change.
 * Each tap updates that state, reports the item and its new selected state to the listener, and
 * then redraws the row. dismiss clears the plain selection but leaves special items unchanged.
 */
package com.melsatra.elecom.ui.view.popupwindow;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.service.camera.setting.CaptureSetting;

import java.util.List;

public class CaptureSettingPopupWindow extends PopupWindow {

    private RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;

    public CaptureSettingPopupWindow(List<CaptureSettingItem> mCaptureSettings, RecyclerAdapter.IOnItemClickListener onItemClickListener) {
        super(LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.popup_capture_setting, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mRecyclerView = getContentView().findViewById(R.id.popup_capture_setting_recyclerview);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(AirApplication.getInstance(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new RecyclerAdapter(mCaptureSettings, onItemClickListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Lets the caller redraw the row after changing item flags or the list, since the adapter
     * holds the same list reference it was given.
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void doNotDisappearWhenTouchOutside() {
        //设置一些属性让PopupWindow不因外面触摸消失
        setOutsideTouchable(false);
        setFocusable(false);
        setTouchable(true);
    }

    /**
     * The reset runs before super.dismiss so that the next show starts with no plain item
     * selected. mPosition is reached directly on the nested adapter.
     */
    @Override
    public void dismiss() {
        mAdapter.mPosition = -1;
        notifyDataSetChanged();
        super.dismiss();
    }

    /**
     * mIsSpecialItem chooses toggle behaviour. mIsSpecialItemSelected is the toggle's current
     * state and is only read for special items.
     */
    public static class CaptureSettingItem {
        public CaptureSetting mCaptureSetting;
        public String mText;
        public boolean mIsSpecialItem;
        public boolean mIsSpecialItemSelected;

        public CaptureSettingItem(CaptureSetting captureSetting, String text, boolean isSpecialItem, boolean isSpecialItemSelected) {
            mCaptureSetting = captureSetting;
            mText = text;
            mIsSpecialItem = isSpecialItem;
            mIsSpecialItemSelected = isSpecialItemSelected;
        }
    }

    public static class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

        private List<CaptureSettingItem> mCaptureSettingItemList;
        private int mPosition;
        private IOnItemClickListener mOnItemClickListener;

        public RecyclerAdapter(List<CaptureSettingItem> captureSettingItemList, IOnItemClickListener onItemClickListener) {
            mCaptureSettingItemList = captureSettingItemList;
            mOnItemClickListener = onItemClickListener;
            // -1 means no plain item is selected, so every plain item starts unselected.
            mPosition = -1;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.recyclerview_capture_setting_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final CaptureSettingItem captureSettingItem = mCaptureSettingItemList.get(position);
            holder.mText.setText(captureSettingItem.mText);
            // A special item's look follows only its own flag and ignores mPosition. A plain item
            // is highlighted only when it sits at mPosition.
            if (captureSettingItem.mIsSpecialItem) {
                if (captureSettingItem.mIsSpecialItemSelected) {
                    holder.mImage.setImageResource(captureSettingItem.mCaptureSetting.getImageSelectedResId());
                    holder.mText.setTextColor(AirApplication.getInstance().getResources().getColor(R.color.yellow));
                } else {
                    holder.mImage.setImageResource(captureSettingItem.mCaptureSetting.getImageUnSelectedResId());
                    holder.mText.setTextColor(AirApplication.getInstance().getResources().getColor(R.color.white));
                }
            } else {
                if (position == mPosition) {
                    holder.mImage.setImageResource(captureSettingItem.mCaptureSetting.getImageSelectedResId());
                    holder.mText.setTextColor(AirApplication.getInstance().getResources().getColor(R.color.yellow));
                } else {
                    holder.mImage.setImageResource(captureSettingItem.mCaptureSetting.getImageUnSelectedResId());
                    holder.mText.setTextColor(AirApplication.getInstance().getResources().getColor(R.color.white));
                }
            }
            holder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a special item clears any plain selection and flips the item's flag,
                    // and the listener receives the new flag.
                    if (captureSettingItem.mIsSpecialItem) {
                        mPosition = -1;
                        captureSettingItem.mIsSpecialItemSelected = !captureSettingItem.mIsSpecialItemSelected;
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position, mCaptureSettingItemList.get(position), captureSettingItem.mIsSpecialItemSelected);
                        }
                    } else {
                        // Tapping the selected plain item deselects it, and tapping another plain
                        // item selects that one instead. For example, with A at 0 and B at 1: tap
                        // A gives mPosition 0 and onItemClick(0, A, true); tap A again gives -1
                        // and onItemClick(0, A, false).
                        if (mPosition == position) {
                            mPosition = -1;
                        } else {
                            mPosition = position;
                        }
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position, mCaptureSettingItemList.get(position), mPosition == position);
                        }
                    }
                    // One full refresh redraws the newly selected item, the previously selected
                    // item, and any special item whose flag changed.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCaptureSettingItemList.size();
        }

        public interface IOnItemClickListener {
            public void onItemClick(int position, CaptureSettingItem captureSettingItem, boolean isSelected);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout mLayout;
            public ImageView mImage;
            public TextView mText;

            public MyViewHolder(View view) {
                super(view);
                mLayout = view.findViewById(R.id.recyclerview_capture_setting_item_layout);
                mImage = view.findViewById(R.id.recyclerview_capture_setting_item_image);
                mText = view.findViewById(R.id.recyclerview_capture_setting_item_text);
            }
        }
    }
}
