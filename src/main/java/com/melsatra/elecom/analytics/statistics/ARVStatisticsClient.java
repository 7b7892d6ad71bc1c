/*
 * Holds a single upload method that returns false without using its argument.
 */
package com.melsatra.elecom.analytics.statistics;

import java.util.ArrayList;

public class ARVStatisticsClient {

    /**
     * 返回值表示是否上传成功
     */
    public boolean upload(ArrayList<StatisticsEvent> events) {


        return false;
    }


}
