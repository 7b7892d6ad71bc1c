package com.melsatra.elecom.service.share.export;

import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.insta360.export.services.Request;

/**
 * Magic-ball view of a photo; the album's thumbnail (uploaded as ball_image).
 */
public class ExportRequest_photo_ball extends ExportRequest {

    public ExportRequest_photo_ball(LocalWork work) {
        super(work);
    }

    @Override
    protected String getFileName() {
        return "ball.jpg";
    }

    @Override
    protected Request buildRequest() {
        return newThumbnailRequest(TYPE_BALL_JPG, 100, 1044);
    }
}
