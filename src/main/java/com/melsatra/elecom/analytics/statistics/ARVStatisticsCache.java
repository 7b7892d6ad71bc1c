/*
 * Keeps analytics events in an in-memory list in arrival order and mirrors it to a private app
 * file as one JSON array. The constructor loads the file, and save rewrites the whole file from
 * the list. Every public method synchronizes on the instance, so the upload thread and callers
 * recording events can share one cache.
 */
package com.melsatra.elecom.analytics.statistics;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ARVStatisticsCache {

    private static String CACHE_FILE = "statistics_cache";

    private ArrayList<StatisticsEvent> events = new ArrayList<>();
    private Context context;

    public ARVStatisticsCache(Context context) {
        this.context = context;
        load();
    }

    /**
     * Joins every line of the file into one string and parses it as a JSON array. A missing or
     * unreadable file returns early and leaves the list as it was; otherwise the list is replaced
     * by the parsed events.
     */
    public synchronized void load() {
        String data = "";
        try {
            FileInputStream fis = context.openFileInput(CACHE_FILE);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            try {
                String ret;
                while ((ret = br.readLine()) != null) {
                    data += ret;
                }
            } finally {
                br.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Cleared before adding so that calling load again does not duplicate events.
        events.clear();
        JSONArray arr = JSONArray.parseArray(data);
        // When parsing yields null the list stays empty.
        if (arr!=null) {
            for (int i = 0; i < arr.size(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                // Parsed events keep the timestamps stored in the file rather than the time of
                // loading.
                StatisticsEvent event = StatisticsEvent.parseJSONObject(obj);
                add(event);
            }
        }
    }

    /**
     * Returns a copy of the oldest events, since add appends. The count is capped by size: asking
     * for 50 with 12 cached gives 12.
     */
    public synchronized List<StatisticsEvent> getEarliestEvents(int num) {
        Log.i("statistics", "event count:" + events.size());
        return new ArrayList<>(events.subList(0, Math.min(num, events.size())));
    }

    public synchronized void add(StatisticsEvent event) {
        events.add(event);
    }

    public synchronized void remove(StatisticsEvent event) {
        events.remove(event);
    }

    public synchronized void removeAll(List<StatisticsEvent> events) {
        // Matches by equals, which for StatisticsEvent is identity, so only the very instances
        // passed in are removed.
        this.events.removeAll(events);
    }

    /**
     * Each call replaces the file contents with the full list; with no events it writes an empty
     * JSON array.
     */
    public synchronized void save() {
        JSONArray arr = new JSONArray();
        for (int i=0; i<events.size(); i++) {
            StatisticsEvent event = events.get(i);
            JSONObject obj = event.toJSONObject();
            if(obj!=null) {
                arr.add(obj);
            }
        }
        String data = arr.toString();
        Log.i("statistics:", "save:" + data);

        try {
            FileOutputStream os = context.openFileOutput(CACHE_FILE, Context.MODE_PRIVATE);
            try {
                // Encoded with the platform default charset, the same one the InputStreamReader in
                // load decodes with.
                os.write(data.getBytes());
                os.flush();
            } finally {
                os.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
