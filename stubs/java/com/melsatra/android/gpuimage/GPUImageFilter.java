// Stand-in for com.melsatra.android.gpuimage.GPUImageFilter (GPU image filter library): a filter object that
// draws nothing.
package com.melsatra.android.gpuimage;

public class GPUImageFilter {

    public GPUImageFilter() {
    }
}
