// Stand-in for com.melsatra.android.gpuimage.extra.impl.FWSierraFilter (GPU image filter library: the "Sierra" colour
// style); it draws nothing.
package com.melsatra.android.gpuimage.extra.impl;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;

public class FWSierraFilter extends GPUImageFilter {

    public FWSierraFilter(Context context) {
    }
}
