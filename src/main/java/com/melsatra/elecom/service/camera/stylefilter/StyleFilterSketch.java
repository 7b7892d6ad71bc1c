/*
 * Sketch style filter, held as one instance created on first use. Its "sketch" text keys its
 * stored last-used time, and its save name is "SKETCH".
 */
package com.melsatra.elecom.service.camera.stylefilter;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.GPUImageSketchFilter;
import com.melsatra.elecom.R;

public class StyleFilterSketch extends StyleFilter {
    private static StyleFilterSketch instance;

    public static StyleFilterSketch getInstance() {
        if (instance == null) {
            instance = new StyleFilterSketch();
        }
        return instance;
    }

    private StyleFilterSketch() {
    }

    @Override
    public int getImageResId() {
        return R.mipmap.filter_img_10sketch;
    }

    @Override
    public String getText() {
        return "sketch";
    }

    @Override
    public GPUImageFilter newGPUImageFilter() {
        // Unlike most sibling filters, this class comes from the base gpuimage package and is
        // built without the application instance. A new object is built on every call.
        return new GPUImageSketchFilter();
    }

    @Override
    public String getSaveName() {
        return "SKETCH";
    }
}
