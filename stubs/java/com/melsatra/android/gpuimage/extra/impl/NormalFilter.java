// Stand-in for com.melsatra.android.gpuimage.extra.impl.NormalFilter (GPU image filter library: pass-through filter).
package com.melsatra.android.gpuimage.extra.impl;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;

public class NormalFilter extends GPUImageFilter {

    public NormalFilter(Context context) {
    }
}
