package com.melsatra.elecom.service.edit;

/**
 * The video position that the manual fix screen seeks to and pauses at.
 */
public class ManualFixManager {

    private static ManualFixManager instance;

    private int videoPlayPosition;

    public static synchronized ManualFixManager getInstance() {
        if (instance == null) {
            instance = new ManualFixManager();
        }
        return instance;
    }

    public int getVideoPlayPosition() {
        return videoPlayPosition;
    }
}
