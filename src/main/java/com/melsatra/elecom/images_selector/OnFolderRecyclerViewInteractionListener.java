package com.melsatra.elecom.images_selector;

import com.melsatra.elecom.images_selector.models.FolderItem;

/**
 * This listener will handle the interactions with FolderRecyclerView
 */
public interface OnFolderRecyclerViewInteractionListener {
    /**
     * Called with the folder item the user interacted with.
     */
    void onFolderItemInteraction(FolderItem folderItem);
}
