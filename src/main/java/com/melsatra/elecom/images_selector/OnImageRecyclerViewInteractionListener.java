package com.melsatra.elecom.images_selector;

import com.melsatra.elecom.images_selector.models.ImageItem;

/**
 * This listener will handle the interactions with ImageRecyclerView.
 */
public interface OnImageRecyclerViewInteractionListener {
    /**
     * Called with the image item the user interacted with.
     */
    void onImageItemInteraction(ImageItem item);

    void onImageItemNull(ImageItem item);
}
