/*
 * Walden style filter, created once on the first getInstance call. Its "walden" text is the key
 * for its stored last-used time, its save name is "WALDEN", and newGPUImageFilter builds a fresh
 * FWWaldenFilter on each call.
 */
package com.melsatra.elecom.service.camera.stylefilter;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.extra.impl.FWWaldenFilter;
import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;

public class StyleFilterWalden extends StyleFilter {
    private static StyleFilterWalden instance;

    public static StyleFilterWalden getInstance() {
        if (instance == null) {
            instance = new StyleFilterWalden();
        }
        return instance;
    }

    /**
     * A private constructor means instances come only from getInstance.
     */
    private StyleFilterWalden() {
    }

    @Override
    public int getImageResId() {
        return R.mipmap.filter_img_05walden;
    }

    @Override
    public String getText() {
        return "walden";
    }

    @Override
    public GPUImageFilter newGPUImageFilter() {
        return new FWWaldenFilter(AirApplication.getInstance());
    }

    @Override
    public String getSaveName() {
        return "WALDEN";
    }
}
