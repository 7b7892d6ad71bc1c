/*
 * Exports a set of derived files for one LocalWork and uploads each one that has a key to OSS
 * storage, reporting back through an OnUploadWorkProgressListener. Photos produce a little-star, a
 * ball and an origin export; videos produce a little-star image, a ball image, a stitch image and
 * the origin video. ExportManager runs the exports one at a time: each OnExportListener callback
 * for a finished export leads to the upload of that file and the start of the next export. A
 * background thread shows progress, first simulated from 0 to 80 during export and then from 80 to
 * 100 by uploaded bytes. Listener calls are sent through a Handler. Call setExportManager and
 * setOnUploadWorkProgressListener before start.
 */
package com.melsatra.elecom.service.share.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.melsatra.elecom.event.UploadTimeEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.model.upload.UploadItem;
import com.melsatra.elecom.model.upload.UploadKeys;
import com.melsatra.elecom.model.upload.UploadStorage;
import com.melsatra.elecom.service.share.export.ExportRequest;
import com.melsatra.elecom.service.share.export.ExportRequest_photo_ball;
import com.melsatra.elecom.service.share.export.ExportRequest_photo_little_star;
import com.melsatra.elecom.service.share.export.ExportRequest_photo_origin;
import com.melsatra.elecom.service.share.export.ExportRequest_video_ball_image;
import com.melsatra.elecom.service.share.export.ExportRequest_video_little_star_img;
import com.melsatra.elecom.service.share.export.ExportRequest_video_origin;
import com.melsatra.elecom.service.share.export.ExportRequest_video_stitch_img;
import com.melsatra.elecom.service.share.target.ShareTarget;
import com.melsatra.elecom.upload.OssSimpleUpload;
import com.melsatra.insta360.export.services.ExportManager;
import com.melsatra.insta360.export.services.OnExportListener;
import com.melsatra.insta360.export.services.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class UploadWorkTask implements OnExportListener {
    /**
     * Message codes passed from worker threads to the handler, which turns each into a listener
     * call.
     */
    public static final int SIG_SUCCESS = 0;
    public static final int SIG_PROGRESS = 1;
    public static final int SIG_CANCEL = 2;
    public static final int SIG_FAIL = 3;
    public static final int SIG_THUMB = 4;
    /**
     * Share of the progress bar given to the export phase; uploads fill the rest up to 100.
     */
    public static final int PROGRESS_EXPORT = 80;
    public static final Logger logger = Logger.getLogger(UploadWorkTask.class);
    /**
     * Cleared by cancel, setSuccess and setFail; both progress loops and the export chain stop
     * when it is false.
     */
    protected boolean running;
    /**
     * success and failed record why running went false, so that a cancel signal is sent only when
     * neither is set.
     */
    protected boolean success;
    private boolean failed;
    private Context context;
    protected LocalWork localWork;
    protected UploadItem uploadItem;
    protected UploadStorage uploadStorage;
    protected ShareTarget shareTarget;
    protected ExportManager exportManager;
    protected OnUploadWorkProgressListener listener;
    /**
     * Sum of the file sizes submitted for upload; it is the denominator of the upload progress.
     */
    private long totalSize;
    /**
     * Number of finished uploads needed for success; the upload loop compares it with
     * uploadDoneItems.
     */
    private int totalHandleItems;
    private int uploadDoneItems;
    /**
     * Bytes sent so far for each item. It is concurrent because OSS callbacks write to it while
     * the progress thread reads it.
     */
    private Map<ExportItem, Long> uploadedSizeMap;

    public UploadWorkTask(Context context, LocalWork localWork, UploadStorage uploadStorage, UploadItem uploadItem, ShareTarget shareTarget) {
        this.context = context;
        this.localWork = localWork;
        this.uploadStorage = uploadStorage;
        this.uploadItem = uploadItem;
        this.shareTarget = shareTarget;
    }

    public void setExportManager(ExportManager exportManager) {
        this.exportManager = exportManager;
    }

    public void setOnUploadWorkProgressListener(OnUploadWorkProgressListener listener) {
        this.listener = listener;
    }

    public void start() {
        // All per-run state is reset here, so one instance can be started again after it stops.
        this.running = true;
        this.success = false;
        this.failed = false;
        this.totalSize = 0;
        this.exportDone = false;
        this.uploadDoneItems = 0;
        this.uploadedSizeMap = new ConcurrentHashMap<ExportItem, Long>();
        this.uploadWatchers = new ArrayList<MyUploadWatcher>();

        export();
        runFakeExportProgress();
    }


    public void cancel() {
        this.running = false;

        // Uses exportingMap as built by the last start, so this is meant to be called after start.
        if (!exportingMap.isEmpty()) {
            Set<String> exportIds = exportingMap.keySet();
            // Ends the running loops; the progress thread then sees neither success nor failed and
            // sends SIG_CANCEL.
            for (String exportId : exportIds) {
                exportManager.cancel(exportId);
            }
        }

        if (uploadWatchers != null) {
            for (MyUploadWatcher watcher : uploadWatchers) {
                watcher.cancel();
            }
        }
    }

    public void resume() {
        if (!running) {
            // Restarts from the beginning; exports whose output files already exist are skipped in
            // doExport, so only their uploads are repeated.
            start();
        }
    }

    protected void setSuccess() {
        // Clearing running ends the upload polling loop on the next check.
        this.running = false;
        this.success = true;
        handler.sendEmptyMessage(SIG_SUCCESS);
    }

    protected void setProgress(int progress) {
        Message msg = new Message();
        msg.what = SIG_PROGRESS;
        msg.arg1 = progress;
        handler.sendMessage(msg);
    }

    protected void setFail(String errorMsg) {
        // failed is set before running is cleared, so the progress thread cannot read the stop as
        // a cancel.
        this.failed = true;
        this.running = false;
        Message msg = new Message();
        msg.what = SIG_FAIL;
        Bundle data = new Bundle();
        data.putString("error", errorMsg);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    protected void onExportThumb(File thumb) {
        Message msg = new Message();
        msg.what = SIG_THUMB;
        Bundle data = new Bundle();
        // A File is Serializable, so it can be carried in the message Bundle.
        data.putSerializable("thumb", thumb);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    private List<ExportRequest> exportRequests;
    /**
     * Maps an ExportManager job id to its item for exports still in flight; callbacks whose id is
     * not in this map are ignored.
     */
    private Map<String, ExportItem> exportingMap;
    /**
     * Set only once the request list is empty after the last item is done; it ends the simulated
     * export loop.
     */
    private boolean exportDone;
    /**
     * Last real percentage (0 to 100) reported by ExportManager, read by the simulated progress
     * thread.
     */
    private int videoExportProgress;

    protected void export() {
        logger.d("export");
        exportingMap = new HashMap<String, ExportItem>();
        exportRequests = new ArrayList<ExportRequest>();
        // The ball request is second in both lists, so exportItemDone can end the task early at
        // that point without running the later exports.
        if (localWork.isPhoto()) {
            ExportRequest_photo_little_star little_star_request_photo = new ExportRequest_photo_little_star(localWork);
            exportRequests.add(little_star_request_photo);

            ExportRequest_photo_ball request_photo_ball = new ExportRequest_photo_ball(localWork);
            exportRequests.add(request_photo_ball);

            ExportRequest_photo_origin request_photo_origin = new ExportRequest_photo_origin(localWork);
            exportRequests.add(request_photo_origin);
        } else {
            ExportRequest_video_little_star_img request_video_little_star_img = new ExportRequest_video_little_star_img(localWork);
            exportRequests.add(request_video_little_star_img);

            ExportRequest_video_ball_image request_video_ball_image = new ExportRequest_video_ball_image(localWork);
            exportRequests.add(request_video_ball_image);

            ExportRequest_video_stitch_img request_video_stitch_img = new ExportRequest_video_stitch_img(localWork);
            exportRequests.add(request_video_stitch_img);

            ExportRequest_video_origin request_video_origin = new ExportRequest_video_origin(localWork, shareTarget);
            exportRequests.add(request_video_origin);
        }

        // Success requires this many finished uploads. Requests without a key are taken off this
        // count once exported.
        totalHandleItems = exportRequests.size();
        doExport();
    }

    private void doExport() {
        // An empty list is reached only from exportItemDone of the last item, so this means every
        // export has finished.
        if (exportRequests.isEmpty()) {
            exportDone = true;
            logger.d("全部导出完毕");
            return;
        }

        if (!running) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The head is taken and removed, so each request is handled once, in list order.
                ExportRequest exportRequest = exportRequests.get(0);
                exportRequests.remove(0);
                String path = exportRequest.getOutputPath();
                File outputFile = new File(path);
                String key = getUploadKeyForExportFile(exportRequest);
                ExportItem exportItem = new ExportItem(exportRequest, outputFile, key);

                // An existing output file counts as exported straight away, and the chain goes on
                // to the next request on this same thread.
                if (outputFile.exists()) {
                    logger.d("文件已导出，跳过 ", path);
                    exportItemDone(exportItem);
                } else {
                    outputFile.getParentFile().mkdirs();
                    Request request = exportRequest.getRequest();
                    // The next export starts only when onComplete for this id arrives, which keeps
                    // exports sequential.
                    String exportId = exportManager.enqueue(request);
                    exportingMap.put(exportId, exportItem);
                    logger.d("开始导出 ", path);
                }
            }
        }).start();
    }

    private String getUploadKeyForExportFile(ExportRequest exportRequest) {
        String key = null;
        UploadKeys uploadKeys = uploadItem.uploadKeys;
        if (uploadKeys != null) {
            // Both little-star types share star_image and both ball types share ball_image; the
            // key stays null when uploadKeys or the matching field is null, and then the file is
            // not uploaded.
            if (exportRequest instanceof ExportRequest_photo_little_star) {
                key = uploadKeys.star_image;
            } else if (exportRequest instanceof ExportRequest_photo_ball) {
                key = uploadKeys.ball_image;
            } else if (exportRequest instanceof ExportRequest_photo_origin) {
                key = uploadKeys.origin_image;
            } else if (exportRequest instanceof ExportRequest_video_little_star_img) {
                key = uploadKeys.star_image;
            } else if (exportRequest instanceof ExportRequest_video_ball_image) {
                key = uploadKeys.ball_image;
            } else if (exportRequest instanceof ExportRequest_video_stitch_img) {
                key = uploadKeys.video_preview;
            } else if (exportRequest instanceof ExportRequest_video_origin) {
                key = uploadKeys.origin_video;
            }
        }
        return key;
    }

    private void exportItemDone(ExportItem exportItem) {
        // ball image is passed to the listener as the thumbnail
        if (exportItem.exportRequest instanceof ExportRequest_photo_ball ||
                exportItem.exportRequest instanceof ExportRequest_video_ball_image) {
            onExportThumb(exportItem.file);
            // 秒传
            if (uploadItem.exist) {
                logger.d("秒传了！");
                setSuccess();
                return;
            }
        }

        // upload if upload key not null
        if (exportItem.uploadKey != null) {
            upload(exportItem);
        } else {
            // Nothing will be uploaded for this item, so it is taken off the success count.
            totalHandleItems--;
        }

        // next export
        doExport();
    }

    @Override
    public void onComplete(String exportId) {
        if (exportingMap.containsKey(exportId)) {
            logger.d("导出完成 " + Thread.currentThread().getName(), exportId);
            ExportItem exportItem = exportingMap.get(exportId);
            // Removed before handling, so cancel no longer targets an export that has already
            // finished.
            exportingMap.remove(exportId);
            exportItemDone(exportItem);
        }
    }

    @Override
    public void onCancel(String exportId) {
        if (exportingMap.containsKey(exportId)) {
            // Only logged here; the cancel report to the listener comes from the progress thread.
            logger.d("export onCancel", exportId);
        }
    }

    @Override
    public void onError(String exportId, int errorCode) {
        if (exportingMap.containsKey(exportId)) {
            logger.d("export onError", exportId);
            logger.d("export errorCode", errorCode);
            // Any failed export fails the whole task.
            setFail("导出【" + exportId + "】失败，错误码-->" + errorCode);
        }
    }

    @Override
    public void onProgress(String exportId, int progress) {
        if (exportingMap.containsKey(exportId)) {
            logger.d("export video progress", progress);
            videoExportProgress = progress;
        }
    }

    @Override
    public void onFileSizeChanged(String exportId, String filePath, long sizeBytes) {

    }

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the Looper of the
     * thread that creates the task.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SIG_SUCCESS:
                    listener.onUploadWorkProgress(uploadItem, 100);
                    listener.onUploadWorkSuccess(uploadItem);
                    break;
                case SIG_PROGRESS:
                    listener.onUploadWorkProgress(uploadItem, msg.arg1);
                    break;
                case SIG_CANCEL:
                    listener.onUploadWorkCancel(uploadItem);
                    break;
                case SIG_FAIL:
                    listener.onUploadWorkFailed(uploadItem, msg.getData().getString("error"));
                    break;
                case SIG_THUMB:
                    listener.onExportThumb(uploadItem, (File) msg.getData().getSerializable("thumb"));
                    break;
            }
        }
    };

    private void runFakeExportProgress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int prog = 0;
                Random random = new Random(System.currentTimeMillis());
                // Photos climb by 0 to 3 per 150 ms tick up to 80. Videos climb by 0 or 1 up to
                // 40, plus real export progress scaled onto the remaining 40.
                int epsilon = localWork.isPhoto() ? 4 : 2;
                int target = localWork.isPhoto() ? PROGRESS_EXPORT : PROGRESS_EXPORT / 2;
                while (!exportDone && running) {
                    prog = Math.min(prog + random.nextInt(epsilon), target);
                    int progress = prog;
                    if (localWork.isVideo()) {
                        // Example: prog 40 and videoExportProgress 50 give 0.5 × 40 = 20, so 60 is
                        // shown.
                        int vprog = (int) (1f * videoExportProgress / 100 * (PROGRESS_EXPORT - target));
                        progress += vprog;
                    }
                    setProgress(progress);

                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The upload polling loop runs on this same thread once exports are done.
                if (running) {
                    // 导出完成
                    setProgress(80);
                    runUploadProgress();
                }

                // Also reached after the upload loop returns, so a cancel during upload is
                // reported as well.
                if (!running && !success && !failed) {
                    handler.sendEmptyMessage(SIG_CANCEL);
                }
            }
        }).start();
    }

    /**
     * Shared by all watchers; each onSuccess overwrites it.
     */
    private long endTime;

    private void runUploadProgress() {
        while (running) {
            long size = 0;
            for (long doneSize : uploadedSizeMap.values()) {
                size += doneSize;
            }

            // Success requires every needed upload to finish, counted by onSuccess callbacks.
            if (uploadDoneItems == totalHandleItems) {
                setSuccess();
                break;
            } else {
                // Maps uploaded bytes onto 80 to 100. Example: 5 MB of 20 MB gives 0.25 × 20 + 80
                // = 85.
                int progress = (int) (1f * size / totalSize * (100 - PROGRESS_EXPORT) + PROGRESS_EXPORT);
                setProgress(progress);
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private List<MyUploadWatcher> uploadWatchers;

    protected void upload(ExportItem exportItem) {
        // 导出完成后判断是否被取消
        if (!running) {
            return;
        }
        // The size is added when the upload is submitted, so the denominator grows as later
        // exports are submitted.
        totalSize += exportItem.file.length();
        String key = exportItem.uploadKey;
        File file = exportItem.file;
        logger.d("submit uploadKey", key);
        logger.d("submit file", file.getAbsolutePath());
        // One uploader per file, built from the storage region and keys; each watcher keeps its
        // uploader so the upload can be cancelled.
        OssSimpleUpload ossUploader = new OssSimpleUpload(context, uploadStorage.region, uploadStorage.appKey, uploadStorage.secretKey);
        MyUploadWatcher watcher = new MyUploadWatcher(exportItem, ossUploader);
        ossUploader.setProgressCallback(watcher);
        ossUploader.setSuccessCallback(watcher);
        ossUploader.uploadFile(uploadStorage.bucket, key, file);
        uploadWatchers.add(watcher);
    }

    /**
     * Ties an export request to its output file and upload key. Instances are map keys by
     * identity, since no equals is defined here.
     */
    public class ExportItem {
        public File file;
        public ExportRequest exportRequest;
        public String uploadKey;

        public ExportItem(ExportRequest exportRequest, File file, String uploadKey) {
            this.exportRequest = exportRequest;
            this.file = file;
            this.uploadKey = uploadKey;
        }
    }

    private class MyUploadWatcher implements
            OSSProgressCallback<PutObjectRequest>,
            OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        private ExportItem exportItem;
        private OssSimpleUpload uploader;
        private long startTime = System.currentTimeMillis();

        public MyUploadWatcher(ExportItem exportItem, OssSimpleUpload uploader) {
            this.exportItem = exportItem;
            this.uploader = uploader;
        }

        @Override
        public void onProgress(PutObjectRequest putObjectRequest, long progress, long total) {
            // The callback reports bytes sent so far, so the value is replaced rather than added.
            uploadedSizeMap.put(exportItem, progress);
        }

        @Override
        public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
            logger.d("上传完成", exportItem.uploadKey);
            endTime = System.currentTimeMillis();
            // Seconds from the watcher's creation, which is just before the upload is submitted,
            // to its completion.
            int time = (int) ((endTime - startTime) / 1000);
            EventBus.getDefault().post(new UploadTimeEvent(time));
            // Watchers on different threads may finish at the same time, so the count is increased
            // under the task's lock.
            synchronized (UploadWorkTask.this) {
                uploadDoneItems++;
            }
        }

        @Override
        public void onFailure(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
            // Failures that arrive after the task has stopped, such as those caused by cancel, are
            // not reported.
            if (running) {
                setFail("上传【" + exportItem.uploadKey + "】失败");
            }
        }

        public void cancel() {
            logger.d("取消上传", exportItem.uploadKey);
            uploader.cancel();
        }
    }
}
