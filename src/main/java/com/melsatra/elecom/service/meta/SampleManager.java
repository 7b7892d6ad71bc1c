package com.melsatra.elecom.service.meta;

import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.meta.UpdateSampleResultData;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.download.DownloadWatcher;
import com.melsatra.elecom.download.Downloader;
import com.melsatra.elecom.event.SampleDownloadPrEvent;
import com.melsatra.elecom.event.SampleVideoDownloadEvent;
import com.melsatra.elecom.event.SampleVideoDownloadNetErrorEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.FileKit;
import com.melsatra.elecom.util.Utils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * The sample work shown in the gallery: a photo of the sample video ("video_thumb.jpg") and, once
 * the user has fetched it, the video itself ("video.mp4"), both in <ext>/OMNIShotMini/sample/.
 * The server's sample description (id, video url, photo url, size, duration) is kept under
 * SAMPLE_VIDEO_CONFIG.
 */
public class SampleManager {

    private static final Logger logger = Logger.getLogger(SampleManager.class);

    public static final String SAMPLE_DIR = "/OMNIShotMini/sample/";
    public static final String SAMPLE_PHOTO_NAME = "video_thumb.jpg";
    public static final String SAMPLE_VIDEO_NAME = "video.mp4";
    private static final String CONFIG_KEY = "SAMPLE_VIDEO_CONFIG";

    private static SampleManager instance;

    private volatile boolean mDownloading;

    public static synchronized SampleManager getInstance() {
        if (instance == null) {
            instance = new SampleManager();
        }
        return instance;
    }

    /** The sample folder: the sample photo and, once downloaded, the sample video. */
    public File dir() {
        return new File(Environment.getExternalStorageDirectory(), SAMPLE_DIR);
    }

    private JSONObject config() {
        String json = AppValue.get(CONFIG_KEY);
        return json == null ? null : JSONObject.parseObject(json);
    }

    /**
     * First run: makes the sample folder and asks for the sample photo on the next update.
     */
    public void initSample() {
        dir().mkdirs();
        AppValue.setAsBoolean(AppConstants.Key.NEED_UPDATE_SAMPLE_PHOTO, true);
        AppValue.setNotEmpty(AppValue.KEY.INIT_SAMPLE);
    }

    /**
     * Fetches the photo of the known sample; the flag is cleared once there is nothing left to
     * fetch.
     */
    public void updateSamplePhoto() {
        JSONObject config = config();
        if (config == null || config.getString("thumb") == null) {
            AppValue.setAsBoolean(AppConstants.Key.NEED_UPDATE_SAMPLE_PHOTO, false);
            return;
        }
        new Downloader(config.getString("thumb"), new File(dir(), SAMPLE_PHOTO_NAME), true).start(new DownloadWatcher() {
            @Override
            public void onDownloadProgress(long finished, long total) {
            }

            @Override
            public void onDownloadSuccess(File file) {
                AppValue.setAsBoolean(AppConstants.Key.NEED_UPDATE_SAMPLE_PHOTO, false);
            }
        });
    }

    /**
     * A sample with another id replaces the stored one: its description is kept, the old video is
     * removed and the new photo is fetched.
     */
    public void updateSample(UpdateSampleResultData data) {
        JSONObject old = config();
        if (old != null && old.getIntValue("id") == data.id) return;
        JSONObject config = new JSONObject();
        config.put("id", data.id);
        config.put("url", data.url);
        config.put("thumb", data.thumb);
        config.put("file_size", data.file_size);
        config.put("duration", data.duration);
        AppValue.set(CONFIG_KEY, config.toJSONString());
        new File(dir(), SAMPLE_VIDEO_NAME).delete();
        AppValue.setAsBoolean(AppConstants.Key.NEED_UPDATE_SAMPLE_PHOTO, true);
        updateSamplePhoto();
    }

    public boolean isSampleVideoDownloading() {
        return mDownloading;
    }

    public long getSampleVideoFileSize() {
        JSONObject config = config();
        return config == null ? 0 : config.getLongValue("file_size");
    }

    public long getSampleVideoDuration() {
        JSONObject config = config();
        return config == null ? 0 : config.getLongValue("duration");
    }

    /**
     * Fetches the sample video; progress, the finished file or a missing network are posted on
     * the EventBus.
     */
    public void downloadSampleVideo() {
        JSONObject config = config();
        if (mDownloading || config == null || config.getString("url") == null) return;
        if (!Utils.isNetWorkAvailable(AirApplication.getInstance())) {
            EventBus.getDefault().post(new SampleVideoDownloadNetErrorEvent());
            return;
        }
        mDownloading = true;
        new Downloader(config.getString("url"), new File(dir(), SAMPLE_VIDEO_NAME), true).start(new DownloadWatcher() {
            @Override
            public void onDownloadProgress(long finished, long total) {
                if (total > 0) {
                    EventBus.getDefault().post(new SampleDownloadPrEvent((int) (finished * 100 / total)));
                }
            }

            @Override
            public void onDownloadSuccess(File file) {
                mDownloading = false;
                logger.d("sample video", file.getAbsolutePath());
                EventBus.getDefault().post(new SampleVideoDownloadEvent(file));
            }

            @Override
            public void onDownloadFail() {
                mDownloading = false;
                EventBus.getDefault().post(new SampleVideoDownloadNetErrorEvent());
            }
        });
    }

    /**
     * Forgets the sample (after the user deleted it from the gallery).
     */
    public void removeSampleVideoConfig() {
        AppValue.remove(CONFIG_KEY);
        FileKit.deleteFile(new File(dir(), SAMPLE_VIDEO_NAME).getAbsolutePath());
    }
}
