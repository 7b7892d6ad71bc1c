/*
 * The no-effect style choice, held as a lazily created singleton. It takes part in recency sorting
 * through its "original" key like the other filters, but it has no GPU filter object.
 */
package com.melsatra.elecom.service.camera.stylefilter;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.elecom.R;

public class StyleFilterOriginal extends StyleFilter {
    private static StyleFilterOriginal instance;

    public static StyleFilterOriginal getInstance() {
        if (instance == null) {
            instance = new StyleFilterOriginal();
        }
        return instance;
    }

    private StyleFilterOriginal() {
    }

    @Override
    public int getImageResId() {
        return R.mipmap.filter_img_01original;
    }

    @Override
    public String getText() {
        return "original";
    }

    @Override
    public GPUImageFilter newGPUImageFilter() {
        // Returning null makes StyleFilter.getFilterName return "", and any caller of this method
        // must allow for null.
        return null;
    }

    @Override
    public String getSaveName() {
        return "ORIGINAL";
    }
}
