/*
 * Puts delay values into the SettingValuesPopupWindow horizontal list, with an "s" appended to
 * each, so 3 shows as "3s". The adapter's mPosition is the one highlighted index, and either a tap
 * or setValue changes it. Tapping another entry highlights that entry and reports its index and
 * value. Tapping the current one does nothing.
 */
package com.melsatra.elecom.ui.view.popupwindow;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Horizontal list of shutter delays in seconds; the chosen one is highlighted.
 */
public class LatencyPopupWindow extends SettingValuesPopupWindow {

    private RecyclerAdapter mAdapter;

    public LatencyPopupWindow(List<Integer> latencyList, RecyclerAdapter.IOnItemClickListener onItemClickListener) {
        mAdapter = new RecyclerAdapter(latencyList, onItemClickListener);
        setAdapter(mAdapter);
    }

    /**
     * Selects the entry equal to latency without reporting it; no match leaves the selection.
     */
    public void setValue(int latency) {
        // The int is boxed and matched by value, so 5 finds the entry 5.
        int index = mAdapter.mLatencyList.indexOf(latency);
        if (index >= 0) {
            // Writes the highlight directly and redraws through showChosen, without calling the
            // listener.
            mAdapter.mPosition = index;
            showChosen(index);
        }
    }

    public static class RecyclerAdapter extends RecyclerView.Adapter<ValueViewHolder> {

        private List<Integer> mLatencyList;
        /**
         * Starts at 0, so the first entry is highlighted until setValue or a tap changes it.
         */
        private int mPosition;
        private IOnItemClickListener mOnItemClickListener;

        public RecyclerAdapter(List<Integer> latencyList, IOnItemClickListener onItemClickListener) {
            mLatencyList = latencyList;
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public ValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ValueViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(ValueViewHolder holder, final int position) {
            holder.bind(mLatencyList.get(position) + "s", mPosition == position, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the entry already chosen is ignored. Otherwise the full rebind
                    // clears the old highlight before the listener is told.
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
    }
}
