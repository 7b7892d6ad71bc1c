/*
 * Downloads the items of one batch, identified by an event id, one after another through
 * FileDownloader. For each item it posts an AirDownloadDailyResultEvent on the default EventBus
 * with an error code and the item's index. A map from event id to the current task id keeps a
 * batch going: the entry is created at the first item, and the chain advances only while the entry
 * is present. The entry is removed when the last item ends, when an item fails, or when
 * stopDownloadDaily pauses the current task. Items whose target file already exists are reported
 * and skipped, and downloads go to a cache file that is renamed to the target on completion.
 */
package com.melsatra.elecom.service;

import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.event.AirDownloadDailyResultEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.SystemUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

public class AirDownloadManager {

    private static final Logger logger = Logger.getLogger(AirDownloadManager.class);

    private static AirDownloadManager mInstance;

    private AirApplication mAirApplication = AirApplication.getInstance();

    /**
     * Holds the FileDownloader task id of the item currently downloading for one batch.
     * stopDownloadDaily uses it to pause that task.
     */
    private class DownloadDailyInfo {
        public int mId;
    }

    private LinkedHashMap<Integer, DownloadDailyInfo> mDownloadDailyInfoMap = new LinkedHashMap<Integer, DownloadDailyInfo>();

    public static AirDownloadManager getInstance() {
        if (null == mInstance) {
            mInstance = new AirDownloadManager();
        }
        return mInstance;
    }

    private AirDownloadManager() {
    }


    /**
     * Starts the batch at item 0, which also creates its map entry.
     */
    public void startDownloadDaily(int eventId, final DownloadDailyParams downloadDailyParams) {
        startDownloadDaily(eventId, downloadDailyParams, 0);
    }


