/*
 * X-Pro II style filter as a lazily created singleton. The "xproii" text keys its last-used time
 * in AppValue, its save name is "XPROII", and each newGPUImageFilter call returns a new
 * FWXproIIFilter built with the application instance.
 */
package com.melsatra.elecom.service.camera.stylefilter;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.extra.impl.FWXproIIFilter;
import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;

public class StyleFilterXproii extends StyleFilter {
    private static StyleFilterXproii instance;

    public static StyleFilterXproii getInstance() {
        if (instance == null) {
            instance = new StyleFilterXproii();
        }
        return instance;
    }

    /**
     * A private constructor leaves getInstance as the only way to get an object.
     */
    private StyleFilterXproii() {
    }

    @Override
    public int getImageResId() {
        return R.mipmap.filter_img_04xproii;
    }

    @Override
    public String getText() {
        return "xproii";
    }

    @Override
    public GPUImageFilter newGPUImageFilter() {
        return new FWXproIIFilter(AirApplication.getInstance());
    }

    @Override
    public String getSaveName() {
        return "XPROII";
    }
}
