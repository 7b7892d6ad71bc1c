/*
 * Adapts Group items to the single-choice FbTargetAdapter, labelling each row with the group name
 * and restoring the earlier choice by group id.
 */
package com.melsatra.elecom.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.melsatra.elecom.model.fb.Group;

import java.util.List;

/**
 * The Facebook groups the user belongs to.
 */
public class GroupAdapter extends FbTargetAdapter<Group> {

    public GroupAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    /**
     * Replaces the whole list and reselects lastGroup by id, falling back to the first group;
     * getCurrentGroup returns null when groups is empty.
     */
    public void setGroups(List<Group> groups, String lastGroup) {
        mData.clear();
        mData.addAll(groups);
        select(lastGroup);
        notifyDataSetChanged();
    }

    public Group getCurrentGroup() {
        return getSelected();
    }

    @Override
    protected String getName(Group item) {
        return item.getName();
    }

    @Override
    protected String getId(Group item) {
        return item.getId();
    }
}
