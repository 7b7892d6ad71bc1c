/*
 * Serializable holder of six live-stream address strings, all set once in the constructor.
 */
package com.melsatra.elecom.model;

import java.io.Serializable;

public class InstaLiveInfo implements Serializable {
    public String push;
    public String desktop;
    public String mobile;
    public String watch;
    public String rtmp;
    public String hls;

    public InstaLiveInfo(String push, String desktop, String mobile, String watch, String rtmp, String hls) {
        this.push = push;
        this.desktop = desktop;
        this.mobile = mobile;
        this.watch = watch;
        this.rtmp = rtmp;
        this.hls = hls;
    }

    @Override
    public String toString() {
        // Prints each field in single quotes under the label "LiveInfo"; a null field appears as
        // 'null'.
        return "LiveInfo{" +
                "push='" + push + '\'' +
                ", desktop='" + desktop + '\'' +
                ", mobile='" + mobile + '\'' +
                ", watch='" + watch + '\'' +
                ", rtmp='" + rtmp + '\'' +
                ", hls='" + hls + '\'' +
                '}';
    }
}
