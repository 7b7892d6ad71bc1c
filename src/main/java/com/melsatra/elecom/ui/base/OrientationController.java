package com.melsatra.elecom.ui.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.melsatra.elecom.app.AppValue;

/**
 * Keeps a screen in portrait; with the screen-reverse setting on, upside-down portrait is allowed
 * too. setOrientation imposes an orientation asked for by the screen.
 */
public class OrientationController {

    private final Activity mActivity;
    private Integer mOrientation;

    public OrientationController(Activity activity) {
        mActivity = activity;
    }

    public void onStart() {
        if (mOrientation != null) {
            mActivity.setRequestedOrientation(mOrientation);
        } else if (AppValue.notEmpty(AppValue.KEY.SETTING_SCREEN_REVERSE)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void onStop() {
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        mActivity.setRequestedOrientation(orientation);
    }
}
