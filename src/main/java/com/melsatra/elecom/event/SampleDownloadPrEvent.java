package com.melsatra.elecom.event;

/**
 * Progress of the sample video download, in percent.
 */
public class SampleDownloadPrEvent {

    public int progress;

    public SampleDownloadPrEvent(int progress) {
        this.progress = progress;
    }
}
