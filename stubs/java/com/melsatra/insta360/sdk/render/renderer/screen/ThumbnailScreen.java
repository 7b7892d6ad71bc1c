// Stand-in for com.melsatra.insta360.sdk.render.renderer.screen.ThumbnailScreen (panorama renderer SDK): the full layer
// plus a thumbnail layer, placed by the app's callback, that shows the thumb holder model.
package com.melsatra.insta360.sdk.render.renderer.screen;

import com.melsatra.insta360.sdk.render.renderer.model.RenderModel;

import java.util.List;

public class ThumbnailScreen extends BaseScreen {

    public interface OnCustomLayersCallback {
        BaseScreen.RenderLayer createThumbLayer(int width, int height);
    }

    private OnCustomLayersCallback mOnCustomLayersCallback;
    private RenderModel mThumbHolder;
    private RenderLayer mThumbLayer;

    public void setOnCustomLayersCallback(OnCustomLayersCallback callback) {
        mOnCustomLayersCallback = callback;
    }

    public void setThumbHolder(RenderModel thumbHolder) {
        mThumbHolder = thumbHolder;
    }

    @Override
    protected void createLayers(int width, int height, List<RenderLayer> layers) {
        layers.add(new RenderLayer(0, 0, width, height));
        mThumbLayer = mOnCustomLayersCallback != null ? mOnCustomLayersCallback.createThumbLayer(width, height) : null;
        if (mThumbLayer != null) {
            layers.add(mThumbLayer);
        }
    }
}
