/*
 * Lists the capture settings the camera screen can adjust. Each constant holds two mipmap icon
 * resource IDs, one for the selected state and one for the unselected state, and two getters
 * return them.
 */
package com.melsatra.elecom.service.camera.setting;

import com.melsatra.elecom.R;

public enum CaptureSetting {

    BITRATE(R.mipmap.camera_ic_bps_a, R.mipmap.camera_ic_bps_n),
    EXPOSURE(R.mipmap.ic_exposure_choose, R.mipmap.ic_exposure_n),
    LATENCY(R.mipmap.camera_ic_dylate_a, R.mipmap.camera_ic_dylate_n),
    PURPLE(R.mipmap.ic_cam_zibian_a, R.mipmap.ic_cam_zibian_n),
    RESOLUTION(R.mipmap.camera_ic_resolution_a, R.mipmap.camera_ic_resolution_n);

    /**
     * Java allows the fields to be declared after this constructor. Each constant above passes its
     * IDs in selected, then unselected, order.
     */
    CaptureSetting(int imageSelectedResId, int imageUnSelectedResId) {
        mImageSelectedResId = imageSelectedResId;
        mImageUnSelectedResId = imageUnSelectedResId;
    }

    private int mImageSelectedResId;
    private int mImageUnSelectedResId;

    public int getImageSelectedResId() {
        return mImageSelectedResId;
    }

    public int getImageUnSelectedResId() {
        return mImageUnSelectedResId;
    }
}
