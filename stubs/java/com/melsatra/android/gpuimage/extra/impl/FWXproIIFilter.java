// Stand-in for com.melsatra.android.gpuimage.extra.impl.FWXproIIFilter (GPU image filter library: the "XproII" colour
// style); it draws nothing.
package com.melsatra.android.gpuimage.extra.impl;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;

public class FWXproIIFilter extends GPUImageFilter {

    public FWXproIIFilter(Context context) {
    }
}
