/*
 * Picks a height and bitrate, either from the share target or from the AirExportManager defaults.
 * It then creates a panorama request of 2h x h for the work, saved as origin.mp4 in the work's
 * export folder.
 */
package com.melsatra.elecom.service.share.export;

import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.service.AirExportManager;
import com.melsatra.elecom.service.share.ShareType;
import com.melsatra.elecom.service.share.target.ShareTarget;
import com.melsatra.insta360.export.services.Request;

/**
 * The panorama video (2:1 mp4, uploaded as origin_video). Height and bitrate come from the share
 * target when there is one, else the export defaults.
 */
public class ExportRequest_video_origin extends ExportRequest {
    /**
     * May be null; buildRequest then uses the defaults.
     */
    private final ShareTarget mShareTarget;

    public ExportRequest_video_origin(LocalWork work, ShareTarget shareTarget) {
        super(work);
        mShareTarget = shareTarget;
    }

    @Override
    protected String getFileName() {
        return "origin.mp4";
    }

    @Override
    protected Request buildRequest() {
        int height;
        int bitrate;
        if (mShareTarget != null) {
            height = mShareTarget.getHeight(mWork, ShareType.PANORAMA360);
            // The chosen height is passed in as well, so the rate follows the frame size.
            bitrate = mShareTarget.getBitrate(mWork, ShareType.PANORAMA360, height, 2, 1);
        } else {
            height = AirExportManager.EXPORT_DEFAULT_FILE_HEIGHT;
            // The pixel count (2h x h) times the default scale; h = 1000 gives 2,000,000 x
            // EXPORT_DEFAULT_BITRATE_SCALE.
            bitrate = height * height * 2 * AirExportManager.EXPORT_DEFAULT_BITRATE_SCALE;
        }
        Request request = newRequest(TYPE_PANORAMA_MP4, height * 2, height);
        request.setBitrate(bitrate);
        return request;
    }
}
