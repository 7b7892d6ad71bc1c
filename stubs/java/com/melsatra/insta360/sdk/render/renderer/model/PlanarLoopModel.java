// Stand-in for com.melsatra.insta360.sdk.render.renderer.model.PlanarLoopModel (panorama renderer SDK): a planar strip of
// the given aspect ratio that wraps round horizontally.
package com.melsatra.insta360.sdk.render.renderer.model;

public class PlanarLoopModel extends PlanarRenderModel {

    private final float mRatio;
    private final int mSegmentsW;
    private final int mSegmentsH;

    public PlanarLoopModel(String rendererId, float ratio, int segmentsW, int segmentsH) {
        super(rendererId);
        mRatio = ratio;
        mSegmentsW = segmentsW;
        mSegmentsH = segmentsH;
    }
}
