package com.melsatra.elecom.service.work.filter.style;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.elecom.R;

/**
 * No filter. Its name is "original" (never null, since names are compared with equals) and it
 * gives no GPU filter.
 */
public class Filter_original extends StyleFilter {

    @Override
    public String getDisplayName() {
        return "original";
    }

    @Override
    public Integer getFilterPreviewResId() {
        return R.mipmap.filter_img_01original;
    }

    @Override
    public String initFilterName() {
        return "original";
    }

    @Override
    public GPUImageFilter getGPUFilter(Context context) {
        return null;
    }

}
