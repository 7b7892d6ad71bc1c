// Stand-in for the USB camera driver (com.melsatra.minicamera.MiniCamera): holds one camera's state (serial, UUID,
// lens offset, activation record, firmware version and build date) per USB device; reads and writes act on that state.
// A camera comes with an empty activation record. Captures are written as plain JPEG frames.
package com.melsatra.minicamera;

import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MiniCamera {

    public static final String DEFAULT_OFFSET =
            "2_736.744_764.261_760.257_0.000_0.000_90.000_738.790_2282.643_738.050_2.360_-1.200_90.080_3008_1504_1034";

    private static class State {
        String serial;
        String uuid;
        String offset = DEFAULT_OFFSET;
        String activation = "";
        long fwVersion = 5003033L;
        String fwRelease = "m5.3_33_PCBv5.7";
        String fwBuildDate = "20170801";
    }

    private static final Map<String, State> sStates = new HashMap<>();

    private final State mState;
    private boolean mOpened = true;
    private boolean mStreaming;
    private int mWidth;
    private int mHeight;

    public MiniCamera(UsbDevice device) {
        this(device.getDeviceName());
    }

    /** The camera state kept for a USB device name; a new camera gets a serial made from that name. */
    public MiniCamera(String deviceName) {
        synchronized (sStates) {
            State state = sStates.get(deviceName);
            if (state == null) {
                state = new State();
                state.serial = "PAX" + String.format("%08X", deviceName.hashCode());
                state.uuid = UUID.nameUUIDFromBytes(state.serial.getBytes()).toString();
                sStates.put(deviceName, state);
            }
            mState = state;
        }
    }

    private void checkOpen() throws IOException {
        if (!mOpened) throw new IOException("camera closed");
    }

    public String readUUID() throws IOException {
        checkOpen();
        return mState.uuid;
    }

    public String readCameraSerialInfo() throws IOException {
        checkOpen();
        return mState.serial;
    }

    public String readCameraPanoOffset() throws IOException {
        checkOpen();
        return mState.offset;
    }

    public String readCameraActivationInfo() throws IOException {
        checkOpen();
        return mState.activation;
    }

    public void readFwVersion(FwVersionInfo info) throws IOException {
        checkOpen();
        info.versionValue = mState.fwVersion;
        info.releaseName = mState.fwRelease;
    }

    public String readFwBuildDate() throws IOException {
        checkOpen();
        return mState.fwBuildDate;
    }

    public void writeUUID(String uuid) throws IOException {
        checkOpen();
        mState.uuid = uuid;
    }

    public void writeCameraSerialInfo(String serial) throws IOException {
        checkOpen();
        mState.serial = serial;
    }

    public void writeCameraPanoOffset(String offset) throws IOException {
        checkOpen();
        mState.offset = offset;
    }

    public void writeCameraActivationInfo(String activation) throws IOException {
        checkOpen();
        mState.activation = activation;
    }

    public void writeFwVersion(long versionValue, String releaseName) throws IOException {
        checkOpen();
        mState.fwVersion = versionValue;
        mState.fwRelease = releaseName;
    }

    public void startStream(int width, int height) throws IOException {
        checkOpen();
        mWidth = width;
        mHeight = height;
        mStreaming = true;
    }

    public void stopStream() {
        mStreaming = false;
    }

    public boolean isStreaming() {
        return mStreaming;
    }

    /** The stand-in has no sensor to draw into the surface. */
    public void setSurface(Surface surface) {
    }

    public void setExposure(int ev) {
    }

    /** Writes the current frame (a plain grey image of the stream size) as a JPEG. */
    public void capture(String path) throws IOException {
        checkOpen();
        if (!mStreaming) throw new IOException("stream not started");
        Bitmap frame = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff808080);
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
            frame.recycle();
        }
    }

    public void startRecord(String path, int width, int height, int bitrate) throws IOException {
        checkOpen();
        if (!mStreaming) throw new IOException("stream not started");
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        // Only an empty file is created at path: width, height and bitrate are ignored and
        // stopRecord does nothing, so no frames are ever written to it.
        new FileOutputStream(file).close();
    }

    public void stopRecord() {
    }

    public void startLive(int width, int height, int bitrate, String url) throws IOException {
        checkOpen();
        // Width, height, bitrate and url are ignored and no connection is opened, so nothing is
        // streamed to url.
        if (!mStreaming) throw new IOException("stream not started");
    }

    public void stopLive() {
    }

    public void close() {
        mStreaming = false;
        mOpened = false;
    }
}
