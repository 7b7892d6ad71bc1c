/*
 * Decides, for each capture mode, which settings, resolutions, bitrates, filters and latencies may
 * be offered, and reads and writes the chosen values. Persistent choices go through AppValue,
 * under keys that are either shared by CAPTURE and RECORD or kept apart per mode. Exposure, the
 * two live animation rectangles and the source view size live only in fields of the one lazily
 * created instance. Live modes also depend on the live platform: Weibo gets a fixed resolution and
 * bitrate, and a paused YouTube stream cannot change its resolution. Reads fall back to defaults
 * when nothing has been stored.
 */
package com.melsatra.elecom.service;

import android.graphics.Rect;

import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.live.LiveManager;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.service.camera.setting.CaptureResolution;
import com.melsatra.elecom.service.camera.setting.CaptureSetting;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilter;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilterOriginal;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.SystemUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AirCaptureManager {

    private static AirCaptureManager instance;

    private static final Logger slogger = Logger.getLogger(AirCaptureManager.class);

    // view
    private Rect mCaptureWindowAreaLiveAnimationRectangle;
    private Rect mFullScreenLiveAnimationRectangle;
    private int[] mSourceViewSize;
    // capture setting
    private int mExposure = 0;

    private AirCaptureManager() {
    }

    /**
     * The instance is created on the first call and returned after that, so all callers share its
     * in-memory fields.
     */
    public static AirCaptureManager getInstance() {
        if (instance == null) {
            instance = new AirCaptureManager();
        }
        return instance;
    }

    /**
     * Only CAPTURE and RECORD read the stored flag, and both share one key. Live modes always
     * report false.
     */
    public boolean isPanoramaViewVisible(CaptureMode captureMode) {
        switch (captureMode) {
            case CAPTURE:
            case RECORD:
                return AppValue.getAsBoolean(AppConstants.Key.PANORAMA_VIEW_VISIBLE, false);
        }
        return false;
    }

    /**
     * Calls for live modes are ignored, so nothing is stored for them.
     */
    public void setPanoramaViewVisible(CaptureMode captureMode, boolean show) {
        switch (captureMode) {
            case CAPTURE:
            case RECORD:
                AppValue.setAsBoolean(AppConstants.Key.PANORAMA_VIEW_VISIBLE, show);
                break;
        }
    }

    /**
     * Example for LIVE: Weibo yields [EXPOSURE], and a paused YouTube stream yields [BITRATE,
     * EXPOSURE]. Any other case yields [RESOLUTION, BITRATE, EXPOSURE]. LIVE_ANIMATION gives the
     * same lists with PURPLE appended. Every mode has its own case, so the null default is not
     * reached for a non-null mode.
     */
    public List<CaptureSetting> getSupportedCaptureSettingList(CaptureMode captureMode, int livePlatform, boolean isPaused) {
        List<CaptureSetting> list = new ArrayList<>();
        switch (captureMode) {
            case CAPTURE: {
                list.add(CaptureSetting.LATENCY);
                list.add(CaptureSetting.EXPOSURE);
                list.add(CaptureSetting.PURPLE);
                break;
            }
            case RECORD: {
                list.add(CaptureSetting.RESOLUTION);
                list.add(CaptureSetting.EXPOSURE);
                list.add(CaptureSetting.PURPLE);
                break;
            }
            case LIVE: {
                // platform 2 has fixed resolution and bitrate
                if(livePlatform != LiveManager.PLATFORM_WEIBO) {
                    // Resolution is hidden only when the platform is YouTube and the stream is
                    // paused. Bitrate stays adjustable in that case.
                    if (livePlatform != LiveManager.PLATFORM_YOUTUBE || !isPaused) {
                        list.add(CaptureSetting.RESOLUTION);
                    }
                    list.add(CaptureSetting.BITRATE);
                }
                list.add(CaptureSetting.EXPOSURE);
                break;
            }
            case LIVE_ANIMATION: {
                if(livePlatform != LiveManager.PLATFORM_WEIBO) {
                    if (livePlatform != LiveManager.PLATFORM_YOUTUBE || !isPaused) {
                        list.add(CaptureSetting.RESOLUTION);
                    }
                    list.add(CaptureSetting.BITRATE);
                }
                list.add(CaptureSetting.EXPOSURE);
                list.add(CaptureSetting.PURPLE);
                break;
            }
            default: {
                list = null;
            }
        }
        return list;
    }

    /**
     * CAPTURE has no resolution choice and gets null. The lists come from Arrays.asList, so they
     * are fixed-size and adding or removing an element throws.
     */
    public List<CaptureResolution> getSupportedCaptureResolutionList(CaptureMode captureMode) {
        List<CaptureResolution> list;
        switch (captureMode) {
            case RECORD:
                list = Arrays.asList(CaptureResolution.CAPTURE_960P, CaptureResolution.CAPTURE_1280P, CaptureResolution.CAPTURE_3K);
                break;
            case LIVE:
                list = Arrays.asList(CaptureResolution.CAPTURE_720P, CaptureResolution.CAPTURE_960P, CaptureResolution.CAPTURE_1080P, CaptureResolution.CAPTURE_1280P, CaptureResolution.CAPTURE_1440P);
                break;
            case LIVE_ANIMATION:
                list = Arrays.asList(CaptureResolution.CAPTURE_720P, CaptureResolution.CAPTURE_960P, CaptureResolution.CAPTURE_1280P);
                break;
            default:
                list = null;
        }
        return list;
    }

    /**
     * CAPTURE stores nothing, so it falls through with a null name to CAPTURE_960P, as does any
     * mode with no saved value. Example: LIVE on Weibo returns CAPTURE_720P whatever is stored,
     * while LIVE on another platform with no saved key returns CAPTURE_960P. A stored name that
     * matches no constant makes valueOf throw IllegalArgumentException.
     */
    public CaptureResolution getCaptureResolution(CaptureMode captureMode, int livePlatform) {
        String resolutionName = null;
        switch (captureMode) {
            case RECORD:
                resolutionName = AppValue.get(AppConstants.Key.CAPTURE_RESOLUTION_RECORD);
                break;
            case LIVE:
                if (livePlatform == LiveManager.PLATFORM_WEIBO) {
                    return CaptureResolution.CAPTURE_720P;
                }
                resolutionName = AppValue.get(AppConstants.Key.CAPTURE_RESOLUTION_LIVE);
                break;
            case LIVE_ANIMATION:
                if (livePlatform == LiveManager.PLATFORM_WEIBO) {
                    return CaptureResolution.CAPTURE_720P;
                }
                resolutionName = AppValue.get(AppConstants.Key.CAPTURE_RESOLUTION_LIVE_ANIMATION);
                break;
        }
        return null != resolutionName ? CaptureResolution.valueOf(resolutionName) : CaptureResolution.CAPTURE_960P;
    }

    /**
     * Saves the enum name(), which getCaptureResolution turns back into a constant with valueOf.
     * The value is not checked against the supported list, and CAPTURE calls are ignored.
     */
    public void setCaptureResolution(CaptureMode captureMode, CaptureResolution captureResolution) {
        switch (captureMode) {
            case RECORD:
                AppValue.set(AppConstants.Key.CAPTURE_RESOLUTION_RECORD, captureResolution.name());
                break;
            case LIVE:
                AppValue.set(AppConstants.Key.CAPTURE_RESOLUTION_LIVE, captureResolution.name());
                break;
            case LIVE_ANIMATION:
                AppValue.set(AppConstants.Key.CAPTURE_RESOLUTION_LIVE_ANIMATION, captureResolution.name());
                break;
        }
    }

    /**
     * Only live modes have bitrates, and other modes get null.
     */
    public List<Integer> getSupportedBitrateList(CaptureMode captureMode) {
        List<Integer> list;
        switch (captureMode) {
            case LIVE:
                list = Arrays.asList(1, 2, 4, 8, 10, 12, 18);
                break;
            case LIVE_ANIMATION:
                list = Arrays.asList(1, 2, 3, 4, 6);
                break;
            default:
                list = null;
        }
        return list;
    }

    /**
     * Returns -1 for CAPTURE and RECORD. For live modes, Weibo is fixed at 2, and other platforms
     * default to 1 when nothing is stored.
     */
    public int getBitrate(CaptureMode captureMode, int livePlatform) {
        int bitrate = -1;
        switch (captureMode) {
            case LIVE:
                if(livePlatform != LiveManager.PLATFORM_WEIBO) {
                    bitrate = AppValue.getAsInt(AppConstants.Key.BITRATE_LIVE, 1);
                } else {
                    bitrate = 2;
                }
                break;
            case LIVE_ANIMATION:
                if(livePlatform != LiveManager.PLATFORM_WEIBO) {
                    bitrate = AppValue.getAsInt(AppConstants.Key.BITRATE_LIVE_ANIMATION, 1);
                } else {
                    bitrate = 2;
                }
                break;
        }
        return bitrate;
    }

    /**
     * The value is stored as given, without checking it against getSupportedBitrateList. CAPTURE
     * and RECORD calls are ignored.
     */
    public void setBitrate(CaptureMode captureMode, int bitrate) {
        switch (captureMode) {
            case LIVE:
                AppValue.setAsInt(AppConstants.Key.BITRATE_LIVE, bitrate);
                break;
            case LIVE_ANIMATION:
                AppValue.setAsInt(AppConstants.Key.BITRATE_LIVE_ANIMATION, bitrate);
                break;
        }
    }

    /**
     * The choices are in seconds, as setLatency's parameter name shows. The stored value defaults
     * to 0, the first entry.
     */
    public List<Integer> getSupportedLatencyList() {
        return Arrays.asList(0, 3, 5, 10, 15, 20, 25, 30);
    }

    public int getLatency() {
        return AppValue.getAsInt(AppConstants.Key.LATENCY_CAPTURE, 0);
    }

    public void setLatency(int latencyInSeconds) {
        AppValue.setAsInt(AppConstants.Key.LATENCY_CAPTURE, latencyInSeconds);
    }

    /**
     * Anti-shake and purple removal each use one general key that is shared by every capture mode.
     */
    public boolean isAntiShakeEnabled() {
        return AppValue.getAsBoolean(AppConstants.Key.ANTISHAKE_GENERAL, false);
    }

    public void setAntiShakeEnabled(boolean enabled) {
        AppValue.setAsBoolean(AppConstants.Key.ANTISHAKE_GENERAL, enabled);
    }

    public boolean isRemovePurpleEnabled() {
        return AppValue.getAsBoolean(AppConstants.Key.REMOVE_PURPLE_GENERAL, false);
    }

    public void setRemovePurpleEnabled(boolean enabled) {
        AppValue.setAsBoolean(AppConstants.Key.REMOVE_PURPLE_GENERAL, enabled);
    }

    /**
     * Builds 21 values from integer steps, so each one is an exact multiple of 0.25 with no float
     * drift from repeated addition.
     */
    public List<Float> getSupportedExposureList() {
        List<Float> list = new ArrayList<>();
        // -2.5 .. 2.5 in steps of 0.25
        for (int i = -10; i <= 10; i++) {
            list.add(i * 0.25f);
        }
        return list;
    }

    /**
     * Exposure is an int held only in this instance and is never written to AppValue, so it starts
     * at 0 whenever the instance is created.
     */
    public int getExposure() {
        return mExposure;
    }

    public void setExposure(int exposure) {
        mExposure = exposure;
    }

    /**
     * Live modes get a new empty list rather than null, so callers can iterate without a null
     * check.
     */
    public List<StyleFilter> getSupportedStyleFilterList(CaptureMode captureMode) {
        List<StyleFilter> list;
        switch (captureMode) {
            case CAPTURE:
            case RECORD:
                list = SystemUtils.getSupportedStyleFilterList();
                break;
            default:
                list = new ArrayList<>();
        }
        return list;
    }

    /**
     * The saved name is matched against getSaveName of each supported filter. A missing value
     * becomes "" so equals never sees null. A name with no match, or any live mode, yields the
     * original filter.
     */
    public StyleFilter getStyleFilter(CaptureMode captureMode) {
        switch (captureMode) {
            case CAPTURE:
            case RECORD:
                String styleFilterName = AppValue.get(AppConstants.Key.STYLE_FILTER_GENERAL);
                if (null == styleFilterName) {
                    styleFilterName = "";
                }
                List<StyleFilter> supportedStyleFilterList = getSupportedStyleFilterList(captureMode);
                for (StyleFilter styleFilter : supportedStyleFilterList) {
                    if (styleFilter.getSaveName().equals(styleFilterName)) {
                        return styleFilter;
                    }
                }
                return StyleFilterOriginal.getInstance();
            default:
                return StyleFilterOriginal.getInstance();
        }
    }

    /**
     * CAPTURE and RECORD share one key. The filter's save name is stored, which is what
     * getStyleFilter compares against.
     */
    public void setStyleFilter(CaptureMode captureMode, StyleFilter styleFilter) {
        switch (captureMode) {
            case CAPTURE:
            case RECORD:
                AppValue.set(AppConstants.Key.STYLE_FILTER_GENERAL, styleFilter.getSaveName());
                break;
            default:
                break;
        }
    }

    public List<Integer> getSupportedBeautyFilterLevelList(CaptureMode captureMode) {
        List<Integer> list;
        switch (captureMode) {
            case CAPTURE:
            case RECORD:
                list = SystemUtils.getSupportedBeautyFilterLevelList();
                break;
            default:
                list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Defaults to level 0 when nothing is stored, and live modes always report 0.
     */
    public int getBeautyFilterLevel(CaptureMode captureMode) {
        switch (captureMode) {
            case CAPTURE:
            case RECORD:
                return AppValue.getAsInt(AppConstants.Key.BEAUTY_FILTER_GENERAL, 0);
            default:
                return 0;
        }
    }

    public void setBeautyFilterLevel(CaptureMode captureMode, int beautyFilterLevel) {
        switch (captureMode) {
            case CAPTURE:
            case RECORD:
                AppValue.setAsInt(AppConstants.Key.BEAUTY_FILTER_GENERAL, beautyFilterLevel);
                break;
            default:
                break;
        }
    }

    /**
     * True for every mode except LIVE, so LIVE_ANIMATION also gets the logo.
     */
    public boolean needLogo(CaptureMode captureMode) {
        return captureMode != CaptureMode.LIVE;
    }

    /**
     * Keeps two separate slots, chosen by the flag. The Rect itself is kept, not a copy, so later
     * changes the caller makes to it show up here.
     */
    public void setLiveAnimationRectangle(boolean isFullScreenLiveAnimation, Rect rect) {
        if (isFullScreenLiveAnimation) {
            mFullScreenLiveAnimationRectangle = rect;
        } else {
            mCaptureWindowAreaLiveAnimationRectangle = rect;
        }
    }

    /**
     * Returns null for a slot that has never been set.
     */
    public Rect getLiveAnimationRectangle(boolean isFullScreenLiveAnimation) {
        return isFullScreenLiveAnimation ? mFullScreenLiveAnimationRectangle : mCaptureWindowAreaLiveAnimationRectangle;
    }

    /**
     * Returns the same array that was stored, or null before setSourceViewSize is called.
     */
    public int[] getSourceViewSize() {
        return mSourceViewSize;
    }

    public void setSourceViewSize(int[] sourceViewSize) {
        mSourceViewSize = sourceViewSize;
    }

    public enum CaptureMode {
        CAPTURE,
        RECORD,
        LIVE,
        LIVE_ANIMATION;
    }
}
