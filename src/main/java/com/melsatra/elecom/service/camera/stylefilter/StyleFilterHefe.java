/*
 * Hefe style filter held as a lazily created singleton. Its "hefe" text is also the key for its
 * last-used time, its save name is "HEFE", and each newGPUImageFilter call builds a new
 * FWHefeFilter from the application instance.
 */
package com.melsatra.elecom.service.camera.stylefilter;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.extra.impl.FWHefeFilter;
import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;

public class StyleFilterHefe extends StyleFilter {
    private static StyleFilterHefe instance;

    public static StyleFilterHefe getInstance() {
        if (instance == null) {
            instance = new StyleFilterHefe();
        }
        return instance;
    }

    /**
     * A private constructor leaves getInstance as the only way to get an object.
     */
    private StyleFilterHefe() {
    }

    @Override
    public int getImageResId() {
        return R.mipmap.filter_img_03brannan;
    }

    @Override
    public String getText() {
        return "hefe";
    }

    @Override
    public GPUImageFilter newGPUImageFilter() {
        return new FWHefeFilter(AirApplication.getInstance());
    }

    @Override
    public String getSaveName() {
        return "HEFE";
    }
}
