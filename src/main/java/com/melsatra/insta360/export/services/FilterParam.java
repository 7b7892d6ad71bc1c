/*
 * Serializable description of a GPUImage filter, holding a filter name and, for multi-input
 * filters, one texture source string per input index. create() captures a live filter in this
 * form. createFilter() rebuilds one from it, as ExportTask does when configuring the composer.
 */
package com.melsatra.insta360.export.services;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.extra.base.GPUImageMultiInputFilter;
import com.melsatra.android.gpuimage.extra.base.TextureInput;
import com.melsatra.android.gpuimage.extra.impl.FilterNameUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterParam implements Serializable{
    private static final long serialVersionUID = 7675314865395014503L;
    private String mFilterName;
    private List<String> mBitmapPath;

    public void setFilterName(String filterName) {
        mFilterName = filterName;
    }

    public String getFilterName() {
        return mFilterName;
    }

    public List<String> getBitmapPath() {
        return mBitmapPath;
    }

    public void setBitmapPath(List<String> bitmapPath) {
        mBitmapPath = bitmapPath;
    }

    /**
     * Null texture sources are kept as null entries, so each source keeps its index. Sources
     * [a, null, b] stay [a, null, b], and createFilter then puts b at index 2.
     */
    public static FilterParam create(GPUImageFilter filter){
        FilterParam filterParam = new FilterParam();

        filterParam.setFilterName(FilterNameUtils.getFilterName(filter));
        if(filter instanceof GPUImageMultiInputFilter){
            GPUImageMultiInputFilter multi = (GPUImageMultiInputFilter)filter;
            List<String> list = new ArrayList<>();
            for(TextureInput item : multi.getTextureInputList()){
                String path = item.getSource();
                if(path != null){
                    list.add(path);
                } else {
                    list.add(null);
                }
            }
            filterParam.setBitmapPath(list);
        }

        return filterParam;
    }


    public GPUImageFilter createFilter(Context context){
        // The name may resolve to any filter, or to null. Only a multi-input filter gets its
        // textures set; anything else is returned unchanged.
        GPUImageFilter temp = FilterNameUtils.getFilterByName(context, mFilterName);
        if(temp instanceof GPUImageMultiInputFilter){
            GPUImageMultiInputFilter multi = (GPUImageMultiInputFilter) temp;
            // Position i in mBitmapPath is texture slot i, and a null entry leaves that slot
            // untouched.
            for(int i=0;i<mBitmapPath.size();i++){
                String path = mBitmapPath.get(i);
                if(path == null){
                    continue;
                }
                // A "res_" prefix marks an Android resource id, so "res_42" loads resource 42 via
                // getResources(). A suffix that is not an integer makes parseInt throw
                // NumberFormatException. Any other string is treated as a file path.
                if(path.startsWith("res_")){
                    int id = Integer.parseInt(path.replace("res_", ""));
                    multi.setBitmapByIndex(context.getResources(), id, i);
                }
                else{
                    multi.setBitmapByIndex(path, i);
                }

            }
        }
        return temp;
    }

    @Override
    public String toString() {
        return "FilterParam{" +
                "mFilterName='" + mFilterName + '\'' +
                ", mBitmapPath=" + mBitmapPath +
                '}';
    }
}
