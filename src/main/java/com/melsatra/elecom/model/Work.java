/*
 * Describes one photo or video for upload: type, size, checksum, identifier, storage, camera
 * serial and optional GPS. The two buildForUpload factories fill the same fields from different
 * sources. One takes a LocalWork plus an explicit identifier, md5 and storage name. The other
 * takes ShareParams, reading the duration from the file's metadata and the size from the path.
 * Both set device_type to "air" and take the serial from the current camera info.
 */
package com.melsatra.elecom.model;

import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.insta360.arutils.utils.ExtraDataOperator;

import java.io.File;

public class Work {

    public static final String TYPE_PHOTO = "photo";
    public static final String TYPE_VIDEO = "video";

    public String type;  //photo video

    public GpsInfo gps;
    public int rotate_x;
    public int rotate_y;
    public int duration;
    public long size;

    public String md5;
    public String identifier;

    public String device_serial;
    public String device_type;
    public String storage;
    public String description;

    private static String[] TYPE_ARRAY = {TYPE_PHOTO, TYPE_VIDEO};

    public boolean isVideo() {
        // The constant is on the left, so a null type gives false from both isVideo and isPhoto.
        return TYPE_VIDEO.equals(type);
    }

    public boolean isPhoto() {
        return TYPE_PHOTO.equals(type);
    }

    public static Work buildForUpload(String identifier, String md5, String storageName, LocalWork localWork) {
        Work work = new Work();
        if (localWork.isPhoto()) {
            work.type = TYPE_PHOTO;
        } else {
            work.type = TYPE_VIDEO;
            // Duration is set only for videos and is cast to int; photos keep the default 0.
            work.duration = (int) localWork.getDuration();
        }
        work.md5 = md5;
        work.identifier = identifier;
        work.device_type = "air";
        // With no camera info, the serial is an empty string rather than null.
        work.device_serial = AirCamera.getInstance().getCameraInfo() == null ? "" : AirCamera.getInstance().getCameraInfo().mSerial;
        work.storage = storageName;
        // File.length returns 0 when the file does not exist.
        work.size = localWork.getFile().length();

        ExtraDataOperator.Data.Info.Gps localGps = localWork.getGps();
        // gps stays null when the work has no GPS data; GpsInfo takes altitude, longitude and
        // latitude in that order.
        GpsInfo gps = null;
        if (localGps != null) {
            gps = new GpsInfo(localGps.getAltitude(), localGps.getLongitude(), localGps.getLatitude());
        }
        work.gps = gps;

        return work;
    }

    public static Work buildForUpload(ShareParams params) {
        Work work = new Work();
        if (params.mIsPhoto) {
            work.type = TYPE_PHOTO;
        } else {
            work.type = TYPE_VIDEO;
            // Duration comes from the file's metadata at mFilePath and is cast to int.
            work.duration = (int) SystemUtils.getARMetadata(params.mFilePath).getDurtation();
        }
        work.md5 = params.mUploadItem.md5;
        work.identifier = params.mUploadItem.identifier;
        work.device_type = "air";
        work.device_serial = AirCamera.getInstance().getCameraInfo() == null ? "" : AirCamera.getInstance().getCameraInfo().mSerial;
        work.storage = params.mUploadStorage.storageName;
        // Size is read from the file at mFilePath; a missing file gives 0.
        work.size = new File(params.mFilePath).length();


        ExtraDataOperator.Data.Info.Gps localGps = params.mGps;
        GpsInfo gps = null;
        if (localGps != null) {
            gps = new GpsInfo(localGps.getAltitude(), localGps.getLongitude(), localGps.getLatitude());
        }
        work.gps = gps;

        return work;
    }
}
