// Stand-in for the renderer SDK's controller manager (panorama renderer SDK): controllers by name, fed touches and
// frames while enabled.
package com.melsatra.insta360.sdk.render.controller;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ControllerManager {

    private final Map<String, BaseController> mControllers = new LinkedHashMap<>();
    private boolean mEnabled = true;

    public void addController(String name, BaseController controller) {
        mControllers.put(name, controller);
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) return false;
        boolean handled = false;
        for (BaseController c : new ArrayList<>(mControllers.values())) {
            if (c.isEnabled()) handled |= c.onTouchEvent(event);
        }
        return handled;
    }

    public void onFrame() {
        if (!mEnabled) return;
        for (BaseController c : new ArrayList<>(mControllers.values())) {
            if (c.isEnabled()) c.onFrame();
        }
    }
}
