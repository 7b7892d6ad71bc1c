/*
 * Sierra style filter as a lazily created singleton. The "sierra" text doubles as the storage key
 * for its last-used time, its save name is "SIERRA", and each newGPUImageFilter call builds a
 * fresh FWSierraFilter from the application instance.
 */
package com.melsatra.elecom.service.camera.stylefilter;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.extra.impl.FWSierraFilter;
import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;

public class StyleFilterSierra extends StyleFilter {
    private static StyleFilterSierra instance;

    public static StyleFilterSierra getInstance() {
        if (instance == null) {
            instance = new StyleFilterSierra();
        }
        return instance;
    }

    /**
     * A private constructor leaves getInstance as the only way to get an object.
     */
    private StyleFilterSierra() {
    }

    @Override
    public int getImageResId() {
        return R.mipmap.filter_img_07sierra;
    }

    @Override
    public String getText() {
        return "sierra";
    }

    @Override
    public GPUImageFilter newGPUImageFilter() {
        return new FWSierraFilter(AirApplication.getInstance());
    }

    @Override
    public String getSaveName() {
        return "SIERRA";
    }
}
