/*
 * Extends GalleryAdapter with sticky headers grouped by day and an optional footer that shows
 * photo and video counts. Header ids are memoised per work url in mHeaderIds. setData and
 * notifyDataSetChangedWithCacheRefreshing clear that memo before the list redraws and then recount
 * the footer. Neighbouring works with equal ids share one header, whose text comes from the work
 * at the position the header library passes.
 */
package com.melsatra.elecom.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.ui.gallery.GalleryFooterView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Gallery list with a sticky date header per day. Header ids (the day, yyyyMMdd) are cached per
 * work, since creation times come from each file's extra data; the cache is dropped by
 * notifyDataSetChangedWithCacheRefreshing and setData. An optional footer shows the totals.
 */
public class StickyGalleryAdapter extends GalleryAdapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * SimpleDateFormat is not thread-safe, so each use locks on this shared instance; Locale.US
     * keeps the digits ASCII, which parseLong needs.
     */
    private static final DateFormat DAY_ID = new SimpleDateFormat("yyyyMMdd", Locale.US);

    /**
     * Keyed by work url; an entry stays cached until one of the clearing calls runs, even if that
     * work's time changes.
     */
    private final Map<String, Long> mHeaderIds = new HashMap<>();
    private GalleryFooterView mFooterView;

    public StickyGalleryAdapter(RecyclerView recyclerView, ItemSelectable itemSelectable) {
        super(recyclerView, itemSelectable);
    }

    public StickyGalleryAdapter(RecyclerView recyclerView, ItemSelectable itemSelectable, GalleryFooterView footerView) {
        this(recyclerView, itemSelectable);
        mFooterView = footerView;
        addFooterView(footerView);
    }

    @Override
    public void setData(List<LocalWork> data) {
        // Cleared before the base class redraws, so headers are computed again for the new works.
        mHeaderIds.clear();
        super.setData(data);
        updateFooter();
    }

    public void notifyDataSetChangedWithCacheRefreshing() {
        mHeaderIds.clear();
        notifyDataSetChangedWrapper();
        updateFooter();
    }

    /**
     * Day of the work's creation as yyyyMMdd; -1 (no header) past the works, e.g. for the footer.
     */
    @Override
    public long getHeaderId(int position) {
        if (position < 0 || position >= getData().size()) {
            return -1;
        }
        LocalWork work = getItem(position);
        Long id = mHeaderIds.get(work.getUrl());
        if (id == null) {
            synchronized (DAY_ID) {
                // Every sample gets id 0, so all samples group under one header. Other works get
                // their formatted day parsed as a long, so equal days give equal ids and later
                // days give larger ids.
                id = work.isSample() ? 0L : Long.parseLong(DAY_ID.format(new Date(work.getCreateTime())));
            }
            mHeaderIds.put(work.getUrl(), id);
        }
        return id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView text = holder.itemView.findViewById(R.id.item_gallery_header_date);
        LocalWork work = getItem(position);
        // Samples show their portrait title instead of a date; other works show a medium-style
        // English date.
        text.setText(work.isSample() ? work.getTitle_portrait()
                : DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH).format(new Date(work.getCreateTime())));
    }

    private void updateFooter() {
        if (mFooterView == null) {
            return;
        }
        // Every work for which isVideo is false counts as a photo.
        int photos = 0;
        int videos = 0;
        for (LocalWork work : getData()) {
            if (work.isVideo()) {
                videos++;
            } else {
                photos++;
            }
        }
        mFooterView.setCounts(photos, videos);
    }
}
