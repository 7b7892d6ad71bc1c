// Stand-in for the renderer SDK's controller manager (panorama renderer SDK). No frames are drawn and no touches are
// passed on, so it keeps neither the controllers nor its enabled flag.
package com.melsatra.insta360.sdk.render.controller;

public class ControllerManager {

    public void addController(String name, BaseController controller) {
    }

    public void setEnabled(boolean enabled) {
    }
}
