/*
 * Holds one eagerly built list of style filters and keeps it ordered by last-use time, most recent
 * first. The first filter added, the original, stays pinned at index 0. Use times are kept in
 * AppValue under FILTER_USE_TIME_ plus the filter name. recordFilterUsing writes them, and
 * initFilterCount reads them into styleFilterCountMap, which the comparator looks up, so that map
 * must be filled before sorting. Callers get the live list.
 */
package com.melsatra.elecom.service.work.filter.style;

import com.melsatra.elecom.app.AppValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 管理所有风格滤镜
 * 
 */
public class StyleFilterManager {
    
    private static StyleFilterManager instance = new StyleFilterManager();
    
    private List<StyleFilter> filters = new ArrayList<>();
    
    public static StyleFilterManager getInstance() {
        return instance;
    }
    
    private StyleFilterManager() {
        filters.add(new Filter_original());
        filters.add(new Filter_sketch());
        filters.add(new Filter_rise());
        filters.add(new Filter_hudson());
        filters.add(new Filter_xproii());
        filters.add(new Filter_walden());

        filters.add(new Filter_inkwell());
        filters.add(new Filter_sierra());
        filters.add(new Filter_hefe());
        filters.add(new Filter_sutro());
        
        sortFilters();
    }

    public void sortFilters(){
        // 按最近使用时间排序，原图滤镜始终排在首位
        StyleFilter originalFilter = filters.remove(0);
        
        initFilterCount();
        
        Collections.sort(filters, new MyComparator());
        filters.add(0, originalFilter);
    }

    private void initFilterCount(){
        styleFilterCountMap = new HashMap<>();
        for(StyleFilter f : filters){
            String showTimeAppValue = AppValue.KEY.FILTER_USE_TIME_ + f.getFilterName();
            // A filter that has never been used defaults to 0, so it sorts after every used
            // filter.
            long count = AppValue.getAsLong(showTimeAppValue, 0l);
            styleFilterCountMap.put(f, count);
        }
    }
    
    public List<StyleFilter> getSupportedFilters() {
        return getSupportedFilters(false);
    }
    /**
     * 获取所有已支持的风格滤镜，可选按最近使用时间重新排序
     */
    public List<StyleFilter> getSupportedFilters(boolean sortByCount) {
        if (sortByCount)
            sortFilters();
        return filters;
    }
    
    public StyleFilter findByName(String filterName) {
        for (StyleFilter filter : filters) {
            if (filter.getFilterName().equals(filterName)) {
                return filter;
            }
        }
        // When no name matches, including a null name, the original filter at index 0 is returned.
        return filters.get(0);
    }
    
    /**
     * 获取风格滤镜的动态写入AppPrefence的键
     */
    private String getAppValueKey(StyleFilter filter){
        return AppValue.KEY.FILTER_USE_TIME_ + filter.getFilterName();
    }

    private class MyComparator implements Comparator<StyleFilter>{
        @Override
        public int compare(StyleFilter lhs, StyleFilter rhs) {
            if(lhs instanceof Filter_original)
                return 1;
            long use_time_l = styleFilterCountMap.get(lhs);
            long use_time_r = styleFilterCountMap.get(rhs);
            // Reversing the arguments gives descending order: with lhs at 900 and rhs at 500,
            // compare(500, 900) is -1, so lhs comes first.
            return Long.compare(use_time_r, use_time_l);
        }
    }

    /**
     * Only stores the time; the list order changes on the next sortFilters call.
     */
    public void recordFilterUsing(StyleFilter newFilter) {
        String key = getAppValueKey(newFilter);
        long time = System.currentTimeMillis();
        AppValue.set(key, String.valueOf(time));
    }

    private Map<StyleFilter,Long> styleFilterCountMap;
}
