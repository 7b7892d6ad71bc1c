// Stand-in for com.melsatra.insta360.sdk.render.renderer.model.SphericalStitchModel (panorama renderer SDK).
package com.melsatra.insta360.sdk.render.renderer.model;

public class SphericalStitchModel extends SphericalRenderModel {

    public SphericalStitchModel(String rendererId) {
        super(rendererId);
    }
}
