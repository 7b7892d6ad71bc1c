/*
 * Keeps a list of items and the index of one selected row for a single-choice RecyclerView, and
 * subclasses supply each item's label and id. A subclass fills mData, calls select with a
 * remembered id and then notifies the view. Binding checks the row at mSelected, and a tap moves
 * mSelected to the tapped row and redraws all rows so the old check mark clears.
 */
package com.melsatra.elecom.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-choice list of Facebook live/share targets (audiences, pages, groups); a tap selects a row.
 */
public abstract class FbTargetAdapter<T> extends RecyclerView.Adapter<FbTargetAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final CheckedTextView text;

        Holder(CheckedTextView text) {
            super(text);
            this.text = text;
        }
    }

    protected final Context mContext;
    protected final List<T> mData = new ArrayList<T>();
    /**
     * Index into mData of the checked row; it starts at 0 and means something only while mData is
     * non-empty.
     */
    protected int mSelected;

    protected FbTargetAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
    }

    protected abstract String getName(T item);

    protected abstract String getId(T item);

    public List<T> getData() {
        return mData;
    }

    /**
     * Selects the row whose id is lastId, else the first row.
     */
    protected void select(String lastId) {
        // Falls back to row 0 when lastId is null or matches no row. The loop does not stop at a
        // match, so the last matching row wins: ids [a, b, a] with lastId a select row 2.
        mSelected = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (lastId != null && lastId.equals(getId(mData.get(i)))) {
                mSelected = i;
            }
        }
    }

    protected T getSelected() {
        // Returns null for an empty list; otherwise it relies on mSelected being below mData's
        // size.
        return mData.isEmpty() ? null : mData.get(mSelected);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckedTextView text = new CheckedTextView(mContext);
        text.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
        // Converts 16 dp to pixels, so a density of 2.0 gives 32 px of padding on each side.
        int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.text.setText(getName(mData.get(position)));
        holder.text.setChecked(position == mSelected);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected = holder.getAdapterPosition();
                // Redraws the whole list because both the newly checked row and the previously
                // checked row change.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
