/*
 * Hudson style filter, exposed as one lazily created instance. getText returns "hudson", which
 * also keys its stored last-used time, getSaveName returns "HUDSUN", and every newGPUImageFilter
 * call builds a fresh FWHudsonFilter.
 */
package com.melsatra.elecom.service.camera.stylefilter;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.extra.impl.FWHudsonFilter;
import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;

public class StyleFilterHudsun extends StyleFilter {
    private static StyleFilterHudsun instance;

    public static StyleFilterHudsun getInstance() {
        if (instance == null) {
            instance = new StyleFilterHudsun();
        }
        return instance;
    }

    private StyleFilterHudsun() {
    }

    @Override
    public int getImageResId() {
        return R.mipmap.filter_img_03hudson;
    }

    @Override
    public String getText() {
        return "hudson";
    }

    @Override
    public GPUImageFilter newGPUImageFilter() {
        // Each call allocates a new filter with the application instance, so callers that keep a
        // filter own that copy.
        return new FWHudsonFilter(AirApplication.getInstance());
    }

    @Override
    public String getSaveName() {
        return "HUDSUN";
    }
}
