/*
 * Analytics event kinds, each paired with the string id used in JSON; fromTypeId maps an id back
 * and returns TAKE_PHOTO, the first constant, for an unknown or null id.
 */
package com.melsatra.elecom.analytics.statistics;

public enum StatisticsEventType {

    TAKE_PHOTO("take_photo"),
    START_RECORD("start_record"),
    START_LIVE("start_live"),
    START_SHARE("start_share");

    private String typeId;

    StatisticsEventType(String eventid) {
        typeId = eventid;
    }

    public static StatisticsEventType fromTypeId(String id) {
        StatisticsEventType[] values = StatisticsEventType.values();
        for (int i=0; i<values.length; i++) {
            if(values[i].getTypeId().equals(id)) {
                return values[i];
            }
        }
        return StatisticsEventType.values()[0];
    }

    public String getTypeId() {
        return typeId;
    }
}
