/*
 * Shows a little-star projection preview: it supplies LittleStarStrategy as the render effect and
 * builds a gesture controller that drags the renderer's first layer both vertically and
 * horizontally.
 */
package com.melsatra.elecom.ui.fragment;

import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.LittleStarStrategy;

/**
 * Little Star Page
 */
public class LittleStarFragment extends BasicPreviewFragment {

    @Override
    protected IRenderEffectStrategy getRenderEffectStrategy() {
        return new LittleStarStrategy();
    }

    @Override
    protected GestureController createGestureController() {
        // The render model's camera is passed at construction, so gestures can act on it from the
        // start.
        GestureController gestureController = new GestureController(getActivity(), mRenderer.getRenderModel().getCamera());
        gestureController.setEnabled(true);
        gestureController.setVerticalEnabled(true);
        gestureController.setHorizontalEnabled(true);
        gestureController.setHolders(mRenderer.getRenderModel().getLayerAt(0));
        return gestureController;
    }

    @Override
    protected void initHeadTrackerController() {
        // Little Star不开启陀螺仪
    }
}
