/*
 * Keeps the one camera connection as a process-wide singleton. init() finds a listed USB device,
 * asks for permission through a broadcast when needed, then opens it with MiniCamera and runs the
 * AirCameraCheck list one step at a time, each step answering through onCheckSuccess or
 * onCheckFail. A USB receiver, registered once per connection, calls init() again on a granted
 * permission and destroy() on detach. Stream, capture, record and live results sit in fields that
 * callers poll after onAirCameraStatusChange, and the one-shot getters clear their value as they
 * read it. Callbacks and status events are moved to the main thread.
 */
package com.melsatra.elecom.camera;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.megvii.landmark.FaceDetector;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.event.AirCameraCheckStatusChangeEvent;
import com.melsatra.elecom.event.AirCameraStatusChangeEvent;
import com.melsatra.elecom.event.WriteCameraActivationInfoEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.service.camera.setting.CameraStreamResolution;
import com.melsatra.elecom.service.camera.setting.CaptureResolution;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.minicamera.MiniCamera;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * The connected camera. init() finds a camera on USB (vendor ids of R.xml.device_filter), reads its
 * info and runs the check chain Serial → Activation → Offset → ServerActivation; the camera is
 * READY only when every step has passed. Status changes post AirCameraStatusChangeEvent(-100),
 * check progress AirCameraCheckStatusChangeEvent(-101), both on the main thread. Preview, capture,
 * record and live need a READY camera; the preview alone is also open to a camera that only lacks
 * its lens offset, so that the stitch calibration can write one.
 */
public class AirCamera {

    private static final Logger sLogger = Logger.getLogger(AirCamera.class);
    /**
     * Action of the permission reply broadcast; init() limits the intent to this package.
     */
    private static final String ACTION_USB_PERMISSION = "com.melsatra.elecom.USB_PERMISSION";

    /**
     * ABSENT until a listed device with permission is opened. The status is PLUGIN while its info
     * is read and CHECKING while a step runs. It ends at READY after the last step, or at ERROR on
     * a failed one.
     */
    public enum CameraStatus {
        ABSENT, PLUGIN, CHECKING, READY, ERROR
    }

    /**
     * A single listener, set by setAirCameraCallback. It is called on the main thread on each
     * status change, on preview open and close, on capture, record and live results, and once a
     * second while recording or living.
     */
    public interface IAirCameraCallback {
        void onAirCameraStatusChange();
    }

    private static AirCamera sInstance;

    public static synchronized AirCamera getInstance() {
        if (sInstance == null) {
            sInstance = new AirCamera();
        }
        return sInstance;
    }

    /**
     * Moves events, callbacks, capture results and the ticker onto the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private CameraStatus mCameraStatus = CameraStatus.ABSENT;
    private UsbDevice mDevice;
    private MiniCamera mMiniCamera;
    private AirCameraInfo mCameraInfo;
    private BroadcastReceiver mUsbReceiver;
    /**
     * Set once a permission reply comes back without permission, so init() stops asking; any
     * detach clears it, so a replugged camera is asked again.
     */
    private boolean mUsbPermissionDenied;

    private List<AirCameraCheck> mChecks;
    /**
     * Index into mChecks of the current step. It equals mChecks.size() once every step has passed,
     * and it stays on a failed step so retryCheck reruns that one.
     */
    private int mCheckIndex;
    private int mCheckErrorCode;
    private int mCheckSubErrorCode;

    private IAirCameraCallback mCallback;

    private boolean mPreviewing;
    private boolean mPreviewStatusChanged;
    private String mCapturePath;
    private int mCaptureErrorCode;
    private boolean mRecording;
    private long mRecordStartTime;
    private String mRecordingPath;
    /**
     * mRecordingPath is the file being written, while mRecordPath is the one-shot result, set on
     * stop or on a failed start.
     */
    private String mRecordPath;
    private int mRecordErrorCode;
    private boolean mLiving;
    private long mLiveStartTime;
    /**
     * Total paused time in elapsedRealtime millis; mLivePauseStart is the start of the current
     * pause, or 0 when not paused.
     */
    private long mLivePausedTime;
    private long mLivePauseStart;
    private String mLivePath;
    private int mLiveErrorCode;

