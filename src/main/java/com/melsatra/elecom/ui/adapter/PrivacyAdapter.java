/*
 * Single-choice audience list whose three fixed rows are built in the constructor, so a remembered
 * choice can be selected before any friend lists arrive. setFriendLists keeps those three rows,
 * replaces every later row with the given lists and then selects again.
 */
package com.melsatra.elecom.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.model.fb.FriendList;
import com.melsatra.elecom.model.fb.TimeLine;

import java.util.List;

/**
 * Timeline audiences: the three built-in ones ("0" everyone, "1" all friends, "2" only me), then
 * the user's friend lists once loaded.
 */
public class PrivacyAdapter extends FbTargetAdapter<TimeLine> {

    public PrivacyAdapter(Context context, RecyclerView recyclerView, String lastPrivacy) {
        super(context, recyclerView);
        mData.add(new TimeLine("0", context.getString(R.string.fb_privacy_everyone)));
        mData.add(new TimeLine("1", context.getString(R.string.fb_privacy_friends)));
        mData.add(new TimeLine("2", context.getString(R.string.fb_privacy_self)));
        // An id outside the three built-in rows selects row 0 until setFriendLists adds the friend
        // lists and selects again.
        select(lastPrivacy);
    }

    public void setFriendLists(List<FriendList> friendLists, String lastPrivacy) {
        // Removes every row from index 3 onward, so repeated calls do not duplicate friend lists;
        // for example, 5 rows shrink back to 3.
        while (mData.size() > 3) {
            mData.remove(3);
        }
        for (FriendList friendList : friendLists) {
            mData.add(new TimeLine(friendList.getId(), friendList.getName()));
        }
        select(lastPrivacy);
        notifyDataSetChanged();
    }

    public TimeLine getTimeLine() {
        return getSelected();
    }

    @Override
    protected String getName(TimeLine item) {
        return item.getName();
    }

    @Override
    protected String getId(TimeLine item) {
        // select matches on the privacy id, not on the displayed name.
        return item.getPrivacyId();
    }
}
