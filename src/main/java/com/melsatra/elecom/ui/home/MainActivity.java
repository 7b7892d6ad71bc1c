/*
 * Hosts the app's main tab screen. initUI builds the gallery and settings fragments and shows one
 * of them. switchFragment and displayFragment then swap the visible fragment by hiding the current
 * one and adding or showing the next, keeping currentFragment and the tab states in step. On
 * resume and on camera status events the activity posts refresh events and starts an application
 * check, whose results come back through onAirApplicationCheck. A background ServiceChecker waits
 * about ten seconds and then fetches the service agreement, and back presses need two taps within
 * two seconds to quit.
 */
package com.melsatra.elecom.ui.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.melsatra.elecom.R;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.api.apiresult.upgrade.UpgradeServiceAgreementData;
import com.melsatra.elecom.api.packapi.UpgradeApi;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.check.AirAppUpgradeCheck;
import com.melsatra.elecom.check.AirApplicationCheck;
import com.melsatra.elecom.check.AirFirmwareCheck;
import com.melsatra.elecom.check.BaseApplicationCheck;
import com.melsatra.elecom.event.AirAppCheckStatusChangeEvent;
import com.melsatra.elecom.event.AirCameraStatusChangeEvent;
import com.melsatra.elecom.event.OnScreenOrientationChangeEvent;
import com.melsatra.elecom.event.RefreshRedDotEvent;
import com.melsatra.elecom.event.RefreshSettingsEvent;
import com.melsatra.elecom.event.SwitchGalleryModeEvent;
import com.melsatra.elecom.event.SwitchToGalleryEvent;
import com.melsatra.elecom.event.TestEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.ServiceAgreement;
import com.melsatra.elecom.service.AirNetworkManager;
import com.melsatra.elecom.service.setting.SettingConfig;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.CheckCameraDevice;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.base.TransitionExit;
import com.melsatra.elecom.ui.capture.CaptureActivity;
import com.melsatra.elecom.ui.gallery.GalleryFragment;
import com.melsatra.elecom.ui.setting.SettingFragment;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.ClosableThread;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.elecom.util.UIKit;
import com.melsatra.elecom.widget.MainTabItem;
import com.melsatra.elecom.widget.dialog.CommonConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@CheckCameraDevice
@LayoutId(R.layout.activity_main)
@TransitionExit(android.R.transition.no_transition)
@RuntimePermissions
public class MainActivity extends BaseActivity {

    public static final Logger logger = Logger.getLogger(MainActivity.class);

    /**
     * Static, so the screen-reverse tip is considered at most once per process rather than once
     * per activity instance.
     */
    private static boolean showScreenReverseTipFlag = false;

    /**
     * The fragment now on screen; only displayFragment changes it, and onBackPressed and
     * onActivityResult route by it.
     */
    Fragment currentFragment;
    FragmentManager fragmentManager;
    GalleryFragment galleryFragment;
    SettingFragment settingFragment;

    @Bind(R.id.mainTabhost)
    View mainTabhost;

    @Bind(R.id.bottomSpace)
    View bottomSpace;

    @Bind(R.id.setting_tab)
    MainTabItem settingTab;

    @Bind(R.id.gallery_tab)
    MainTabItem galleryTab;

    @Bind(R.id.home_tab)
    MainTabItem homeTab;

    @Bind(R.id.camera_tab)
    FloatingActionButton cameraTab;

    /**
     * Set by a SwitchToGalleryEvent and consumed by the next full onResume, which then opens the
     * gallery tab.
     */
    private boolean switchToGalleryFlag;
    /**
     * Set in initUI so that the next onResume only clears it and skips the tip, the refresh events
     * and the checks.
     */
    private boolean directEnterCaptureActivity;
    /**
     * Id returned by the network test started in onResume; onTestEvent ignores events carrying any
     * other id.
     */
    int mTestEventId = AppConstants.Constants.EVENT_ID_INVALID;
    private AirApplicationCheck mAirApplicationCheck; // 相机应用检测，包括固件检测和App升级检测

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go only to the fragment on screen; settingFragment can be used directly because
        // it is the same instance displayFragment shows.
        if (currentFragment instanceof SettingFragment) {
            settingFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (currentFragment instanceof GalleryFragment) {
            ((GalleryFragment) currentFragment).onLoginCallback(requestCode, resultCode, data);
        }
    }

    /**
     * Elapsed-realtime of the last back press that showed the exit toast; starting at 0 makes the
     * first press show it whenever more than two seconds have passed since boot.
     */
    private long nLastBackPressedTime = 0;

