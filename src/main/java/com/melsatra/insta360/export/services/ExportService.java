/*
 * Keeps all export state in static collections shared by enqueue, cancel and the dispatch methods,
 * so only the notification needs the service instance. enqueue wraps a request in a TemplateTask
 * or an ExportTask, records the task and the request by id, and hands the task to one of two
 * single-thread executors. Each report from a task becomes an Event posted to the main thread, and
 * sCancelled and sEnded decide which single end callback goes out. After each run and each end, a
 * check on the main thread stops the service once no unended foreground request is left.
 */
package com.melsatra.insta360.export.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.melsatra.insta360.exporter.R;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the exports. Requests are queued and run one at a time, thumbnails (batch requests) on a queue
 * of their own so a long video does not hold them up. Callbacks are posted to the main thread, to
 * the managers that enqueued the request. While a foreground request is waiting or running, the
 * service is started and shows the export notification.
 */
public class ExportService extends Service {
    private static final int NOTIFICATION_ID = 0x3e7;
    private static final String CHANNEL_ID = "export";

    /**
     * An entry lives from enqueue until the executor wrapper's finally removes it, so the map
     * holds queued and running tasks. cancel acts only on ids found here.
     */
    private static final Map<String, Task> sTasks = new ConcurrentHashMap<>();
    /**
     * An entry is removed by whichever comes second: the task returning, handled by the wrapper in
     * enqueue, or its end being reported, handled by ended().
     */
    private static final Map<String, BaseRequest> sRequests = new ConcurrentHashMap<>();
    /**
     * cancel adds to this set and this class never empties it, so any later complete or error for
     * that id is turned into a cancel.
     */
    private static final Set<String> sCancelled = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Ids whose end has gone out; Set.add returning false is what drops a second end. Like
     * sCancelled, this set only grows.
     */
    private static final Set<String> sEnded = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final List<ExportManager> sManagers = new CopyOnWriteArrayList<>();
    /**
     * Exports run one after another on one thread and batch requests on a second thread, so one of
     * each can run at the same time.
     */
    private static final ExecutorService sExportQueue = Executors.newSingleThreadExecutor();
    private static final ExecutorService sBatchQueue = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static ExportService sRunning;

    static void addManager(ExportManager manager) {
        if (!sManagers.contains(manager)) {
            sManagers.add(manager);
        }
    }

    static void removeManager(ExportManager manager) {
        sManagers.remove(manager);
    }

