// Stand-in for com.melsatra.insta360.sdk.render.renderer.model.PlanarModel (panorama renderer SDK).
package com.melsatra.insta360.sdk.render.renderer.model;

public class PlanarModel extends PlanarRenderModel {

    public PlanarModel(String rendererId) {
        super(rendererId);
    }
}