    @Override
    public void onBackPressed() {
        boolean retConsume = false;

        // The gallery gets the first chance to consume the press, and only an unconsumed press
        // counts toward quitting.
        if (currentFragment == galleryFragment) {
            retConsume = galleryFragment.handleParentOnBackPressed();
        }

        if (!retConsume) {
            long nNowTime = SystemClock.elapsedRealtime();
            long nElapsedTime = nNowTime - nLastBackPressedTime;
            // Example: a press at 10000 ms after a toast at 9000 ms (1000 ms apart) quits; a press
            // at 12000 ms (3000 ms apart) shows the toast again and restarts the window.
            if (nElapsedTime > 2000) {
                toast(getString(R.string.exit_app), 2);

                nLastBackPressedTime = nNowTime;
            } else {
                application.quit();
            }
        }
    }

    private ServiceChecker serviceChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started on each activity creation; the thread runs on its own and ends by requesting the
        // service agreement.
        serviceChecker = new ServiceChecker();
        serviceChecker.start();

        // FIRST_UPDATE reads true when unset, and clearFacebookInfoCache stores it as false, so
        // the cached share setting is cleared only until that flag is written.
        if (AppValue.getAsBoolean(AppConstants.Key.FIRST_UPDATE, true)) {
            clearFacebookInfoCache();
        }
    }

    private void clearFacebookInfoCache() {
        AppValue.set(AppValue.KEY.FB_SHARE_ACCESSIBILITY, null);
        AppValue.setAsBoolean(AppConstants.Key.FIRST_UPDATE, false);
    }

    /**
     * Set by checkService; ServiceChecker polls it once per second and stops waiting as soon as it
     * is true.
     */
    private boolean isCheckServiceAgreement = false;

    private class ServiceChecker extends ClosableThread {

        /**
         * Maximum wait, counted in one-second sleeps, before the agreement request is sent.
         */
        public static final int waitSeconds = 10;

        @Override
        public void run() {
            int times = 0;
            while (running) {
                // times is read before it is incremented, so temp goes 0 through 10: with no early
                // exit the loop sleeps ten times, about ten seconds, and breaks when temp reaches
                // 10.
                int temp = times++;
                if (temp >= waitSeconds || isCheckServiceAgreement) {
                    break;
                }
                try {
                    // An interrupt only cuts the current sleep short; the loop keeps counting.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                logger.i("zxz", "请求服务条款计时：" + times);
            }
            // Reached after the timeout, after isCheckServiceAgreement turns true, or after
            // running goes false; in each case the thread closes itself and sends the request from
            // this background thread.
            serviceChecker.close();
            logger.i("zxz", "请求服务条款");
            checkService();
        }

    }

    private void checkService() {
        // Set before the request so a ServiceChecker that is still polling stops waiting.
        isCheckServiceAgreement = true;
        UpgradeApi.upgradeServiceAgreement().subscribe(new InstaApiSubscriber<UpgradeServiceAgreementData>() {

            @Override
            public void onApiSuccess(UpgradeServiceAgreementData data) {
                logger.i("zxz", "请求服务条款 onApiSuccess data:" + data);
                String serviceStr = AppValue.get(AppValue.KEY.SERVICE_AGREEMENT);
                // With no cached text the server copy is stored; otherwise it replaces the cache
                // only when its refresh_code is higher. Example: cached code 3 with server code 4
                // overwrites, while server code 3 keeps the cached text.
                if (serviceStr != null && !serviceStr.equals("")) {
                    ServiceAgreement service = new ServiceAgreement(serviceStr);
                    if (data.refresh_code > service.refresh_code) {
                        logger.i("zxz", "请求服务条款 onApiSuccess 服务器更新，保存到本地");
                        AppValue.set(AppValue.KEY.SERVICE_AGREEMENT, data.dataStr);
                    }
                } else {
                    logger.i("zxz", "请求服务条款 onApiSuccess 无缓存，保存到本地");
                    AppValue.set(AppValue.KEY.SERVICE_AGREEMENT, data.dataStr);
                }
            }

            @Override
            public void onPlainError(Throwable throwable) {
                // Both error paths keep the base subscriber's handling and only add a log line,
                // leaving the cached agreement as it was.
                super.onPlainError(throwable);
                logger.i("zxz", "请求服务条款 onPlainError:" + throwable.getMessage());
            }

            @Override
            public void onApiError(InstaApiError instaApiError) {
                super.onApiError(instaApiError);
                logger.i("zxz", "请求服务条款 onApiError:" + instaApiError.errorCode);
            }

        });
    }



    @Override
    protected void onResume() {
        super.onResume();

        if (directEnterCaptureActivity) {
            directEnterCaptureActivity = false;
        } else {
            showScreenReverseTipIfNeeded();
            if (switchToGalleryFlag) {
                switchToGalleryFlag = false;
                switchFragment(findViewById(R.id.gallery_tab));
            }

            // These two events let subscribers, including onRefreshRedDot here, update the
            // settings red dot and the settings content each time the screen comes back.
            EventBus.getDefault().post(new RefreshRedDotEvent());
            EventBus.getDefault().post(new RefreshSettingsEvent());

            // 首次进入主页时执行一次相机检测
            if (mAirApplicationCheck == null) {
                mAirApplicationCheck = new AirApplicationCheck();
                mAirApplicationCheck.doApplicationCheck();
            }
            // Each full resume starts a new test and replaces the id, so onTestEvent then ignores
            // replies to older tests.
            mTestEventId = AirNetworkManager.getInstance().test();
        }
    }

    @Override
    protected void initUI() {
        this.fragmentManager = getSupportFragmentManager();

        this.galleryFragment = new GalleryFragment();
        this.settingFragment = new SettingFragment();

        // The gallery is the default first page, and the toSetting extra reads false when it is
        // absent.
        Fragment displayFragment = galleryFragment;
        boolean toSetting = getIntent().getBooleanExtra("toSetting", false);
        if (application.isRestartFlag() || toSetting) {
            // 重启App或指定toSetting时直接进入设置界面
            displayFragment = settingFragment;
        }

        displayFragment(displayFragment);

        // Set whether or not CaptureActivity is started below, so the next onResume is skipped in
        // both cases.
        directEnterCaptureActivity = true;
        // mIsFirstLaunch is cleared right after CaptureActivity is started, so another initUI will
        // not start it again while the flag stays false.
        if (AirApplication.getInstance().mIsFirstLaunch) {
            quickStartActivity(CaptureActivity.class);
            AirApplication.getInstance().mIsFirstLaunch = false;
        }

    }

    @Override
    protected void initData() {

    }

    private void showScreenReverseTipIfNeeded() {
        // The flag is set before the settings test, so the tip is not considered again in this
        // process even when the conditions fail.
        if (!showScreenReverseTipFlag) {
            showScreenReverseTipFlag = true;
            if (!SystemUtils.isSettingAutoRotateON() && AppValue.notEmpty(AppValue.KEY.SETTING_SCREEN_REVERSE)) {
                // 非跟随系统旋转，开启了翻转屏幕开关
                showScreenReverseTip();
            }
        }
    }

    public void showScreenReverseTip() {
        // Confirm opens the system display settings page; cancel only posts RefreshSettingsEvent.
        final CommonConfirmDialog dialog = new CommonConfirmDialog();
        dialog.configureDialog(getString(R.string.tip_screen_reverse),
                "",
                getString(R.string.sure),
                getString(R.string.cancel),
                R.mipmap.all_ic_problem);
        dialog.setCommonConfirmDialogListener(new CommonConfirmDialog.CommonConfirmDialogListener() {
            @Override
            public void onCommonConfirmDialogConfirm() {
                Intent intent = new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void onCommonConfirmDialogCancel() {
                EventBus.getDefault().post(new RefreshSettingsEvent());
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    @Subscribe
    public void onGallerySwitchEditMode(SwitchGalleryModeEvent event) {
        // Gallery edit mode hides the tab bar and the space below it; leaving edit mode brings
        // both back.
        if (event.editMode) {
            mainTabhost.setVisibility(View.GONE);
            bottomSpace.setVisibility(View.GONE);
        } else {
            mainTabhost.setVisibility(View.VISIBLE);
            bottomSpace.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onScreenOrientationChanged(OnScreenOrientationChangeEvent event) {
        orientationController.setOrientation(event.getOrientation());
    }

    @OnClick({R.id.home_tab,
            R.id.gallery_tab,
            R.id.setting_tab,
            R.id.camera_tab})
    public void switchFragment(View view) {
        // home_tab shows the daily feed; it is made on the first click and kept like the others.
        switch (view.getId()) {
            case R.id.home_tab:
                Fragment home = null;
                // Looks through the fragments the manager already holds; if more than one
                // HomeFragment were present, the last one found would be used.
                for (Fragment added : fragmentManager.getFragments()) {
                    if (added instanceof HomeFragment) {
                        home = added;
                    }
                }
                displayFragment(home != null ? home : new HomeFragment());
                break;
            case R.id.camera_tab:
                // The camera tab opens CaptureActivity instead of a fragment, so currentFragment
                // and the tab states stay unchanged.
                quickStartActivity(CaptureActivity.class);
                ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_ENTER);
                break;
            case R.id.gallery_tab:
                displayFragment(galleryFragment);
                ARVAnalytics.count(MainActivity.this, AnalyticsEvent.ALBUM_PAGE_ENTER);
                break;
            case R.id.setting_tab:
                displayFragment(settingFragment);
                ARVAnalytics.count(MainActivity.this, AnalyticsEvent.SETTING_PAGE_ENTER);
                break;
        }
    }

    private void displayFragment(Fragment fragment) {
        // Null or the fragment already shown leaves the fragments alone, but the tab states below
        // are still refreshed.
        if (fragment != null && fragment != currentFragment) {
            FragmentTransaction tx = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                tx.hide(currentFragment);
            }
            // A fragment is added only the first time it is shown and is hidden, not removed, when
            // another replaces it, so each keeps its state and later switches just show it again.
            if (!fragment.isAdded()) {
                tx.add(R.id.fragment, fragment);
                // Only first-time adds go on the back stack; plain show and hide switches do not.
                tx.addToBackStack(null).commit();
            } else {
                tx.show(fragment).commit();
            }
            currentFragment = fragment;
        }

        // Example: displayFragment(settingFragment) enables the settings tab, disables the gallery
        // tab and hides the camera button, while the gallery fragment gives the reverse tab states
        // and shows the button.
        galleryTab.setEnable(fragment == galleryFragment);
        settingTab.setEnable(fragment == settingFragment);

        UIKit.setVisible(cameraTab, !(fragment == settingFragment));
    }

    @Subscribe
    public void onRefreshRedDot(RefreshRedDotEvent event) {
        // The red dot follows SettingConfig's update flag each time a RefreshRedDotEvent arrives,
        // including the ones this activity posts.
        settingTab.setRedDotVisible(SettingConfig.getInstance().hasUpdate());
    }

    /*
     ************************************ NEEDS PERMISSIONS ************************************
     */

    // pre-request permissions for Android 6.0

    public void requestGps() {
        // The dispatcher calls _requestGps at once when both location permissions are held and
        // otherwise asks for them; after that request, _requestGps runs only through the
        // dispatcher's onRequestPermissionsResult.
        MainActivityPermissionsDispatcher._requestGpsWithCheck(this);
    }

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void _requestGps() {

    }

    @Subscribe
    public void switchToGallery(SwitchToGalleryEvent event) {
        switchToGalleryFlag = true;
    }

    @Subscribe
    public void onTestEvent(TestEvent event) {
        // An error code of 0 means success and logs the event's id and string; any other code logs
        // only a generic error.
        if (mTestEventId == event.getEventId()) {
            if (event.getErrorCode() == 0) {
                Log.e("onTestEvent", "event id " + event.getEventId());
                Log.e("onTestEvent", "event string " + event.getTestString());
            } else {
                Log.e("onTestEvent", "test event error");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onAirCameraStatusChange(AirCameraStatusChangeEvent event) {
        super.onAirCameraStatusChange(event);
        // Other event ids are ignored. READY and ABSENT both refresh the red dot and settings, and
        // READY also starts a fresh application check that replaces the one in
        // mAirApplicationCheck.
        if (event.getEventId() == AppConstants.Constants.EVENT_ID_CAMERA_STATUS_CHANGE) {
            switch (AirCamera.getInstance().getCameraStatus()) {
                case READY:
                    EventBus.getDefault().post(new RefreshRedDotEvent());
                    EventBus.getDefault().post(new RefreshSettingsEvent());
                    mAirApplicationCheck = new AirApplicationCheck();
                    mAirApplicationCheck.doApplicationCheck();
                    break;
                case ABSENT:
                    EventBus.getDefault().post(new RefreshRedDotEvent());
                    EventBus.getDefault().post(new RefreshSettingsEvent());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 检测App升级
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirApplicationCheck(AirAppCheckStatusChangeEvent event) {
        // Acts only when an application check exists and its error code is 0. A firmware check
        // then offers the firmware update dialog and refreshes the red dot and settings when a
        // later firmware is known, and an app upgrade check calls tryUpgrade.
        if (event.getEventId() == AppConstants.Constants.EVENT_ID_APPLICATION_CHECK_STATUS_CHANGE) {
            BaseApplicationCheck check = event.getmApplicationCheck();
            if (mAirApplicationCheck != null) {
                // app checker success
                if (mAirApplicationCheck.mApplicationCheckErrorCode == 0) {
                    if (check instanceof AirFirmwareCheck) {
                        Logger.getLogger("appCheck").d("Main---------onAirApplicationCheck--AirFirmwareCheck");

                        showFirmwareUpdateDialogIfNeeded(1);


                        if (application.hasLaterFirmwareVersion()) {
                            // 获取到了最新的远程固件信息，小红点更新
                            EventBus.getDefault().post(new RefreshRedDotEvent());
                            EventBus.getDefault().post(new RefreshSettingsEvent());
                        }
                    }

                    if (check instanceof AirAppUpgradeCheck) {
                        Logger.getLogger("appCheck").d("Main---------onAirApplicationCheck--AirAppUpgradeCheck");
                        tryUpgrade();
                    }
                }
            }
        }
    }

}
