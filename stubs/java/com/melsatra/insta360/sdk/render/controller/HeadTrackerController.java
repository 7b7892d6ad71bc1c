// Stand-in for com.melsatra.insta360.sdk.render.controller.HeadTrackerController (panorama renderer SDK): turns its holders
// with the phone's motion; the stand-in reads no sensors, so the holders stay where they are.
package com.melsatra.insta360.sdk.render.controller;

import android.content.Context;

public class HeadTrackerController extends BaseController {

    private int mScreenOrientation;

    public HeadTrackerController(Context context) {
    }

    public void setScreenOrientation(int screenOrientation) {
        mScreenOrientation = screenOrientation;
    }
}