    /**
     * mFilePaths and mUris are parallel arrays, and the item count is taken from mUris. An
     * existing item recurses straight to the next index, while a downloaded item continues from
     * the completed callback. Example with three paths where only the second exists: item 0
     * downloads and its completion starts item 1. Item 1 is reported as existing and immediately
     * starts item 2, whose completion removes the entry.
     */
    private void startDownloadDaily(int eventId, final DownloadDailyParams downloadDailyParams, int itemIndex) {
        // No file for missing paths, so they reach the invalid-arguments report below.
        final File file = downloadDailyParams.mFilePaths == null || downloadDailyParams.mFilePaths[itemIndex] == null
                ? null : new File(downloadDailyParams.mFilePaths[itemIndex]);
        // put replaces any entry already under this event id, so a restart begins with a fresh
        // record.
        if (0 == itemIndex) {
            // init download info
            mDownloadDailyInfoMap.put(eventId, new DownloadDailyInfo());
        }

        // if already exists
        if (file != null && file.exists()) {
            logger.d("exist");
            AirDownloadDailyResultEvent airDownloadDailyResultEvent = new AirDownloadDailyResultEvent(eventId);
            // file already exists
            airDownloadDailyResultEvent.setErrorCode(AppConstants.ErrorCode.DOWNLOAD_DAILY_EXISTED);
            airDownloadDailyResultEvent.setDownloadDailyParams(downloadDailyParams);
            airDownloadDailyResultEvent.setItemIndex(itemIndex);
            EventBus.getDefault().post(airDownloadDailyResultEvent);
            // The entry is checked so that a batch stopped or ended in the meantime does not go
            // on.
            if (null != mDownloadDailyInfoMap.get(eventId)) {
                // if there are still unfinished
                if (itemIndex < downloadDailyParams.mUris.length - 1) {
                    startDownloadDaily(eventId, downloadDailyParams, itemIndex + 1);
                } else {
                    mDownloadDailyInfoMap.remove(eventId);
                }
            }
        } else {
            // Any missing array or entry ends the whole batch here, not just this item.
            if (null == downloadDailyParams.mUris || null == downloadDailyParams.mFilePaths ||
                    null == downloadDailyParams.mUris[itemIndex] || null == downloadDailyParams.mFilePaths[itemIndex]) {
                logger.d("invalid args");
                AirDownloadDailyResultEvent airDownloadDailyResultEvent = new AirDownloadDailyResultEvent(eventId);
                // invalid arguments
                airDownloadDailyResultEvent.setErrorCode(AppConstants.ErrorCode.DOWNLOAD_DAILY_INVALID_ARGS);
                airDownloadDailyResultEvent.setDownloadDailyParams(downloadDailyParams);
                airDownloadDailyResultEvent.setItemIndex(itemIndex);
                EventBus.getDefault().post(airDownloadDailyResultEvent);
                mDownloadDailyInfoMap.remove(eventId);
            } else {
                // if destination folder not exist, create it
                File parentFile = file.getParentFile();
                // Creates the whole missing folder chain so the completed file can be renamed into
                // it.
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }

                // start download into a cache file, renamed to the target on completion
                final File temp = new File(SystemUtils.getCurrentStoragePath() + AppConstants.Constants.DIR_MAIN_CACHE_DOWNLOAD, file.getName());
                // The returned id identifies this task to FileDownloader and is recorded below.
                int id = FileDownloader.getImpl().create(downloadDailyParams.mUris[itemIndex].toString())
                        .setPath(temp.getAbsolutePath())
                        .setListener(new FileDownloadListener() {
                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                            }

                            @Override
                            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                            }

                            @Override
                            protected void blockComplete(BaseDownloadTask task) {

                            }

                            @Override
                            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                logger.d("completed");
                                // Error code 0 marks success. A failed rename reports
                                // DOWNLOAD_DAILY_FAIL and ends the batch instead of moving on.
                                boolean renamed = temp.renameTo(file);
                                AirDownloadDailyResultEvent airDownloadDailyResultEvent = new AirDownloadDailyResultEvent(eventId);
                                airDownloadDailyResultEvent.setErrorCode(renamed ? 0 : AppConstants.ErrorCode.DOWNLOAD_DAILY_FAIL);
                                airDownloadDailyResultEvent.setDownloadDailyParams(downloadDailyParams);
                                airDownloadDailyResultEvent.setItemIndex(itemIndex);
                                EventBus.getDefault().post(airDownloadDailyResultEvent);
                                if (!renamed) {
                                    mDownloadDailyInfoMap.remove(eventId);
                                } else if (null != mDownloadDailyInfoMap.get(eventId)) {
                                    // if there are still unfinished
                                    if (itemIndex < downloadDailyParams.mUris.length - 1) {
                                        startDownloadDaily(eventId, downloadDailyParams, itemIndex + 1);
                                    } else {
                                        mDownloadDailyInfoMap.remove(eventId);
                                    }
                                }
                            }

                            // Nothing is posted when a task is paused, so a batch ended by
                            // stopDownloadDaily produces no result event for its current item.
                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                logger.d("paused");
                            }

                            // A failed item ends the batch, so later items are not attempted. Any
                            // file at the target path is deleted.
                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                logger.d("error");
                                AirDownloadDailyResultEvent airDownloadDailyResultEvent = new AirDownloadDailyResultEvent(eventId);
                                // download failed
                                airDownloadDailyResultEvent.setErrorCode(AppConstants.ErrorCode.DOWNLOAD_DAILY_FAIL);
                                airDownloadDailyResultEvent.setDownloadDailyParams(downloadDailyParams);
                                airDownloadDailyResultEvent.setItemIndex(itemIndex);
                                EventBus.getDefault().post(airDownloadDailyResultEvent);
                                mDownloadDailyInfoMap.remove(eventId);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {

                            }
                        }).start();
                // Records the task id so stopDownloadDaily can pause it.
                DownloadDailyInfo downloadDailyInfo = mDownloadDailyInfoMap.get(eventId);
                downloadDailyInfo.mId = id;
            }
        }
    }


    /**
     * Unknown or finished event ids are ignored. Removing the entry after pausing is what keeps
     * the batch from starting further items.
     */
    public void stopDownloadDaily(int eventId) {

        if (mDownloadDailyInfoMap.containsKey(eventId)) {

            DownloadDailyInfo downloadDailyInfo = mDownloadDailyInfoMap.get(eventId);
            FileDownloader.getImpl().pause(downloadDailyInfo.mId);
            mDownloadDailyInfoMap.remove(eventId);
        }
    }

}
