/*
 * Base for selectable style filters. Subclasses supply the label, the preview resource, a GPU
 * filter factory and a name. The name is computed lazily and serves as the filter's identity in
 * equals.
 */
package com.melsatra.elecom.service.work.filter.style;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;

public abstract class StyleFilter {

    protected String filterName;
    
    public abstract GPUImageFilter getGPUFilter(Context context);

    public abstract Integer getFilterPreviewResId();
    
    /**
     * Caches what initFilterName returns on the first call; a null result is computed again on the
     * next call.
     */
    public String getFilterName(){
        if (filterName == null)
            filterName = initFilterName();
        return filterName;
    }
    
    public abstract String initFilterName();

    public abstract String getDisplayName();
    
    /**
     * Two filters are equal when their names match, whatever their subclass.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null 
                || !(object instanceof StyleFilter))
            return false;
        return getFilterName().equals(((StyleFilter)object).getFilterName());
    }
}
