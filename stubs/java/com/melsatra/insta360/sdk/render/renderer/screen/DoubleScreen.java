// Stand-in for com.melsatra.insta360.sdk.render.renderer.screen.DoubleScreen (panorama renderer SDK): one full layer, or
// two side-by-side halves for VR glasses when not single.
package com.melsatra.insta360.sdk.render.renderer.screen;

import java.util.List;

public class DoubleScreen extends BaseScreen {

    private boolean mSingle;
    private int mWidth;
    private int mHeight;

    public DoubleScreen(boolean single) {
        mSingle = single;
    }

    public void setSingle(boolean single) {
        mSingle = single;
        onSizeChanged(mWidth, mHeight);
    }

    @Override
    protected void createLayers(int width, int height, List<RenderLayer> layers) {
        mWidth = width;
        mHeight = height;
        if (mSingle) {
            layers.add(new RenderLayer(0, 0, width, height));
        } else {
            layers.add(new RenderLayer(0, 0, width / 2, height));
            layers.add(new RenderLayer(width / 2, 0, width - width / 2, height));
        }
    }
}
