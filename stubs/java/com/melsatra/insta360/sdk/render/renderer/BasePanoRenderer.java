// Stand-in for com.melsatra.insta360.sdk.render.renderer.BasePanoRenderer (panorama renderer SDK): a renderer with a
// post-processing chain; nothing is drawn.
package com.melsatra.insta360.sdk.render.renderer;

import android.content.Context;

import org.rajawali3d.postprocessing.PostProcessingManager;
import org.rajawali3d.renderer.Renderer;

public abstract class BasePanoRenderer extends Renderer {

    protected final PostProcessingManager mPostProcessingManager = new PostProcessingManager();
    private boolean mLastComponentToScreen;

    public BasePanoRenderer(Context context) {
        super(context);
    }

    public PostProcessingManager getPostProcessingManager() {
        return mPostProcessingManager;
    }

    /** Marks the chain so that its last pass draws to the screen. */
    public void setLastComponentRenderToScreen() {
        mLastComponentToScreen = true;
    }
}
