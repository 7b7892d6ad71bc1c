// Stand-in for com.melsatra.android.gpuimage.extra.impl.FWInkwellFilter (GPU image filter library: the "Inkwell" colour
// style); it draws nothing.
package com.melsatra.android.gpuimage.extra.impl;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;

public class FWInkwellFilter extends GPUImageFilter {

    public FWInkwellFilter(Context context) {
    }
}
