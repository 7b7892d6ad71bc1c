/*
 * Keeps the works the user has picked, in the order they were picked, and tells one listener the
 * new count after each change. Every change goes through toggle, reset or addAll, and each of
 * these removes, clears or checks before it adds, so the list never holds the same work twice.
 */
package com.melsatra.elecom.service.gallery;

import com.melsatra.elecom.model.local.LocalWork;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered set of selected works. Every change reports the new count to the listener; the
 * constructor reports nothing.
 */
public class GallerySelection {

    public interface OnGallerySelectionChangeListener {
        void onGallerySelectionChanged(int selectedCount);
    }

    private final List<LocalWork> works = new ArrayList<>();
    private OnGallerySelectionChangeListener listener;

    public GallerySelection(OnGallerySelectionChangeListener listener) {
        this.listener = listener;
    }

    public int getSelectedCount() {
        return works.size();
    }

    public boolean contains(LocalWork work) {
        return works.contains(work);
    }

    /**
     * One step does both jobs: remove returns false when the work is absent, so a selected work is
     * dropped and an unselected one is added at the end. For example, toggling A on [A, B] gives
     * [B], and toggling A again gives [B, A].
     */
    public void toggle(LocalWork work) {
        if (!works.remove(work)) {
            works.add(work);
        }
        notifyChanged();
    }

    /**
     * A copy in selection order.
     */
    public List<LocalWork> getWorks() {
        return new ArrayList<>(works);
    }

    public void reset() {
        works.clear();
        notifyChanged();
    }

    public void reset(LocalWork work) {
        works.clear();
        works.add(work);
        notifyChanged();
    }

    /**
     * Adds only works that are not already present, so the list stays free of duplicates. The
     * listener is told once, even when nothing was added.
     */
    public void addAll(List<LocalWork> list) {
        for (LocalWork work : list) {
            if (!works.contains(work)) {
                works.add(work);
            }
        }
        notifyChanged();
    }

    /**
     * Position in selection order, -1 when not selected.
     */
    public int getSelectionIndex(LocalWork work) {
        return works.indexOf(work);
    }

    /**
     * A null listener only means that no one is told.
     */
    private void notifyChanged() {
        if (listener != null) {
            listener.onGallerySelectionChanged(works.size());
        }
    }
}
