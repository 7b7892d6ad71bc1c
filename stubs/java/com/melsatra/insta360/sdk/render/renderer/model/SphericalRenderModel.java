// Stand-in for com.melsatra.insta360.sdk.render.renderer.model.SphericalRenderModel (panorama renderer SDK): a model
// whose element is a sphere of radius 800 facing -Z at the image centre.
package com.melsatra.insta360.sdk.render.renderer.model;

import org.rajawali3d.math.vector.Vector3;

public abstract class SphericalRenderModel extends RenderModel {

    public static final double RADIUS = 800;

    protected SphericalRenderModel(String rendererId) {
        super(rendererId, "sphere");
    }

    /**
     * The point on the sphere for equirectangular texture coordinates (origin top left): u runs
     * round the horizon from -180 to 180 degrees, v from the top pole to the bottom one.
     */
    public Vector3 uvTo3DPosition(float u, float v) {
        double longitude = (u - 0.5) * 2 * Math.PI;
        double latitude = (0.5 - v) * Math.PI;
        return new Vector3(RADIUS * Math.cos(latitude) * Math.sin(longitude),
                RADIUS * Math.sin(latitude),
                -RADIUS * Math.cos(latitude) * Math.cos(longitude));
    }
}
