// Stand-in for com.melsatra.insta360.sdk.render.renderer.model.PlanarRenderModel (panorama renderer SDK): a model whose
// element is the flat equirectangular plane.
package com.melsatra.insta360.sdk.render.renderer.model;

public abstract class PlanarRenderModel extends RenderModel {

    private boolean mDrawElement = true;

    protected PlanarRenderModel(String rendererId) {
        super(rendererId, "plane");
    }

    /** Whether the plane itself is drawn (false: only its stickers). */
    public void setDrawElement(boolean drawElement) {
        mDrawElement = drawElement;
    }
}
