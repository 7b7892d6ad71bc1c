// Stand-in for the compositor library's renderer hook: the interface a GL renderer implements to
// draw the composed frames (see Insta360Renderer/PlanarStitchingRenderer).
package com.melsatra.arcompose;

public interface Renderer {
    int init();

    void deInit();

    void setTargetFb(int targetFb);

    int render(int textureId, float[] stMatrix, float[] rotateMatrix);
}
