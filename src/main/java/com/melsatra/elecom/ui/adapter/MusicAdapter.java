/*
 * Feeds a ListView-style widget from a caller-owned list of MusicInfo, one item_music row per
 * entry with its name, style and a selection mark. The list is held by reference, so changes the
 * caller makes to it show up once the widget refreshes. The mark appears only on the row at
 * mSelectPosition.
 */
package com.melsatra.elecom.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.model.MusicInfo;

import java.util.ArrayList;

/**
 * The background music choices: name, style and a mark on the chosen one.
 */
public class MusicAdapter extends BaseAdapter {
    private final ArrayList<MusicInfo> mMusicInfos;
    private final Context mContext;
    /**
     * Defaults to 0, so the first row is marked until setSelectPosition is called; a value outside
     * the list marks no row.
     */
    private int mSelectPosition;

    public MusicAdapter(ArrayList<MusicInfo> musicInfos, Context context) {
        mMusicInfos = musicInfos;
        mContext = context;
    }

    /**
     * Only stores the index; the marks change only when the caller asks the adapter to refresh.
     */
    public void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
    }

    @Override
    public int getCount() {
        return mMusicInfos.size();
    }

    @Override
    public MusicInfo getItem(int position) {
        return mMusicInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay attached to a track when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is offered and inflates a new layout only otherwise.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_music, parent, false);
        }
        MusicInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_music_name)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.item_music_style)).setText(info.getStyle());
        // INVISIBLE keeps the mark's space, so names stay aligned across marked and unmarked rows.
        convertView.findViewById(R.id.item_music_selected).setVisibility(position == mSelectPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
