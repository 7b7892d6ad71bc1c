/*
 * Renders a video's magic-ball thumbnail as video_ball.jpg, 512 x 512 at a 100° field of view.
 */
package com.melsatra.elecom.service.share.export;

import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.insta360.export.services.Request;

/**
 * Magic-ball picture of a video; the album's thumbnail (uploaded as ball_image).
 */
public class ExportRequest_video_ball_image extends ExportRequest {

    public ExportRequest_video_ball_image(LocalWork work) {
        super(work);
    }

    @Override
    protected String getFileName() {
        return "video_ball.jpg";
    }

    @Override
    protected Request buildRequest() {
        // Distance 1100, further out than the 1044 used by the photo ball and the MAGIC_BALL key
        // frame.
        return newThumbnailRequest(TYPE_BALL_JPG, 100, 1100);
    }
}
