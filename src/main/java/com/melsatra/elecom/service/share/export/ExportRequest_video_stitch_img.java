package com.melsatra.elecom.service.share.export;

import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.insta360.export.services.Request;

/**
 * A stitched (2:1) picture of a video, its preview on the server (uploaded as video_preview).
 */
public class ExportRequest_video_stitch_img extends ExportRequest {

    public ExportRequest_video_stitch_img(LocalWork work) {
        super(work);
    }

    @Override
    protected String getFileName() {
        return "video_stitch.jpg";
    }

    @Override
    protected Request buildRequest() {
        return newRequest(TYPE_STITCH_JPG, THUMBNAIL_SIZE * 2, THUMBNAIL_SIZE);
    }
}
