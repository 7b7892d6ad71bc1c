/*
 * One process-wide instance, created on the first getInstance call, shares the preview list, the
 * current work and a GallerySelection between screens. The selection methods pass through to
 * GallerySelection. When the selection is unset, or, for the current-work methods, the current
 * work is unset, they return 0 or -1 or do nothing.
 */
package com.melsatra.elecom.service.display;

import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.service.gallery.GallerySelection;

import java.util.ArrayList;
import java.util.List;

/**
 * Works shown by the preview screen, the one on screen, and the gallery selection it edits.
 */
public class PreviewManager {

    private static PreviewManager instance;

    private GallerySelection selection;
    private List<LocalWork> works = new ArrayList<>();
    private LocalWork currentWork;

    /**
     * synchronized, so two first calls from different threads cannot build two instances.
     */
    public static synchronized PreviewManager getInstance() {
        if (instance == null) {
            instance = new PreviewManager();
        }
        return instance;
    }

    public void setSelection(GallerySelection selection) {
        this.selection = selection;
    }

    public void setWorks(List<LocalWork> works) {
        // The given list is kept, not copied, and null becomes a fresh empty list, so getWorks
        // does not return null.
        this.works = works == null ? new ArrayList<LocalWork>() : works;
    }

    public List<LocalWork> getWorks() {
        return works;
    }

    public void setCurrentWork(LocalWork currentWork) {
        this.currentWork = currentWork;
    }

    public LocalWork getCurrentWork() {
        return currentWork;
    }

    public int getSelectedCount() {
        return selection == null ? 0 : selection.getSelectedCount();
    }

    /**
     * -1 when the current work is not selected.
     */
    public int getCurrentWorkSelectionIndex() {
        return selection == null || currentWork == null ? -1 : selection.getSelectionIndex(currentWork);
    }

    public void toggleCurrentWorkSelection() {
        // Does nothing until both the selection and the current work have been set.
        if (selection != null && currentWork != null) {
            selection.toggle(currentWork);
        }
    }
}
