package com.melsatra.elecom.service.share.export;

import android.graphics.Color;

import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.insta360.arutils.utils.ExtraDataOperator;
import com.melsatra.insta360.export.services.Request;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.controller.gyro.CImageGyroController;

import java.io.File;

/**
 * One fixed render of a work for an album upload. Its output lies in the work's own folder of the
 * album export cache, under a name fixed per render, so a render already made is reused.
 */
public abstract class ExportRequest {
    public static final int TYPE_STITCH_JPG = 100;
    public static final int TYPE_LITTLE_STAR_JPG = 101;
    public static final int TYPE_PANORAMA_MP4 = 102;
    public static final int TYPE_BALL_JPG = 103;
    public static final int THUMBNAIL_SIZE = 512;

    protected final LocalWork mWork;

    public ExportRequest(LocalWork work) {
        mWork = work;
    }

    protected abstract String getFileName();

    /**
     * Fills in what is particular to this render (type, size, view).
     */
    protected abstract Request buildRequest();

    public String getOutputPath() {
        File dir = new File(WorkExportManager.getInstance().getAlbumExportDir(), mWork.getMd5());
        return new File(dir, getFileName()).getAbsolutePath();
    }

    public Request getRequest() {
        Request request = buildRequest();
        request.setOutput(getOutputPath());
        request.setColor(Color.WHITE);
        request.setUseSeamless(AppValue.getAsBoolean(AppValue.KEY.SETTING_SEAMLESS, true));
        // The stored gyro rotation and view angles of the work, as for any other export.
        ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(mWork.getUrl());
        if (data != null) {
            if (data.getExtraData().isGyroEnabled()) {
                request.setPostMatrix(new CImageGyroController(data.getInfo().getGyro().getGyro())
                        .getGyroQuaternion().toRotationMatrix());
            }
            request.setPreMatrix(GestureController.getMatrixFromEuler(data.getExtraData().getEuler()));
        }
        return request;
    }

    /**
     * A request of the given type on this work, sized width x height.
     */
    protected Request newRequest(int type, int width, int height) {
        Request request = new Request(type);
        request.setInput(mWork.getUrl());
        request.setWidth(width);
        request.setHeight(height);
        return request;
    }

    /**
     * A square thumbnail-sized view (little star or ball).
     */
    protected Request newThumbnailRequest(int type, double fov, double distance) {
        Request request = newRequest(type, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        request.setFov(fov);
        request.setDistance(distance);
        return request;
    }

    /**
     * The source height (from its metadata), or fallback when it can't be read.
     */
    protected static int sourceHeight(Request request, int fallback) {
        return request.getMetadata() != null && request.getMetadata().getHeight() > 0
                ? request.getMetadata().getHeight() : fallback;
    }
}
