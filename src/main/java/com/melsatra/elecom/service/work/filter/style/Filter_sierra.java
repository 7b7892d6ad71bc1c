/*
 * Style filter sierra: it supplies a preview image, a name read from a throwaway FWSierraFilter
 * through FilterNameUtils, and a new FWSierraFilter on the caller's context on each request.
 */
package com.melsatra.elecom.service.work.filter.style;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.extra.impl.FWSierraFilter;
import com.melsatra.android.gpuimage.extra.impl.FilterNameUtils;
import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.Singleton;

public class Filter_sierra extends StyleFilter {

    @Override
    public String getDisplayName() {
        return "sierra";
    }

    @Override
    public Integer getFilterPreviewResId() {
        return R.mipmap.filter_img_07sierra;
    }

    @Override
    public String initFilterName() {
        // initFilterName gets no context, so the application from Singleton is used to build the
        // filter that is only queried for its name.
        AirApplication app = Singleton.get(AirApplication.class);
        return FilterNameUtils.getFilterName(new FWSierraFilter(app));
    }

    @Override
    public GPUImageFilter getGPUFilter(Context context) {
        // A fresh instance on each call.
        return new FWSierraFilter(context);
    }

}
