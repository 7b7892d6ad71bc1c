// Stand-in for com.melsatra.insta360.sdk.render.renderer.screen.BaseScreen (panorama renderer SDK): the layout of the
// render layers on the surface, recomputed when the surface size changes; nothing is drawn.
package com.melsatra.insta360.sdk.render.renderer.screen;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseScreen {

    public static class RenderLayer {
        public final int left;
        public final int top;
        public final int width;
        public final int height;

        public RenderLayer(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }

    protected final List<RenderLayer> mRenderLayers = new ArrayList<>();

    /** Called with the surface size; rebuilds the layer list. */
    public void onSizeChanged(int width, int height) {
        mRenderLayers.clear();
        createLayers(width, height, mRenderLayers);
    }

    protected abstract void createLayers(int width, int height, List<RenderLayer> layers);
}
