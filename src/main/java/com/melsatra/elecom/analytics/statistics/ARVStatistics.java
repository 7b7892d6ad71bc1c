/*
 * Collects analytics events in a persistent cache and uploads them in batches from a background
 * thread. init must run first: it builds the cache from the given context, starts a loop that
 * saves the cache, submits up to maxBulkSize of the oldest events and then sleeps submitDelay
 * seconds, and registers for camera status events. Events made by createEvent take the
 * configuration's current default serial number, which the camera status handler sets on READY and
 * clears on ABSENT, so record drops events created while no serial number is set. destroy ends the
 * loop after its current sleep and writes the cache once more.
 */
package com.melsatra.elecom.analytics.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.melsatra.elecom.api.apiresult.statistics.RecordBehaviorResultData;
import com.melsatra.elecom.api.packapi.StatisticsApi;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.event.AirCameraStatusChangeEvent;
import com.melsatra.elecom.util.AppConstants;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressWarnings("unused")
public class ARVStatistics {

    /**
     * Replaced as a whole by setConfiguration; createEvent and the upload loop read whichever
     * instance is current when they run, so a new submitDelay applies from the next sleep.
     */
    private ARVStatisticsConfiguration configuration = new ARVStatisticsConfiguration();

    private Context context;

    private ARVStatisticsCache cache;
    /**
     * Volatile so the upload thread sees destroy clearing it without further synchronization.
     */
    private volatile boolean running;

    public void init(Context context) {
        this.context = context;
        this.cache = new ARVStatisticsCache(context);
        startUploadThread();
        EventBus.getDefault().register(this);
    }

    public ARVStatisticsConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ARVStatisticsConfiguration configuration) {
        this.configuration = configuration;
    }

    public StatisticsEvent createEvent(StatisticsEventType type) {
        return new StatisticsEvent(type, configuration.defaultIp, configuration.defaultSerialNumber);
    }

    protected void startUploadThread() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Saving before each submit writes events recorded since the last pass to the
                // file, so they survive a process restart even if the upload that follows does not
                // succeed.
                while(running){
                    cache.save();
                    submit();
                    // The pause is submitDelay seconds, 90000 ms with the default of 90; an
                    // interrupt only cuts the current sleep short, and the loop goes on while
                    // running stays true.
                    try {
                        //submitDelay 秒
                        Thread.sleep(configuration.submitDelay * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Set before start so the loop's first check of running passes; set after start, the new
        // thread could read false and exit at once.
        running = true;
        thread.start();
    }

    protected void submit()  {
        // A copy of the oldest events, so events recorded while the request is in flight are not
        // in this batch and stay cached for a later pass.
        final List<StatisticsEvent> events = cache.getEarliestEvents(configuration.maxBulkSize);
        if(!events.isEmpty()) {
            JSONArray params = new JSONArray();
            for (int i=0; i<events.size(); i++) {
                params.add(events.get(i).toJSONObject());
            }
            // The request completes asynchronously; events are removed only in the success
            // callback, so a batch without a successful response stays cached and is picked up
            // again by a later pass.
            StatisticsApi.recordBehavior(params).subscribe(new InstaApiSubscriber<RecordBehaviorResultData>() {
                @Override
                public void onApiSuccess(RecordBehaviorResultData resultData) {
                    // The batch holds the same instances the cache holds, so removeAll finds them
                    // although StatisticsEvent defines no equals of its own.
                    cache.removeAll(events);
                    cache.save();
                }
            });
        }
    }

    /**
     * Null and empty serial numbers both fail, so such events are discarded by record.
     */
    protected boolean isValidEvent(StatisticsEvent event) {
        return !TextUtils.isEmpty(event.getSerialNumber());
    }

    public void record(StatisticsEvent event) {
        if (isValidEvent(event)) {
            cache.add(event);
        }
    }

    public void destroy() {
        Log.i("statistics", "destroy");
        running = false;
        cache.save();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Copies the camera's serial into the configuration on READY and clears it on ABSENT; other
     * statuses leave it unchanged, and events already created keep the serial they were given.
     */
    @Subscribe
    public void onAirCameraStatusChange(AirCameraStatusChangeEvent event) {
        if(event.getEventId() == AppConstants.Constants.EVENT_ID_CAMERA_STATUS_CHANGE) {
            switch (AirCamera.getInstance().getCameraStatus()) {
                case ABSENT:
                    getConfiguration().defaultSerialNumber = null;
                    break;
                case READY:
                    getConfiguration().defaultSerialNumber = AirCamera.getInstance().getCameraInfo().mSerial;
                    break;
            }
        }
    }
}
