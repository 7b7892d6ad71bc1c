/*
 * Carries a panorama URL string with its event id; the URL stays null until setWeiboPanoramaUrl is
 * called.
 */
package com.melsatra.elecom.event;

/**
 * 全景图url包
 */

public class AirGetWeiboPanoramaUrlEvent extends BaseEvent {

    private String mWeiboPanoramaUrl;

    public AirGetWeiboPanoramaUrlEvent(int eventId) {
        super(eventId);
    }

    public void setWeiboPanoramaUrl(String url) {
        mWeiboPanoramaUrl = url;
    }
    public String getWeiboPanoramaUrl() {
        return mWeiboPanoramaUrl;
    }
}
