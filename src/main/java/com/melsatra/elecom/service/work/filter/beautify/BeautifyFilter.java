package com.melsatra.elecom.service.work.filter.beautify;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.extra.impl.BeautifyTypeFilter;

/**
 * A beauty level of the older filter package (0 = none, n = BeautifyTypeFilter type n - 1), kept by
 * CaptureFilterCache and ResumeFilterEvent.
 */
public class BeautifyFilter {

    private final int mLevel;

    public BeautifyFilter(int level) {
        mLevel = level;
    }

    public GPUImageFilter getGPUFilter(Context context) {
        return mLevel > 0 ? new BeautifyTypeFilter(context, mLevel - 1) : null;
    }
}
