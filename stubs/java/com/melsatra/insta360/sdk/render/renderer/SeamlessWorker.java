// Stand-in for the renderer SDK's seamless-stitching worker (panorama renderer SDK): only its on/off switch.
package com.melsatra.insta360.sdk.render.renderer;

public class SeamlessWorker {

    private boolean mEnabled;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
