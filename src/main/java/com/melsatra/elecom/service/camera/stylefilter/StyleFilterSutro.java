/*
 * Sutro style filter as a lazily created singleton. getText returns "sutro", which is also the
 * AppValue key for its last-used time, getSaveName returns "SUTRO", and every newGPUImageFilter
 * call makes a new FWSutroFilter.
 */
package com.melsatra.elecom.service.camera.stylefilter;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.extra.impl.FWSutroFilter;
import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;

public class StyleFilterSutro extends StyleFilter {
    private static StyleFilterSutro instance;

    public static StyleFilterSutro getInstance() {
        if (instance == null) {
            instance = new StyleFilterSutro();
        }
        return instance;
    }

    /**
     * A private constructor keeps getInstance as the only source of the object.
     */
    private StyleFilterSutro() {
    }

    @Override
    public int getImageResId() {
        return R.mipmap.filter_img_09sutro;
    }

    @Override
    public String getText() {
        return "sutro";
    }

    @Override
    public GPUImageFilter newGPUImageFilter() {
        return new FWSutroFilter(AirApplication.getInstance());
    }

    @Override
    public String getSaveName() {
        return "SUTRO";
    }
}
