// Stand-in for com.melsatra.insta360.sdk.render.renderer.model.ShaderPlanarStitchModel (panorama renderer SDK).
package com.melsatra.insta360.sdk.render.renderer.model;

public class ShaderPlanarStitchModel extends PlanarRenderModel {

    public ShaderPlanarStitchModel(String rendererId) {
        super(rendererId);
    }
}
