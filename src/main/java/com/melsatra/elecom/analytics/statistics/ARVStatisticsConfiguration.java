/*
 * Plain mutable settings that ARVStatistics reads directly: upload interval, batch size and
 * default event fields.
 */
package com.melsatra.elecom.analytics.statistics;

@SuppressWarnings("unused")
public class ARVStatisticsConfiguration {

    //上传到远程的时间间隔（秒）
    public int submitDelay = 90;

    public int maxBulkSize = 50;

    public String defaultIp;

    //默认的camera serial number
    public String defaultSerialNumber;
}
