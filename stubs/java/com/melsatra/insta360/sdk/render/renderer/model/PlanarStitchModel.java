// Stand-in for com.melsatra.insta360.sdk.render.renderer.model.PlanarStitchModel (panorama renderer SDK).
package com.melsatra.insta360.sdk.render.renderer.model;

public class PlanarStitchModel extends PlanarRenderModel {

    public PlanarStitchModel(String rendererId) {
        super(rendererId);
    }
}
