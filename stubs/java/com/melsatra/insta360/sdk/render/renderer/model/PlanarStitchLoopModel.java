// Stand-in for com.melsatra.insta360.sdk.render.renderer.model.PlanarStitchLoopModel (panorama renderer SDK): a planar
// strip of the given aspect ratio that wraps round horizontally.
package com.melsatra.insta360.sdk.render.renderer.model;

public class PlanarStitchLoopModel extends PlanarRenderModel {

    private final float mRatio;
    private final int mSegmentsW;
    private final int mSegmentsH;

    public PlanarStitchLoopModel(String rendererId, float ratio) {
        this(rendererId, ratio, 1, 1);
    }

    public PlanarStitchLoopModel(String rendererId, float ratio, int segmentsW, int segmentsH) {
        super(rendererId);
        mRatio = ratio;
        mSegmentsW = segmentsW;
        mSegmentsH = segmentsH;
    }
}
