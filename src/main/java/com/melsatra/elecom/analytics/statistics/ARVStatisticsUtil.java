/*
 * Static entry point over one ARVStatistics instance created by init. record does nothing before
 * init, while setConfiguration, getConfiguration and destroy dereference the instance directly and
 * so need init to have run.
 */
package com.melsatra.elecom.analytics.statistics;

import android.content.Context;

import java.util.Map;

/**
 * 行为统计工具类
 * 可以统计一些用户关心的事件，比如点击了某个按钮等
 */
public class ARVStatisticsUtil {

    private static ARVStatistics statistics;

    public static void init(Context context) {
        // Calling init again replaces the instance; the previous one is not destroyed by this.
        statistics = new ARVStatistics();
        statistics.init(context);
    }

    /**
     * 记录事件
     * @param type 事件类型
     * @param params 可选
     */
    public static void record(StatisticsEventType type, Map<String, String> params) {
        if (statistics != null) {
            StatisticsEvent event = statistics.createEvent(type);
            if (params!=null) {
                // The entries are copied into the event, so later changes to the caller's map do
                // not affect it.
                event.addAllParams(params);
            }
            statistics.record(event);
        }
    }

    public static void setConfiguration(ARVStatisticsConfiguration conf) {
        statistics.setConfiguration(conf);
    }

    public static ARVStatisticsConfiguration getConfiguration() {
        return statistics.getConfiguration();
    }

    /**
     * 记录事件
     * @param type 事件类型
     */
    public static void record(StatisticsEventType type) {
        record(type, null);
    }

    public static void destroy() {
        statistics.destroy();
    }
}
