/*
 * Rise style filter, created once on first getInstance call. getText gives "rise", which also keys
 * its last-used time in AppValue, getSaveName gives "RISE", and newGPUImageFilter returns a new
 * FWRiseFilter each time.
 */
package com.melsatra.elecom.service.camera.stylefilter;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.extra.impl.FWRiseFilter;
import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;

public class StyleFilterRise extends StyleFilter {
    private static StyleFilterRise instance;

    public static StyleFilterRise getInstance() {
        if (instance == null) {
            instance = new StyleFilterRise();
        }
        return instance;
    }

    /**
     * A private constructor means instances come only from getInstance.
     */
    private StyleFilterRise() {
    }

    @Override
    public int getImageResId() {
        return R.mipmap.filter_img_02rise;
    }

    @Override
    public String getText() {
        return "rise";
    }

    @Override
    public GPUImageFilter newGPUImageFilter() {
        return new FWRiseFilter(AirApplication.getInstance());
    }

    @Override
    public String getSaveName() {
        return "RISE";
    }
}
