// Stand-in for com.melsatra.insta360.sdk.render.renderer.filter.RajawaliFilterAdapter (panorama renderer SDK): a
// post-processing pass running a GPU image filter; it renders nothing but keeps its filter.
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.insta360.sdk.render.renderer.BasePanoRenderer;

import org.rajawali3d.postprocessing.APass;

public class RajawaliFilterAdapter extends APass {

    private final BasePanoRenderer mRenderer;
    private final GPUImageFilter mFilter;

    public RajawaliFilterAdapter(BasePanoRenderer renderer, GPUImageFilter filter) {
        mRenderer = renderer;
        mFilter = filter;
    }
}
