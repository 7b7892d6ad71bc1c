package com.melsatra.elecom.model.upload;

import java.io.Serializable;

/**
 * The OSS object keys the server gives one work's files.
 */
public class UploadKeys implements Serializable {
    public String star_image;
    public String ball_image;
    public String origin_image;
    public String video_preview;
    public String origin_video;
}
