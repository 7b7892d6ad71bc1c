// Stand-in for com.melsatra.android.gpuimage.extra.impl.FilterUtils (GPU image filter library): the filters stored with
// a file (its beauty filter, then its style filter), resolved through FilterNameUtils.
package com.melsatra.android.gpuimage.extra.impl;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.GPUImageFilterGroup;
import com.melsatra.insta360.arutils.utils.ExtraDataOperator;

public class FilterUtils {

    private FilterUtils() {
    }

    /** The file's stored filters: null when it has none, the one filter, or beauty then style in a group. */
    public static GPUImageFilter getFiltersByFile(Context context, String path) {
        ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(path);
        if (data == null || data.getExtraData() == null) return null;
        GPUImageFilter beauty = FilterNameUtils.getFilterByName(context, data.getExtraData().getBefilter());
        GPUImageFilter style = FilterNameUtils.getFilterByName(context, data.getExtraData().getFilter());
        if (beauty == null) return style;
        if (style == null) return beauty;
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(beauty);
        group.addFilter(style);
        return group;
    }
}
