/*
 * Renders a video's little-star thumbnail as video_little_star.jpg, 512 x 512 at a 135° field of
 * view.
 */
package com.melsatra.elecom.service.share.export;

import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.insta360.export.services.Request;

/**
 * Little-star picture of a video (uploaded as star_image).
 */
public class ExportRequest_video_little_star_img extends ExportRequest {

    public ExportRequest_video_little_star_img(LocalWork work) {
        super(work);
    }

    @Override
    protected String getFileName() {
        return "video_little_star.jpg";
    }

    @Override
    protected Request buildRequest() {
        // Distance -1, unlike the 750 of the photo little star; the value goes to
        // Request.setDistance as it is.
        return newThumbnailRequest(TYPE_LITTLE_STAR_JPG, 135, -1);
    }
}
