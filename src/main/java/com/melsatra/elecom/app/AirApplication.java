/*
 * Application subclass that holds process-wide state and a static reference to itself, set first
 * in onCreate, so getInstance returns null before then. Only in the main process does onCreate
 * register itself and a new ActivityStack in Singleton and run AppInitializer. In every process it
 * then starts the network manager, the file downloader, the crash handler, the native log file and
 * Fresco. Other code shares the upgrade results, the flags and the camera IP through public
 * fields. quit tears down the camera, finishes every tracked activity and exits the process.
 */
package com.melsatra.elecom.app;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import com.melsatra.elecom.analytics.statistics.ARVStatisticsUtil;
import com.melsatra.elecom.api.airresult.FwUpgradeResultData;
import com.melsatra.elecom.api.airresult.UpgradeResultData;
import com.melsatra.elecom.app.after_launch_task.AppAfterLaunchTasks;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.crashlog.CrashHandler;
import com.melsatra.elecom.download.DownloadManager;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.service.AirNetworkManager;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.Applicationkit;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.insta360.imagecache.cache.ImageFetcher;
import com.melsatra.nativeutils.Log;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class AirApplication extends MultiDexApplication {

    public static final Logger sLogger = Logger.getLogger(AirApplication.class);

    public static boolean hideFacebookLive = false;

    private static AirApplication instance = null;

    private LaunchMode launchMode;
    private boolean restartFlag;
    private boolean isShareSuccess;

    //固件更新结果
    public FwUpgradeResultData mFwUpgradeResultData;
    //APP更新结果
    public UpgradeResultData mUpgradeResultData;

    //固件是否需要手机提醒升级，默认为false
    public boolean isFirmwareUpgradeNeedNotify = false;

    //APP是否主动检查升级: true until one check has succeeded (AirAppUpgradeCheck clears it)
    public boolean isAppUpgradeNeedCheck = true;

    //APP是否需要升级，默认为false
    public boolean isNeedAppUpgrade = false;

    //相机网络IP
    public String mIP = "";

    private DownloadManager mDownloadManager = DownloadManager.getInstance();

    private int userShareNoticeId = 100;

    public boolean mIsFirstLaunch = true;

    private AtomicInteger mEventId = new AtomicInteger(0);

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before any initialization, so code that AppInitializer runs, such as the
        // RetrofitFactory clients, can already call getInstance.
        instance = this;

        // Other processes skip this block, so they hold no ActivityStack in Singleton and never
        // run AppInitializer.
        if (Applicationkit.isMainProcess(this)) {
            Singleton.init();
            Singleton.put(this);
            // The stack registered here is the one quit later fetches through Singleton.
            ActivityStack activityStack = new ActivityStack();
            Singleton.put(activityStack);
            AppInitializer initializer = new AppInitializer(this);
            initializer.doInit();
        }
        AirNetworkManager.getInstance().start();
        FileDownloader.init(this);
        // CrashHandler becomes the default handler for uncaught exceptions on every thread in this
        // process.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        try {

            // The path is built by plain string concatenation onto the storage root, so it is
            // right only if the constant starts and ends with a path separator.
            String logPath = Environment.getExternalStorageDirectory()
                    + AppConstants.Constants.DIR_MAIN_CRASHLOG_INSTALOG + "insta.log";

            Log.configure(true, true, logPath, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Fresco.initialize(getApplicationContext());
    }

    public static AirApplication getInstance() {
        return instance;
    }

    /**
     * Returns 1 on the first call and one more on each call, atomically across threads; past
     * Integer.MAX_VALUE it wraps to negative.
     */
    public int getEventId() {
        return mEventId.incrementAndGet();
    }

    /**
     * True only when an upgrade result is stored and SystemUtils.isFirmwareLaterThan returns false
     * for its version; with no result stored, it is false.
     */
    public boolean hasLaterFirmwareVersion() {
        return mFwUpgradeResultData != null
                && !SystemUtils.isFirmwareLaterThan(mFwUpgradeResultData.version);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ImageFetcher.getInstance().destroy();
        ARVStatisticsUtil.destroy();
    }

    public void runAppAfterLaunchTasks() {
        AppAfterLaunchTasks.getInstance().run();
    }

    public DownloadManager getDownloadManager() {
        return mDownloadManager;
    }

    public int getUserShareNoticeId() {
        return userShareNoticeId;
    }

    public void setUserShareNoticeId(int userShareNoticeId) {
        this.userShareNoticeId = userShareNoticeId;
    }

    /**
     * System.exit(0) follows the finish() calls at once and ends the process, so those activities
     * may not reach their later lifecycle callbacks.
     */
    public void quit() {
        AirCamera.getInstance().destroy();
        ActivityStack activityStack = Singleton.get(ActivityStack.class);
        activityStack.killAll();
        System.exit(0);
    }


    /**
     * Changes the shared Configuration in place and applies it with updateConfiguration; the
     * interceptor in RetrofitFactory reads this locale for the X-Country header.
     */
    public void resetLanguage(Locale language) {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = language;
        resources.updateConfiguration(config, dm);
    }

    public LaunchMode getLaunchMode() {
        return launchMode;
    }

    public void setLaunchMode(LaunchMode launchMode) {
        this.launchMode = launchMode;
    }

    public boolean isRestartFlag() {
        return restartFlag;
    }

    public void setRestartFlag(boolean restartFlag) {
        this.restartFlag = restartFlag;
    }

    public boolean getIsShareSuccess() {
        return isShareSuccess;
    }

    public void setShareSuccess(boolean shareSuccess) {
        isShareSuccess = shareSuccess;
    }
}
