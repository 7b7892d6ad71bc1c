/*
 * Gets its starting platform from the live-start event held by LivePlatformManager. If that
 * manager holds none, the platform is 1 when AirApplication.hideFacebookLive is set and 0
 * otherwise. These are the same defaults OnLiveStartEvent.getLocal uses.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.live.LivePlatformManager;

public class PlatformSelectEvent {
    private int platform;
    public PlatformSelectEvent(){
        // getInstance and getOnLiveStartEvent are called twice, so the second call must return the
        // same non-null event as the first.
        if (LivePlatformManager.getInstance().getOnLiveStartEvent() != null){
            platform = LivePlatformManager.getInstance().getOnLiveStartEvent().getPlatform();
        }else {
            if (AirApplication.hideFacebookLive) {
                platform = 1;
            } else {
                platform = 0;
            }
        }
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
}
