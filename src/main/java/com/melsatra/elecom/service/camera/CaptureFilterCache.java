/*
 * Keeps the beautify and style filters chosen during preview in one shared object, so other code
 * can read back what was last set. The object is built on the first getInstance call, and both
 * fields stay null until their setter runs.
 */
package com.melsatra.elecom.service.camera;

import com.melsatra.elecom.service.work.filter.beautify.BeautifyFilter;
import com.melsatra.elecom.service.work.filter.style.StyleFilter;

/**
 * 预览过程中保存的滤镜
 */
public class CaptureFilterCache {
    private static CaptureFilterCache instance;

    private BeautifyFilter beautifyFilter;
    private StyleFilter styleFilter;

    /**
     * Every call after the first returns the same object, so values set through it are seen by all
     * callers.
     */
    public static CaptureFilterCache getInstance() {
        if (instance == null) {
            instance = new CaptureFilterCache();
        }
        return instance;
    }

    public BeautifyFilter getBeautifyFilter() {
        return beautifyFilter;
    }

    public void setBeautifyFilter(BeautifyFilter beautifyFilter) {
        this.beautifyFilter = beautifyFilter;
    }

    public StyleFilter getStyleFilter() {
        return styleFilter;
    }

    public void setStyleFilter(StyleFilter styleFilter) {
        this.styleFilter = styleFilter;
    }
}
