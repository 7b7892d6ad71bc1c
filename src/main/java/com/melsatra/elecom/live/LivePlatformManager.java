/*
 * Lazily creates a singleton that holds the OnLiveStartEvent shared by LiveManager and the
 * platform classes. loadLocal replaces that event with the one saved for a capture mode.
 */
package com.melsatra.elecom.live;

import android.content.Context;

import com.melsatra.elecom.event.OnLiveStartEvent;
import com.melsatra.elecom.service.AirCaptureManager;

public class LivePlatformManager {
    private static LivePlatformManager instance;
    private OnLiveStartEvent onLiveStartEvent;

    public static LivePlatformManager getInstance() {
        if (instance == null) {
            instance = new LivePlatformManager();
        }
        return instance;
    }

    public OnLiveStartEvent getOnLiveStartEvent() {
        return onLiveStartEvent;
    }

    public void setOnLiveStartEvent(OnLiveStartEvent onLiveStartEvent) {
        this.onLiveStartEvent = onLiveStartEvent;
    }

    /**
     * This swaps in a new object instead of merging, so references fetched earlier still point to
     * the old event.
     */
    void loadLocal(Context context, AirCaptureManager.CaptureMode mode) {
        getInstance().setOnLiveStartEvent(OnLiveStartEvent.getLocal(context, mode));
    }
}