    /**
     * Any request that is not a TemplateRequest is cast to Request, so a plain BaseRequest throws
     * ClassCastException here, before anything is stored.
     */
    static void enqueue(Context context, BaseRequest request) {
        final String id = request.getId();
        Task task;
        if (request instanceof TemplateRequest) {
            task = new TemplateTask(context, sTasks, (TemplateRequest) request);
        } else {
            task = new ExportTask(context, sTasks, (Request) request);
        }
        // Both maps are filled before the task is queued, so cancel, and the dispatch calls made
        // by the running task, find the entries.
        sRequests.put(id, request);
        sTasks.put(id, task);
        boolean batch = request instanceof Request && ((Request) request).isBatchProcesses();
        if (request.isForegroundTask()) {
            context.startService(new Intent(context, ExportService.class));
        }
        final Task queued = task;
        (batch ? sBatchQueue : sExportQueue).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    queued.run();
                } finally {
                    sTasks.remove(id);
                    // If the end was reported while the task was still listed, ended() kept the
                    // request; it is forgotten here instead.
                    if (sEnded.contains(id)) {
                        sRequests.remove(id);
                    }
                    stopIfIdleLater();
                }
            }
        });
    }

    /**
     * Cancelling an id that is not queued or running does nothing. Once an export is cancelled, its
     * only end callback is onCancel, even if the work stops with an error or finishes meanwhile.
     */
    static void cancel(String id) {
        // A null id is ignored, since ConcurrentHashMap.get throws on a null key.
        Task task = id == null ? null : sTasks.get(id);
        if (task != null) {
            // The id is marked before task.cancel(), so any end the task reports while stopping is
            // already turned into onCancel.
            sCancelled.add(id);
            task.cancel();
        }
    }

    static void dispatchProgress(final String id, final int progress) {
        post(new Event() {
            void deliver(ExportManager manager) {
                manager.deliverProgress(id, progress);
            }
        });
    }

    static void dispatchFileSizeChanged(final String id, final String path, final long size) {
        post(new Event() {
            void deliver(ExportManager manager) {
                manager.deliverFileSizeChanged(id, path, size);
            }
        });
    }

    static void dispatchComplete(final String id) {
        // For example, a task that completes just after cancel(id) still ends with onCancel, and
        // its output file is deleted.
        if (sCancelled.contains(id)) {
            dispatchCancel(id);
            return;
        }
        if (!sEnded.add(id)) {
            return;
        }
        ended(id);
        post(new Event() {
            void deliver(ExportManager manager) {
                manager.deliverComplete(id);
            }
        });
    }

    static void dispatchError(final String id, final int errorCode) {
        if (sCancelled.contains(id)) {
            dispatchCancel(id);
            return;
        }
        if (!sEnded.add(id)) {
            return;
        }
        ended(id);
        post(new Event() {
            void deliver(ExportManager manager) {
                manager.deliverError(id, errorCode);
            }
        });
    }

    /**
     * A cancelled export leaves no partial output behind. Only the first end (complete, error or
     * cancel) of an export is passed on.
     */
    static void dispatchCancel(final String id) {
        if (!sEnded.add(id)) {
            return;
        }
        // ended() returns the request before it may forget it, so the output path is still known
        // here.
        BaseRequest request = ended(id);
        if (request != null && !TextUtils.isEmpty(request.getOutput())) {
            File output = new File(request.getOutput());
            if (output.exists()) {
                output.delete();
            }
        }
        post(new Event() {
            void deliver(ExportManager manager) {
                manager.deliverCancel(id);
            }
        });
    }

    /**
     * Forgets the request once its end is known (while its task still runs it stays, for a later
     * cancel to find its output).
     */
    private static BaseRequest ended(String id) {
        BaseRequest request = sRequests.get(id);
        if (!sTasks.containsKey(id)) {
            sRequests.remove(id);
        }
        stopIfIdleLater();
        return request;
    }

    private static void stopIfIdleLater() {
        // Posting makes the check run on the main thread, the same thread as onStartCommand and
        // onDestroy, after any events already posted.
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                stopIfIdle();
            }
        });
    }

    private abstract static class Event implements Runnable {
        abstract void deliver(ExportManager manager);

        @Override
        public void run() {
            // Managers are read when the event runs, not when it was posted, so a manager
            // registered in between hears it and one removed in between does not. Each manager
            // then passes on only the ids it enqueued.
            for (ExportManager manager : sManagers) {
                deliver(manager);
            }
        }
    }

    private static void post(Event event) {
        sMainHandler.post(event);
    }

    /**
     * Returns any foreground request that has not ended yet; the map keeps no order, so with
     * several such requests the notification text may come from any of them.
     */
    private static BaseRequest foregroundRequest() {
        for (BaseRequest request : sRequests.values()) {
            if (request.isForegroundTask() && !sEnded.contains(request.getId())) {
                return request;
            }
        }
        return null;
    }

    private static void stopIfIdle() {
        if (sRunning != null && foregroundRequest() == null) {
            sRunning.stopForeground(true);
            sRunning.stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start that arrives after its request has ended finds nothing and stops at once,
        // without going to the foreground.
        BaseRequest request = foregroundRequest();
        if (request == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String title = request.getNotificationTitle() != null ? request.getNotificationTitle() : getString(R.string.libs_export_title);
        String content = request.getNotificationContent() != null ? request.getNotificationContent() : getString(R.string.libs_export_content);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.libs_export_title), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setContentTitle(title).setContentText(content).setSmallIcon(android.R.drawable.stat_sys_upload).setOngoing(true);
        startForeground(NOTIFICATION_ID, builder.build());
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        sRunning = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
