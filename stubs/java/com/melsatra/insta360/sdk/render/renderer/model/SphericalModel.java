// Stand-in for com.melsatra.insta360.sdk.render.renderer.model.SphericalModel (panorama renderer SDK).
package com.melsatra.insta360.sdk.render.renderer.model;

public class SphericalModel extends SphericalRenderModel {

    public SphericalModel(String rendererId) {
        super(rendererId);
    }
}
