/*
 * Style filter sketch: it supplies a preview image, a name read from a throwaway
 * GPUImageSketchFilter through FilterNameUtils, and a new sketch filter on each request.
 */
package com.melsatra.elecom.service.work.filter.style;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.GPUImageSketchFilter;
import com.melsatra.android.gpuimage.extra.impl.FilterNameUtils;
import com.melsatra.elecom.R;

public class Filter_sketch extends StyleFilter {

    @Override
    public String getDisplayName() {
        return "sketch";
    }

    @Override
    public Integer getFilterPreviewResId() {
        return R.mipmap.filter_img_10sketch;
    }

    @Override
    public String initFilterName() {
        // GPUImageSketchFilter takes no context, so no application lookup is needed here.
        return FilterNameUtils.getFilterName(new GPUImageSketchFilter());
    }

    @Override
    public GPUImageFilter getGPUFilter(Context context) {
        // A fresh instance on each call; the context goes unused.
        return new GPUImageSketchFilter();
    }

}
