/*
 * Carries the downloaded sample video File in a public field set by the constructor.
 */
package com.melsatra.elecom.event;

import java.io.File;

public class SampleVideoDownloadEvent {

    public File sampleVideo;

    public SampleVideoDownloadEvent(File sampleVideo) {
        this.sampleVideo = sampleVideo;
    }

}
