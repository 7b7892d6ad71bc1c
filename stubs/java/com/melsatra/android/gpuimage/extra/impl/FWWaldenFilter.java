// Stand-in for com.melsatra.android.gpuimage.extra.impl.FWWaldenFilter (GPU image filter library: the "Walden" colour
// style); it draws nothing.
package com.melsatra.android.gpuimage.extra.impl;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;

public class FWWaldenFilter extends GPUImageFilter {

    public FWWaldenFilter(Context context) {
    }
}
