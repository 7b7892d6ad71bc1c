package com.melsatra.elecom.camera;

/**
 * One step of AirCamera's check chain; a step reports back through AirCamera.onCheckSuccess or
 * onCheckFail(code, subCode).
 */
public abstract class AirCameraCheck {
    public abstract void startCheck(boolean isForegroundCheck);
}
