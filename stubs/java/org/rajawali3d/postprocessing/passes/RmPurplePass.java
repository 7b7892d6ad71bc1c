// Stand-in for org.rajawali3d.postprocessing.passes.RmPurplePass (the app's modified Rajawali copy: purple-fringe
// removal pass); it renders nothing.
package org.rajawali3d.postprocessing.passes;

import org.rajawali3d.postprocessing.APass;

public class RmPurplePass extends APass {

    private final String mRendererId;

    public RmPurplePass(String rendererId) {
        mRendererId = rendererId;
    }
}
