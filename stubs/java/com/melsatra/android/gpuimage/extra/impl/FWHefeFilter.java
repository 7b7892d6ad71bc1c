// Stand-in for com.melsatra.android.gpuimage.extra.impl.FWHefeFilter (GPU image filter library: the "Hefe" colour
// style); it draws nothing.
package com.melsatra.android.gpuimage.extra.impl;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;

public class FWHefeFilter extends GPUImageFilter {

    public FWHefeFilter(Context context) {
    }
}
