/*
 * Inkwell style filter as a singleton created on first request. Its text "inkwell" is both the
 * display text and the AppValue key for the last-used time, and its save name is "INKWELL".
 */
package com.melsatra.elecom.service.camera.stylefilter;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.extra.impl.FWInkwellFilter;
import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;

public class StyleFilterInkwell extends StyleFilter {
    private static StyleFilterInkwell instance;

    public static StyleFilterInkwell getInstance() {
        if (instance == null) {
            instance = new StyleFilterInkwell();
        }
        return instance;
    }

    /**
     * A private constructor keeps getInstance as the only source of the object.
     */
    private StyleFilterInkwell() {
    }

    @Override
    public int getImageResId() {
        return R.mipmap.filter_img_06inkwell;
    }

    @Override
    public String getText() {
        return "inkwell";
    }

    @Override
    public GPUImageFilter newGPUImageFilter() {
        // A new FWInkwellFilter is made on every call, built with the application instance.
        return new FWInkwellFilter(AirApplication.getInstance());
    }

    @Override
    public String getSaveName() {
        return "INKWELL";
    }
}
