package com.melsatra.elecom.ui.fragment;

import com.melsatra.insta360.sdk.render.controller.GestureController;

/**
 * Flat panorama preview with no sphere, gesture controller or head tracker.
 */
public class PanoramaFragment extends BasicPreviewFragment {

    @Override
    protected boolean needSpherical() {
        return false;
    }

    @Override
    protected void initHeadTrackerController() {
        // Since we disable gestureController, we'd also like to disable HeadTrackerController.
    }

    @Override
    protected GestureController createGestureController() {
        return null;
    }
}
