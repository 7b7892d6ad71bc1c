// Stand-in for com.melsatra.insta360.sdk.render.renderer.screen.SingleScreen (panorama renderer SDK): one full layer.
package com.melsatra.insta360.sdk.render.renderer.screen;

import java.util.List;

public class SingleScreen extends BaseScreen {

    @Override
    protected void createLayers(int width, int height, List<RenderLayer> layers) {
        layers.add(new RenderLayer(0, 0, width, height));
    }
}
