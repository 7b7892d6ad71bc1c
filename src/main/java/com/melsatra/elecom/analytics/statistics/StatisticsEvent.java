/*
 * One analytics event: a type, string parameters, a creation time in milliseconds, an IP and a
 * camera serial number. toJSONObject and parseJSONObject convert to and from the JSON object form
 * that the cache stores and the uploader sends, with keys ip, type, serialNumber, timestamp and
 * params.
 */
package com.melsatra.elecom.analytics.statistics;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StatisticsEvent {

    private StatisticsEventType type;
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Epoch milliseconds taken at construction, replaced by parseJSONObject with the stored value.
     */
    private long timestamp;
    private String ip;
    private String serialNumber;

    public StatisticsEvent(StatisticsEventType type, String ip, String sn) {
        this.type = type;
        this.ip = ip;
        this.serialNumber = sn;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * A name already present has its value replaced.
     */
    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void removeParam(String name) {
        params.remove(name);
    }

    public void addAllParams(Map<String, String> params) {
        this.params.putAll(params);
    }

    public StatisticsEventType getType() {
        return type;
    }

    public String getIp() {
        return ip;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the event's own map, so changes made through it alter the event.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    public JSONObject toJSONObject() {
        JSONObject res = new JSONObject();
        res.put("ip", ip);
        // The type is written as its string id, not the enum name: TAKE_PHOTO becomes
        // "take_photo".
        res.put("type", type.getTypeId());
        res.put("serialNumber", serialNumber);
        res.put("timestamp", timestamp);

        Iterator<String> iter = params.keySet().iterator();
        JSONObject paramObj = new JSONObject();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = params.get(key);
            paramObj.put(key, value);
        }
        res.put("params", paramObj);

        return res;
    }

    /**
     * Reads the form written by toJSONObject. The constructor stamps the current time, which is
     * then overwritten so the event keeps its original timestamp.
     */
    public static StatisticsEvent parseJSONObject(JSONObject obj) {
        String type = obj.getString("type");
        String ip = obj.getString("ip");
        String sn = obj.getString("serialNumber");

        // An unrecognized type id falls back to the first enum constant through fromTypeId.
        StatisticsEvent event = new StatisticsEvent(StatisticsEventType.fromTypeId(type), ip, sn);

        event.timestamp = obj.getLong("timestamp");

        JSONObject params = obj.getJSONObject("params");
        Iterator<String> iter = params.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = params.getString(key);
            event.addParam(key, value);
        }

        return event;
    }
}
