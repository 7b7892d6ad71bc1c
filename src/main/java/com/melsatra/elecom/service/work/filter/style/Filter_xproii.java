/*
 * Adds the X-Pro II GPU filter to the style-filter list. It supplies the label and preview image,
 * and it builds a new FWXproIIFilter for each render context. The filter's name comes from a
 * separate instance built against the application singleton, and StyleFilter caches that name
 * after the first call.
 */
package com.melsatra.elecom.service.work.filter.style;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.extra.impl.FWXproIIFilter;
import com.melsatra.android.gpuimage.extra.impl.FilterNameUtils;
import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.Singleton;

public class Filter_xproii extends StyleFilter{
    
    @Override
    public String getDisplayName() {
        return "xproii";
    }

    @Override
    public Integer getFilterPreviewResId() {
        return R.mipmap.filter_img_04xproii;
    }

    @Override
    public String initFilterName() {
        AirApplication app = Singleton.get(AirApplication.class);
        // initFilterName has no context parameter, so the name is read from a throwaway filter
        // built with the application object.
        return FilterNameUtils.getFilterName(new FWXproIIFilter(app));
    }

    @Override
    public GPUImageFilter getGPUFilter(Context context) {
        return new FWXproIIFilter(context);
    }

}
