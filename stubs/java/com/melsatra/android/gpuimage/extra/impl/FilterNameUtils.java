// Stand-in for com.melsatra.android.gpuimage.extra.impl.FilterNameUtils (GPU image filter library): the mapping between
// filters and the names stored in files and requests. Beauty filters are named "Beautify<level>" with level = type + 1;
// a group is named by its members' names joined with "|"; "", "none" and null name no filter.
package com.melsatra.android.gpuimage.extra.impl;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.GPUImageFilterGroup;
import com.melsatra.android.gpuimage.GPUImageSketchFilter;

import java.util.List;

public class FilterNameUtils {

    private static final String BEAUTIFY = "Beautify";
    private static final String GROUP_SEPARATOR = "|";

    private FilterNameUtils() {
    }

    /** The stored name of a filter; "" for null or an unnamed filter. */
    public static String getFilterName(GPUImageFilter filter) {
        if (filter == null) return "";
        if (filter instanceof BeautifyTypeFilter) return BEAUTIFY + (((BeautifyTypeFilter) filter).getType() + 1);
        if (filter instanceof FWHefeFilter) return "Hefe";
        if (filter instanceof FWXproIIFilter) return "XproII";
        if (filter instanceof FWWaldenFilter) return "Walden";
        if (filter instanceof FWSutroFilter) return "Sutro";
        if (filter instanceof FWSierraFilter) return "Sierra";
        if (filter instanceof FWRiseFilter) return "Rise";
        if (filter instanceof FWInkwellFilter) return "Inkwell";
        if (filter instanceof FWHudsonFilter) return "Hudson";
        if (filter instanceof GPUImageSketchFilter) return "Sketch";
        if (filter instanceof NormalFilter) return "Normal";
        if (filter instanceof GPUImageFilterGroup) {
            StringBuilder sb = new StringBuilder();
            for (GPUImageFilter member : ((GPUImageFilterGroup) filter).getFilters()) {
                String name = getFilterName(member);
                if (name.isEmpty()) continue;
                if (sb.length() > 0) sb.append(GROUP_SEPARATOR);
                sb.append(name);
            }
            return sb.toString();
        }
        return "";
    }

    /** A new filter for a stored name, or null when the name names no filter. */
    public static GPUImageFilter getFilterByName(Context context, String name) {
        if (name == null) return null;
        name = name.trim();
        if (name.isEmpty() || name.equalsIgnoreCase("none")) return null;
        if (name.contains(GROUP_SEPARATOR)) {
            GPUImageFilterGroup group = new GPUImageFilterGroup();
            for (String part : name.split("\\" + GROUP_SEPARATOR)) {
                group.addFilter(getFilterByName(context, part));
            }
            List<GPUImageFilter> members = group.getFilters();
            if (members.isEmpty()) return null;
            return members.size() == 1 ? members.get(0) : group;
        }
        if (name.regionMatches(true, 0, BEAUTIFY, 0, BEAUTIFY.length())) {
            try {
                int level = Integer.parseInt(name.substring(BEAUTIFY.length()));
                return level > 0 ? new BeautifyTypeFilter(context, level - 1) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        switch (name.toLowerCase(java.util.Locale.ROOT)) {
            case "hefe":
                return new FWHefeFilter(context);
            case "xproii":
                return new FWXproIIFilter(context);
            case "walden":
                return new FWWaldenFilter(context);
            case "sutro":
                return new FWSutroFilter(context);
            case "sierra":
                return new FWSierraFilter(context);
            case "rise":
                return new FWRiseFilter(context);
            case "inkwell":
                return new FWInkwellFilter(context);
            case "hudson":
                return new FWHudsonFilter(context);
            case "sketch":
                return new GPUImageSketchFilter();
            case "normal":
                return new NormalFilter(context);
            default:
                return null;
        }
    }
}
