/*
 * Renders the whole stitched photo as origin.jpg, twice as wide as the source is high, at quality
 * 100.
 */
package com.melsatra.elecom.service.share.export;

import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.insta360.export.services.Request;

/**
 * The whole stitched (2:1) photo at the source height (uploaded as origin_image).
 */
public class ExportRequest_photo_origin extends ExportRequest {

    public ExportRequest_photo_origin(LocalWork work) {
        super(work);
    }

    @Override
    protected String getFileName() {
        return "origin.jpg";
    }

    @Override
    protected Request buildRequest() {
        // Made at 0 x 0 so the source metadata can be read before sizing; a source 2880 high gives
        // 5760 x 2880, and unreadable metadata gives 2048 x 1024.
        Request request = newRequest(TYPE_STITCH_JPG, 0, 0);
        int height = sourceHeight(request, 1024);
        request.setWidth(height * 2);
        request.setHeight(height);
        request.setQuality(100);
        return request;
    }
}
