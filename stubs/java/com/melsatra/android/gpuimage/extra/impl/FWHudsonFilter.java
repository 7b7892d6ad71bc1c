// Stand-in for com.melsatra.android.gpuimage.extra.impl.FWHudsonFilter (GPU image filter library: the "Hudson" colour
// style); it draws nothing.
package com.melsatra.android.gpuimage.extra.impl;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;

public class FWHudsonFilter extends GPUImageFilter {

    public FWHudsonFilter(Context context) {
    }
}
