/*
 * Base for style filters: each subclass supplies an icon, a text key, a save name and a GPUImage
 * filter factory. Last-used times are stored in AppValue under getText(), and compareTo uses them
 * to sort filters by how recently they were used.
 */
package com.melsatra.elecom.service.camera.stylefilter;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.extra.impl.FilterNameUtils;
import com.melsatra.elecom.app.AppValue;

public abstract class StyleFilter implements Comparable<StyleFilter> {

    /**
     * 获取滤镜名称
     */
    public String getFilterName() {
        // A new filter is built on every call just to read its name, and a null factory result
        // yields "".
        GPUImageFilter gpuImageFilter = newGPUImageFilter();
        return gpuImageFilter != null ? FilterNameUtils.getFilterName(gpuImageFilter) : "";
    }

    /**
     * 获取封面图片的资源ID
     */
    public abstract int getImageResId();

    /**
     * 获取滤镜效果名称
     */
    public abstract String getText();

    /**
     * 获取保存名称
     */
    public abstract String getSaveName();

    /**
     * 获取滤镜对象
     */
    public abstract GPUImageFilter newGPUImageFilter();

    /**
     * 获取上次使用时间
     */
    public long getLastUsedTime() {
        // Returns 0 when no time was stored, so filters never used sort last.
        return AppValue.getAsLong(getText(), 0L);
    }

    /**
     * 设置上次使用时间
     */
    public void setLastUsedTime(long time) {
        AppValue.setAsLong(getText(), time);
    }

    @Override
    public int compareTo(StyleFilter o) {
        // The arguments are reversed so newer comes first: for times 200 and 100,
        // Long.compare(100, 200) = -1, which places the one used at 200 first.
        return Long.compare(o.getLastUsedTime(), getLastUsedTime());
    }
}
