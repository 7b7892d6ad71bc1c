/*
 * Adapts Page items to the single-choice FbTargetAdapter, labelling each row with the page name
 * and restoring the earlier choice by page id.
 */
package com.melsatra.elecom.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.melsatra.elecom.model.fb.Page;

import java.util.List;

/**
 * The Facebook pages the user manages.
 */
public class PageAdapter extends FbTargetAdapter<Page> {

    public PageAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    /**
     * Replaces the whole list and reselects lastPage by id, falling back to the first page;
     * getCurrentPage returns null when pages is empty.
     */
    public void setPages(List<Page> pages, String lastPage) {
        mData.clear();
        mData.addAll(pages);
        select(lastPage);
        notifyDataSetChanged();
    }

    public Page getCurrentPage() {
        return getSelected();
    }

    @Override
    protected String getName(Page item) {
        return item.getName();
    }

    @Override
    protected String getId(Page item) {
        return item.getId();
    }
}
