// Stand-in for com.melsatra.android.gpuimage.extra.impl.FWRiseFilter (GPU image filter library: the "Rise" colour
// style); it draws nothing.
package com.melsatra.android.gpuimage.extra.impl;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;

public class FWRiseFilter extends GPUImageFilter {

    public FWRiseFilter(Context context) {
    }
}
