// Stand-in for com.melsatra.android.gpuimage.extra.impl.BeautifyTypeFilter (GPU image filter library: skin smoothing
// of a given strength, type 0 being the lightest); it draws nothing but keeps its type.
package com.melsatra.android.gpuimage.extra.impl;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;

public class BeautifyTypeFilter extends GPUImageFilter {

    private final int mType;

    public BeautifyTypeFilter(Context context, int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
