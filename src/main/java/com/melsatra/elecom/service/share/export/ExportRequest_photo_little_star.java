/*
 * Renders a work's little-star thumbnail as little_star.jpg, a 512 x 512 JPEG at a 135° field of
 * view and camera distance 750.
 */
package com.melsatra.elecom.service.share.export;

import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.insta360.export.services.Request;

/**
 * Little-star view of a photo (uploaded as star_image).
 */
public class ExportRequest_photo_little_star extends ExportRequest {

    public ExportRequest_photo_little_star(LocalWork work) {
        super(work);
    }

    @Override
    protected String getFileName() {
        return "little_star.jpg";
    }

    @Override
    protected Request buildRequest() {
        // The same fov and distance as the LITTLE_STAR key frame in TemplateAnimation.
        return newThumbnailRequest(TYPE_LITTLE_STAR_JPG, 135, 750);
    }
}
