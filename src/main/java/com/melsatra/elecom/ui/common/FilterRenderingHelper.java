/*
 * Keeps a single GPU filter pass in a panorama renderer's post-processing chain, built from an
 * optional beautify filter and an optional style filter. Each setBeautyAndFilter call removes and
 * destroys the pass from the previous call. It then adds a new combined pass when either filter is
 * given. Finally it has the renderer's last component draw to the screen.
 */
package com.melsatra.elecom.ui.common;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.GPUImageFilterGroup;
import com.melsatra.elecom.log.Logger;
import com.melsatra.insta360.sdk.render.renderer.BasePanoRenderer;
import com.melsatra.insta360.sdk.render.renderer.filter.RajawaliFilterAdapter;

public class FilterRenderingHelper {
    public final static Logger logger = Logger.getLogger(FilterRenderingHelper.class, true);

    private BasePanoRenderer renderer;
    /**
     * Pass this helper last added to the renderer. It is null when none is installed, which is
     * also the state after a call with two null filters.
     */
    private RajawaliFilterAdapter filterAdapter;

    public FilterRenderingHelper(BasePanoRenderer renderer) {
        this.renderer = renderer;
    }

    public void setBeautyAndFilter(GPUImageFilter beautifyFilter, GPUImageFilter styleFilter) {
        logger.d("setBeautyAndFilter:beautify", beautifyFilter);
        logger.d("setBeautyAndFilter:style", styleFilter);
        // The old pass is taken out of the chain before it is destroyed, so the renderer does not
        // keep a destroyed adapter. Repeated calls replace the pass instead of stacking new ones.
        if (filterAdapter != null) {
            renderer.getPostProcessingManager().removePass(filterAdapter);
            filterAdapter.onDestroy();
            filterAdapter = null;
        }

        if (beautifyFilter != null || styleFilter != null) {
            GPUImageFilterGroup group = new GPUImageFilterGroup();
            if (beautifyFilter != null) {
                group.addFilter(beautifyFilter);
            }
            if (styleFilter != null) {
                group.addFilter(styleFilter);
            }
            // do beauty first prior to our style
            filterAdapter = new RajawaliFilterAdapter(renderer, group);
            renderer.getPostProcessingManager().addPass(filterAdapter);
        }
        // Runs on every call, including when a pass was only removed, so the screen output follows
        // whatever chain remains.
        renderer.setLastComponentRenderToScreen();
    }

}