    /**
     * Reposts itself every second while a record or live runs, and stops on its first run after
     * both flags are false.
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (mRecording || mLiving) {
                notifyCallback();
                mMainHandler.postDelayed(this, 1000);
            }
        }
    };

    private AirCamera() {
    }

    /**
     * The application object, so the receiver and resources do not depend on any activity.
     */
    private Context context() {
        return AirApplication.getInstance();
    }

    /**
     * Connects to an attached camera and starts the checks. Does nothing while a camera is already
     * connected, so it can be called on every window focus.
     */
    public void init() {
        // Only an ABSENT camera goes on; destroy() is the way back, so ERROR stays until the
        // device is detached.
        if (mCameraStatus != CameraStatus.ABSENT) {
            return;
        }
        UsbManager usbManager = (UsbManager) context().getSystemService(Context.USB_SERVICE);
        // A missing service or no listed device leaves the status ABSENT, with no receiver
        // registered.
        UsbDevice device = usbManager == null ? null : findDevice(usbManager);
        if (device == null) {
            return;
        }
        // Registered before the permission request so that the reply broadcast can reach it.
        registerUsbReceiver();
        if (!usbManager.hasPermission(device)) {
            // After a refusal no new request is made until a detach clears the flag.
            if (mUsbPermissionDenied) {
                return;
            }
            sLogger.i("request usb permission");
            // API 31 and up require a mutability flag on PendingIntents; the receiver asks
            // hasPermission again instead of reading extras from the reply.
            int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : 0;
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context().getPackageName());
            usbManager.requestPermission(device, PendingIntent.getBroadcast(context(), 0, intent, flags));
            // Once permission arrives, the receiver calls init() again and it gets past this
            // point.
            return;
        }
        mDevice = device;
        mMiniCamera = new MiniCamera(device);
        // PLUGIN is posted before the info is read, so listeners see the device appear first.
        setCameraStatus(CameraStatus.PLUGIN);
        mCameraInfo = AirCameraInfo.extractFromCamera(mMiniCamera);
        // Fixed order: each step is started only after the previous one reports success.
        mChecks = Arrays.asList(new AirCameraCheckSerial(this), new AirCameraCheckActivation(this),
                new AirCameraCheckOffset(this), new AirCameraCheckServerActivation(this));
        mCheckIndex = 0;
        mCheckErrorCode = 0;
        mCheckSubErrorCode = 0;
        setCameraStatus(CameraStatus.CHECKING);
        // Every start in this class passes true; the step answers through onCheckSuccess or
        // onCheckFail.
        mChecks.get(mCheckIndex).startCheck(true);
    }

    /** The first attached device whose vendor id the device filter lists. */
    private UsbDevice findDevice(UsbManager usbManager) {
        // When several listed devices are attached, the map's iteration order decides which one is
        // used.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (isSupported(device)) {
                return device;
            }
        }
        return null;
    }

    private boolean isSupported(UsbDevice device) {
        XmlResourceParser xrp = null;
        try {
            // The filter XML is parsed again for each device, and any parse error counts as
            // unsupported.
            xrp = context().getResources().getXml(CameraDetector.DEVICE_XML_RES_ID);
            while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
                // Only the vendor id is compared; a missing attribute reads as -1, which matches
                // no real vendor id.
                if (xrp.getEventType() == XmlResourceParser.START_TAG
                        && CameraDetector.NODE_USB_DEVICE.equals(xrp.getName())
                        && xrp.getAttributeIntValue(null, CameraDetector.ATTR_VENDOR_ID, -1) == device.getVendorId()) {
                    return true;
                }
                xrp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (xrp != null) {
                xrp.close();
            }
        }
        return false;
    }

    private void registerUsbReceiver() {
        if (mUsbReceiver != null) {
            return;
        }
        mUsbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                    mUsbPermissionDenied = false;
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // Compared by device name. A detach of some other USB device leaves the camera
                    // open, while an intent without the device extra closes it.
                    if (mDevice != null && (device == null || mDevice.getDeviceName().equals(device.getDeviceName()))) {
                        destroy();
                    }
                } else if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
                    UsbManager usbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
                    // The device is looked up again and hasPermission decides, so a grant for any
                    // listed device leads to init().
                    UsbDevice device = usbManager == null ? null : findDevice(usbManager);
                    if (device != null && usbManager.hasPermission(device)) {
                        init();
                    } else {
                        mUsbPermissionDenied = true;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(ACTION_USB_PERMISSION);
        // API 33 and up need an export flag for receivers registered at runtime; it is exported so
        // that the system's USB broadcasts can arrive.
        if (Build.VERSION.SDK_INT >= 33) {
            context().registerReceiver(mUsbReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context().registerReceiver(mUsbReceiver, filter);
        }
    }

    /** Closes the camera; the status goes back to ABSENT. */
    public void destroy() {
        // Record and live stop before the preview they need, and all of them before MiniCamera is
        // closed.
        if (mRecording) {
            stopRecord();
        }
        if (mLiving) {
            stopLive();
        }
        if (mPreviewing) {
            closePreviewStream();
        }
        if (mMiniCamera != null) {
            mMiniCamera.close();
            mMiniCamera = null;
        }
        // Dropped here so that the next init() registers a fresh receiver.
        if (mUsbReceiver != null) {
            try {
                context().unregisterReceiver(mUsbReceiver);
            } catch (IllegalArgumentException e) {
                // registered on an earlier application instance
            }
            mUsbReceiver = null;
        }
        mDevice = null;
        mCameraInfo = null;
        // With the list cleared, late answers from the old steps do nothing, because
        // onCheckSuccess and onCheckFail return on a null list.
        mChecks = null;
        mCheckIndex = 0;
        mCheckErrorCode = 0;
        mCheckSubErrorCode = 0;
        // Set last, so listeners see ABSENT only after everything is closed.
        setCameraStatus(CameraStatus.ABSENT);
    }

    public CameraStatus getCameraStatus() {
        return mCameraStatus;
    }

    public boolean isReady() {
        return mCameraStatus == CameraStatus.READY;
    }

    public AirCameraInfo getCameraInfo() {
        return mCameraInfo;
    }

    public void setAirCameraCallback(IAirCameraCallback callback) {
        mCallback = callback;
    }

    // ---------------------------------------------------------------- checks

    public AirCameraCheck getCameraCheckStep() {
        // null while no camera is connected, or once every step has passed.
        if (mChecks == null || mCheckIndex >= mChecks.size()) {
            return null;
        }
        return mChecks.get(mCheckIndex);
    }

    public int getCameraCheckErrorCode() {
        return mCheckErrorCode;
    }

    public int getCameraCheckSubErrorCode() {
        return mCheckSubErrorCode;
    }

    /** Runs the failed step again, as a foreground check (asked for from its error dialog). */
    public void retryCheck() {
        // Only from ERROR with a step left, and it reruns that step, not the chain from its start.
        if (mCameraStatus != CameraStatus.ERROR || getCameraCheckStep() == null) {
            return;
        }
        mCheckErrorCode = 0;
        mCheckSubErrorCode = 0;
        setCameraStatus(CameraStatus.CHECKING);
        getCameraCheckStep().startCheck(true);
    }

    public void onCheckSuccess() {
        // A stray success after destroy() or after the last step is ignored.
        if (mChecks == null || mCheckIndex >= mChecks.size()) {
            return;
        }
        mCheckErrorCode = 0;
        mCheckSubErrorCode = 0;
        // One check event with code 0 goes out per passed step, before the index moves on.
        postCheckEvent();
        mCheckIndex++;
        if (mCheckIndex >= mChecks.size()) {
            // Saved only when the whole chain passes, using the serial read at init or the one
            // written by updateSerial meanwhile.
            AppValue.set("LAST_CAMERA_SERIAL", mCameraInfo.mSerial);
            setCameraStatus(CameraStatus.READY);
        } else {
            // Moves the status back from ERROR when a failed step reports success without
            // retryCheck.
            if (mCameraStatus != CameraStatus.CHECKING) {
                setCameraStatus(CameraStatus.CHECKING);
            }
            mChecks.get(mCheckIndex).startCheck(true);
        }
    }

    public void onCheckFail(int code, int subCode) {
        // Ignored once destroy() has cleared the list.
        if (mChecks == null) {
            return;
        }
        sLogger.i("camera check fail: " + code + " / " + subCode);
        mCheckErrorCode = code;
        mCheckSubErrorCode = subCode;
        // ERROR is posted before the check event, so handlers of that event already see the new
        // status and codes.
        setCameraStatus(CameraStatus.ERROR);
        postCheckEvent();
    }

    private void postCheckEvent() {
        // Carries only the main code; the sub code is read through getCameraCheckSubErrorCode.
        final AirCameraCheckStatusChangeEvent event = new AirCameraCheckStatusChangeEvent(AppConstants.Constants.EVENT_ID_CAMERA_CHECK_STATUS_CHANGE);
        event.setErrorCode(mCheckErrorCode);
        post(event);
    }

    private void setCameraStatus(CameraStatus status) {
        // A repeated status is dropped, so neither an event nor a callback fires for it.
        if (mCameraStatus == status) {
            return;
        }
        mCameraStatus = status;
        sLogger.i("camera status: " + status);
        AirCameraStatusChangeEvent event = new AirCameraStatusChangeEvent(AppConstants.Constants.EVENT_ID_CAMERA_STATUS_CHANGE);
        event.setErrorCode(0);
        post(event);
        notifyCallback();
    }

    private void post(final Object event) {
        // On the main thread the event is posted at once, keeping call order; other threads queue
        // it on the main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            EventBus.getDefault().post(event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    private void notifyCallback() {
        // Re-enters itself on the main thread, so the callback never runs elsewhere.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyCallback();
                }
            });
            return;
        }
        if (mCallback != null) {
            mCallback.onAirCameraStatusChange();
        }
    }

    // ---------------------------------------------------------------- writes to the camera

    public void updateActivationInfo(String activationInfo) {
        // The cached info changes only after the camera accepted the write. Unlike the status
        // events, this event is posted on the calling thread.
        if (write(WRITE_ACTIVATION, activationInfo)) {
            mCameraInfo.mActivationInfo = activationInfo;
            EventBus.getDefault().post(new WriteCameraActivationInfoEvent());
        }
    }

    public void updateSerial(String serial) {
        if (write(WRITE_SERIAL, serial)) {
            mCameraInfo.mSerial = serial;
        }
    }

    public void updateUUID(String uuid) {
        if (write(WRITE_UUID, uuid)) {
            mCameraInfo.mUuid = uuid;
        }
    }

    public void updateOffset(String offset) {
        if (write(WRITE_OFFSET, offset)) {
            mCameraInfo.mOffset = offset;
        }
    }

    /**
     * Selectors for write(); any value other than the first three falls through to the offset
     * write.
     */
    private static final int WRITE_ACTIVATION = 0, WRITE_SERIAL = 1, WRITE_UUID = 2, WRITE_OFFSET = 3;

    private boolean write(int what, String value) {
        // Nothing is written without an open camera, and the update methods then leave the cached
        // info as it was.
        if (mMiniCamera == null || mCameraInfo == null) {
            return false;
        }
        try {
            switch (what) {
                case WRITE_ACTIVATION:
                    mMiniCamera.writeCameraActivationInfo(value);
                    break;
                case WRITE_SERIAL:
                    mMiniCamera.writeCameraSerialInfo(value);
                    break;
                case WRITE_UUID:
                    mMiniCamera.writeUUID(value);
                    break;
                default:
                    mMiniCamera.writeCameraPanoOffset(value);
                    break;
            }
            return true;
        } catch (IOException e) {
            sLogger.e("write to camera failed: " + e.getMessage());
            return false;
        }
    }

    // ---------------------------------------------------------------- preview and capture

    /** The preview opens on a READY camera, or on one whose only failed check is the lens offset. */
    private boolean canPreview() {
        // In ERROR the current step is the failed one, so the instanceof test picks out a failed
        // offset check.
        return mMiniCamera != null && (mCameraStatus == CameraStatus.READY
                || (mCameraStatus == CameraStatus.ERROR && getCameraCheckStep() instanceof AirCameraCheckOffset));
    }

    public void openPreviewStream(CameraStreamResolution resolution) {
        if (!canPreview() || mPreviewing) {
            return;
        }
        try {
            // The width is twice the height; for example, a height of 960 asks for a 1920x960
            // stream.
            mMiniCamera.startStream(resolution.mHeight * 2, resolution.mHeight);
            mPreviewing = true;
            // Also flagged for onPreviewStatusChanged, so the renderer notices the change once.
            mPreviewStatusChanged = true;
            notifyCallback();
        } catch (IOException e) {
            // On failure the flags stay false and no callback fires.
            sLogger.e("open preview failed: " + e.getMessage());
        }
    }

    public void closePreviewStream() {
        if (!mPreviewing) {
            return;
        }
        if (mMiniCamera != null) {
            mMiniCamera.stopStream();
        }
        mPreviewing = false;
        mPreviewStatusChanged = true;
        notifyCallback();
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }

    /** True once after the preview opened or closed. */
    public boolean onPreviewStatusChanged() {
        boolean changed = mPreviewStatusChanged;
        mPreviewStatusChanged = false;
        return changed;
    }

    public void setOnlyPreviewRenderMode(boolean onlyPreview) {
    }

    public void setCameraSurface(Surface surface) {
        if (mMiniCamera != null) {
            mMiniCamera.setSurface(surface);
        }
    }

    public String getUSBStreamName() {
        return mDevice == null ? "usb://" : "usb://" + mDevice.getDeviceName();
    }

    /** The stand-in camera reports no gyro data. */
    public float[] getCurrentGyroMatrix() {
        return null;
    }

    public boolean isFaceDetected() {
        return false;
    }

    public FaceDetector.DetectState getFaceDetectState() {
        return null;
    }

    public void setExposure(int exposure) {
        if (mMiniCamera != null) {
            mMiniCamera.setExposure(exposure);
        }
    }

    public void takeCapture(final String path) {
        // Without a preview the capture fails at once and is reported like a finished one, with
        // the error code and path set and the callback fired.
        if (!mPreviewing) {
            mCaptureErrorCode = AppConstants.ErrorCode.CAMERA_OPEN_FAIL;
            mCapturePath = path;
            notifyCallback();
            return;
        }
        // Held locally so the worker uses the camera of this call even if the field changes
        // meanwhile.
        final MiniCamera camera = mMiniCamera;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                try {
                    camera.capture(path);
                } catch (IOException e) {
                    // IOException maps to CAMERA_OPEN_FAIL here, as it does for the record and
                    // live failures.
                    code = AppConstants.ErrorCode.CAMERA_OPEN_FAIL;
                }
                final int errorCode = code;
                // The result fields are written back on the main thread, where the getters read
                // them.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCaptureErrorCode = errorCode;
                        mCapturePath = path;
                        notifyCallback();
                    }
                });
            }
        }, "AirCameraCapture").start();
    }

    /** The path of the capture just finished, once; null otherwise. */
    public String getCapturePath() {
        String path = mCapturePath;
        mCapturePath = null;
        return path;
    }

    public int getCaptureErrorCode() {
        return mCaptureErrorCode;
    }

    // ---------------------------------------------------------------- record and live

    public void startRecord(CaptureResolution resolution, String path, boolean withAudio) {
        // Record needs a READY camera and an open preview; the offset-only ERROR state that allows
        // a preview does not allow a record.
        if (!isReady() || !mPreviewing || mRecording) {
            return;
        }
        try {
            mMiniCamera.startRecord(path, resolution.mWidth, resolution.mHeight, resolution.mRecordBitrate);
            mRecordErrorCode = 0;
            mRecording = true;
            mRecordingPath = path;
            mRecordStartTime = SystemClock.elapsedRealtime();
            // Starts the once-a-second callback for the elapsed time.
            mMainHandler.post(mTicker);
        } catch (IOException e) {
            mRecordErrorCode = AppConstants.ErrorCode.CAMERA_OPEN_FAIL;
            // On a failed start, the requested path is still handed out through getRecordPath,
            // together with the error code.
            mRecordPath = path;
            notifyCallback();
        }
    }

    public void stopRecord() {
        if (!mRecording) {
            return;
        }
        if (mMiniCamera != null) {
            mMiniCamera.stopRecord();
        }
        mRecording = false;
        // The finished file becomes the one-shot result, and the error code stays 0 from the
        // start.
        mRecordPath = mRecordingPath;
        notifyCallback();
    }

    public boolean isRecording() {
        return mRecording;
    }

    public long getRecordTimeMillis() {
        // Milliseconds since startRecord, or 0 when idle; a start at 10000 read at 73500 gives
        // 63500.
        return mRecording ? SystemClock.elapsedRealtime() - mRecordStartTime : 0;
    }

    /** The path of the recording just finished, once; null otherwise. */
    public String getRecordPath() {
        String path = mRecordPath;
        mRecordPath = null;
        return path;
    }

    public int getRecordErrorCode() {
        return mRecordErrorCode;
    }

    public void startLive(int width, int height, int bitrate, String url, boolean withAudio) {
        if (!isReady() || !mPreviewing || mLiving) {
            return;
        }
        try {
            mMiniCamera.startLive(width, height, bitrate, url);
            mLiveErrorCode = 0;
            mLiving = true;
            mLiveStartTime = SystemClock.elapsedRealtime();
            mLivePausedTime = 0;
            mLivePauseStart = 0;
            mMainHandler.post(mTicker);
        } catch (IOException e) {
            mLiveErrorCode = AppConstants.ErrorCode.CAMERA_OPEN_FAIL;
            // A failed start hands back the URL as the live path.
            mLivePath = url;
            notifyCallback();
        }
    }

    public void stopLive() {
        if (!mLiving) {
            return;
        }
        if (mMiniCamera != null) {
            mMiniCamera.stopLive();
        }
        mLiving = false;
        // A normal stop hands back the fixed "live" marker instead of the URL.
        mLivePath = "live";
        notifyCallback();
    }

    public boolean isLiving() {
        return mLiving;
    }

    public long getLiveTimeMillis() {
        if (!mLiving) {
            return 0;
        }
        // While paused, the clock stops at the pause start. For example, a live started at 1000,
        // paused from 5000 to 8000 and read at 12000 gives 12000 - 1000 - 3000 = 8000.
        long now = mLivePauseStart != 0 ? mLivePauseStart : SystemClock.elapsedRealtime();
        return now - mLiveStartTime - mLivePausedTime;
    }

    public void pauseTimeCount() {
        // A second pause keeps the first pause's start, and a resume without a pause does nothing.
        if (mLivePauseStart == 0) {
            mLivePauseStart = SystemClock.elapsedRealtime();
        }
    }

    public void resumeTimeCount() {
        if (mLivePauseStart != 0) {
            mLivePausedTime += SystemClock.elapsedRealtime() - mLivePauseStart;
            mLivePauseStart = 0;
        }
    }

    /** Set once when a live ends; null otherwise. */
    public String getLivePath() {
        String path = mLivePath;
        mLivePath = null;
        return path;
    }

    public int getLiveErrorCode() {
        return mLiveErrorCode;
    }
}
