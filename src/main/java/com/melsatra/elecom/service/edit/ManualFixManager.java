package com.melsatra.elecom.service.edit;

/**
 * Hands the player's video position to the manual fix screen, which seeks there and pauses.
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

    public void setVideoPlayPosition(int videoPlayPosition) {
        this.videoPlayPosition = videoPlayPosition;
    }

    public int getVideoPlayPosition() {
        return videoPlayPosition;
    }
}
