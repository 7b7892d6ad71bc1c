/*
 * Base class for the app's screens. The constructor fetches the shared application and activity
 * stack from Singleton. onCreate then runs a fixed sequence: language sync, orientation
 * controller, push onto the stack, EventBus registration, window transitions, intent handling,
 * layout injection and binding, and finally the subclass hooks initUI and initData. onDestroy
 * undoes most of these steps. Around that lifecycle it offers toast, loading-dialog, fullscreen
 * and wake-lock helpers, and decides when to show firmware or app upgrade dialogs from flags held
 * on the application object. It also runs Weibo SSO login, whose handler needs onActivityResult,
 * and shows toasts or camera check dialogs in answer to camera events posted on the bus.
 */
package com.melsatra.elecom.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.melsatra.elecom.R;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.api.airresult.UpgradeResultData;
import com.melsatra.elecom.app.ActivityStack;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.app.Singleton;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.camera.AirCameraCheck;
import com.melsatra.elecom.camera.AirCameraCheckActivation;
import com.melsatra.elecom.camera.AirCameraCheckOffset;
import com.melsatra.elecom.camera.AirCameraCheckSerial;
import com.melsatra.elecom.camera.CameraDetector;
import com.melsatra.elecom.event.AirCameraCheckStatusChangeEvent;
import com.melsatra.elecom.event.AirCameraStatusChangeEvent;
import com.melsatra.elecom.event.OnShareLinkSuccessEvent;
import com.melsatra.elecom.event.RefreshSettingsEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.Location;
import com.melsatra.elecom.service.AirLanguageManager;
import com.melsatra.elecom.service.meta.LocationManager;
import com.melsatra.elecom.service.share.platform.AirWbAuthListener;
import com.melsatra.elecom.ui.display.PlayerActivity;
import com.melsatra.elecom.ui.gallery.ListDirsActivity;
import com.melsatra.elecom.ui.home.MainActivity;
import com.melsatra.elecom.ui.setting.SettingSelectionActivity;
import com.melsatra.elecom.ui.view.dialog.AirCameraCheckActivationDialog;
import com.melsatra.elecom.ui.view.dialog.AirCameraCheckOffsetDialog;
import com.melsatra.elecom.ui.view.dialog.AirCameraCheckSerialDialog;
import com.melsatra.elecom.ui.view.dialog.AirConfirmDialog;
import com.melsatra.elecom.ui.view.popupwindow.AirToast;
import com.melsatra.elecom.util.AnnotationKit;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.EventBusKit;
import com.melsatra.elecom.util.StrKit;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.elecom.widget.dialog.EnUpgradeDialog;
import com.melsatra.elecom.widget.dialog.FwUpgradeDialog;
import com.melsatra.elecom.widget.dialog.UpgradeDialog;
import com.melsatra.elecom.widget.toast.InstaToast;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses must implement initUI and initData; both run at the end of onCreate, after the layout
 * has been injected and bound, so bound views are usable there.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Keyed to BaseActivity, so messages logged through it from any subclass carry this class
     * rather than the subclass.
     */
    public static final Logger logger = Logger.getLogger(BaseActivity.class);

    /**
     * Set to this in the constructor so anonymous inner classes and subclasses can reach the
     * activity without a qualified this.
     */
    protected BaseActivity self;
    /**
     * Assigned in the constructor rather than in onCreate, so these are already set for subclass
     * field initializers and for every lifecycle method.
     */
    protected AirApplication application;
    protected ActivityStack activityStack;

    /**
     * Chooses where the USB-connected toast appears in onAirCameraStatusChange; a subclass without
     * a header bar sets this to false so the toast is shown at the top instead.
     */
    protected boolean mHasHeaderBar = true;
    /**
     * Created in onCreate, driven by onStart and onStop, and set to null in onDestroy.
     */
    protected OrientationController orientationController;

    // Toast
    private AirToast mAirToast;
    // 进度条
    private Dialog mLoadingDialog;

    /**
     * One tag is shared by all three camera check dialogs shown in OnAirCameraCheckStatusChange.
     */
    private static final String DIALOG_CAMERA_CHECK_TAG = "dialog_camera_check_tag";

    private static final String DIALOG_LOGIN_TAG = "dialog_login_tag";

    /**
     * Each camera check dialog is kept so a repeated event can tell whether one of the same kind
     * is still visible before creating another.
     */
    private AirCameraCheckActivationDialog mAirCameraCheckActivationDialog;
    private AirCameraCheckOffsetDialog mAirCameraCheckOffsetDialog;
    private AirCameraCheckSerialDialog mAirCameraCheckSerialDialog;

    protected BaseActivity() {
        self = this;
        application = (AirApplication) Singleton.get(AirApplication.class);
        activityStack = (ActivityStack) Singleton.get(ActivityStack.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in a fixed order; each one relies on the steps before it.
        super.onCreate(savedInstanceState);
        // Language is synced before anything in this method loads a layout or a string.
        syncLanguage();
        orientationController = new OrientationController(this);
        // The stack's top entry is what onAirCameraStatusChange compares against to decide whether
        // this screen is in front.
        activityStack.push(this);
        EventBusKit.register(this);
        // Window features must be requested before content is set, so the transitions are
        // configured before setupLayout injects the layout.
        initActivityFeature();
        // Runs with the launching intent before the UI is built, so subclasses can read extras
        // that initUI or initData need.
        handleIntent(getIntent());
        setupLayout();
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Teardown roughly reverses onCreate: toasts and bindings go first, then the bus
        // registration and the stack entry.
        InstaToast.teardown(this);
        teardownLayout();
        EventBusKit.unregister(this);
        activityStack.pop(this);
        orientationController = null;
        // Dismissed here so the toast does not stay on screen after the activity is gone.
        if (mAirToast != null) mAirToast.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Synced again on resume to pick up a language change made while another screen was in
        // front.
        syncLanguage();
        ARVAnalytics.onFragmentActivityResume(this);
        logger.i("zxz", "cur: -->" + getClass().getName() + "--IsShareSuccess:" + application.getIsShareSuccess());
        // The share-success flag is set on the application by onShareLinkSuccessListener and is
        // handled only by these three screens. The check compares exact class names, so subclasses
        // of them do not match. The flag is cleared before the toast is shown, so the message
        // appears once.
        if (application.getIsShareSuccess() && (getClass().getName().equals(MainActivity.class.getName()) || getClass().getName
                ().equals(PlayerActivity.class.getName()) || getClass().getName().equals(ListDirsActivity.class.getName()))) {
            application.setShareSuccess(false);
            if (getClass().getName().equals(PlayerActivity.class.getName())) {
                // The player screen shows the message at the top, for duration 3; the other two
                // use the default toast.
                toastTop(getString(R.string.share_sucess_management), 3);
            } else {
                toast(getString(R.string.share_sucess_management));
            }
        }
    }

    /**
     * Delivered on the main thread; it only records the success, and the message is shown on the
     * next onResume of one of the three screens above.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareLinkSuccessListener(OnShareLinkSuccessEvent event) {
        application.setShareSuccess(true);
    }

    @Override
    protected void onPause() {
        // Analytics is told about the pause before the framework's own handling.
        ARVAnalytics.onFragmentActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        orientationController.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The device check runs every time the window regains focus, not only on first display.
        if (hasFocus) checkCameraDevice();
    }

    @Override
    protected void onStop() {
        orientationController.onStop();
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        syncLanguage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to the SSO handler while a Weibo login is pending; the login
        // callbacks set the handler back to null when they finish.
        if (mWbSsoHandler != null) {
            mWbSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    protected abstract void initData();

    protected abstract void initUI();

    /**
     * The layout must be injected before ButterKnife binds, so that the views it looks up exist.
     */
    protected void setupLayout() {
        LayoutInjector.injectActivity(this);
        ButterKnife.bind(this);
    }

    protected void teardownLayout() {
        ButterKnife.unbind(this);
    }

    protected void initActivityFeature() {
        // Window transitions need API 21. On older devices the TransitionEnter and TransitionExit
        // annotations on the concrete class are ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return; //API 21
        TransitionEnter transitionEnter = getClass().getAnnotation(TransitionEnter.class);
        if (null != transitionEnter) {
            setEnterAnimation(transitionEnter.value());
        }
        TransitionExit transitionExit = getClass().getAnnotation(TransitionExit.class);
        if (null != transitionExit) {
            setExitAnimation(transitionExit.value());
        }
    }

    /**
     * Default is a no-op; onCreate calls it once with the launching intent.
     */
    protected void handleIntent(Intent intent) {

    }

    private void checkCameraDevice() {
        // Only activities annotated with CheckCameraDevice initialise the camera, and only when
        // the detector reports an available device.
        if (AnnotationKit.hasAnnotation(this, CheckCameraDevice.class) == false) return;
        CameraDetector cameraDetector = new CameraDetector(this);
        if (cameraDetector.hasAvailableDevice()) {
            AirCamera.getInstance().init();
        }
    }

    public void quickStartActivity(Class<? extends Activity> activityClz) {
        Intent intent = new Intent(this, activityClz);
        quickStartActivity(intent);
    }

    /**
     * The extra is stored under the key "form" for the started activity to read.
     */
    public void quickStartActivity(Class<? extends Activity> activityClz, int form) {
        Intent intent = new Intent(this, activityClz);
        intent.putExtra("form", form);
        quickStartActivity(intent);
    }

    public void quickStartActivity(Intent intent) {
        startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Bundle getActivityTansitionBundle() {
        return ActivityOptions.makeSceneTransitionAnimation(this).toBundle();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setEnterAnimation(int transitionId) {
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        Transition transition = TransitionInflater.from(this).inflateTransition(transitionId);
        getWindow().setEnterTransition(transition);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setExitAnimation(int transitionId) {
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        Transition transition = TransitionInflater.from(this).inflateTransition(transitionId);
        getWindow().setExitTransition(transition);
    }

    /**
     * The current screen is finished right after the start, so it is removed from the back stack.
     */
    public void quickStartActivityThenFinish(Class<? extends Activity> activityClz) {
        quickStartActivity(activityClz);
        finish();
    }

    public void quickStartActivityThenFinish(Intent intent) {
        quickStartActivity(intent);
        finish();
    }

    /**
     * Every toast overload ends in InstaToast.makeText. Omitted arguments default to a null error
     * code and a duration of 3.
     */
    public void toast(String msg) {
        toast(null, msg);
    }

    public void toast(Integer errorCode, String msg) {
        toast(errorCode, msg, 3);
    }

    public void toast(String msg, int duration) {
        toast(null, msg, duration);
    }

    public void toast(Integer errorCode, String msg, int duration) {
        InstaToast.makeText(this, errorCode, msg, duration).show();
    }

    /**
     * Same as toast, but shown in the centre of the screen.
     */
    public void toastCentered(String msg) {
        toastCentered(msg, 3);
    }

    public void toastCentered(String msg, int duration) {
        InstaToast.makeText(this, msg, duration).showCentered();
    }

    /**
     * Same as toast, but placed above the bottom edge.
     */
    public void toastAboveBottom(String msg) {
        toastAboveBottom(msg, 3);
    }

    public void toastAboveBottom(String msg, int duration) {
        InstaToast.makeText(this, msg, duration).showAboveBottom();
    }

    /**
     * The toastTop overloads show at the top, defaulting to a duration of 3 and, where it is
     * omitted, no error code.
     */
    public void toastTop(String msg) {
        InstaToast.makeText(this, msg, 3).showOnTop();
    }

    public void toastTop(Integer errorCode, String msg, int duration) {
        InstaToast.makeText(this, errorCode, msg, duration).showOnTop();
    }

    public void toastTop(Integer errorCode, String msg) {
        InstaToast.makeText(this, errorCode, msg, 3).showOnTop();
    }

    public void toastTop(String msg, int duration) {
        InstaToast.makeText(this, msg, duration).showOnTop();
    }

    /**
     * Both texts are resource IDs resolved through StrKit. Tapping the operation opens
     * SettingSelectionActivity with selectionId 0.
     */
    public void toastWithOperation(int messageStringId, int operationStringId) {
        InstaToast.makeText(this, null, StrKit.getString(messageStringId), 3).withOperation(StrKit.getString(operationStringId), new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BaseActivity.this, SettingSelectionActivity.class);
                intent.putExtra("selectionId", 0);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * Uses the same teardown that onDestroy calls, so it removes any InstaToast shown for this
     * activity.
     */
    public void cancelToast() {
        InstaToast.teardown(this);
    }

    /**
     * Protected so a subclass can change or skip the sync; it is called from onCreate, onResume
     * and onConfigurationChanged.
     */
    protected void syncLanguage() {
        AirLanguageManager.getInstance().syncLanguage();
    }

    /**
     * 有固件待升级，在主界面时，提示用户升级固件
     */
    public boolean showFirmwareUpdateDialogIfNeeded(int fromType) {
        // Returns true only when this is MainActivity, a later firmware exists, the notify flag is
        // set, result data is present and marked forced; only then is the dialog shown. The dialog
        // clears the notify flag, so a second call on the same data falls through to false. For
        // example: forced=true gives a dialog and true; the next call gives false.
        boolean result = true;
        if (this instanceof MainActivity) {
                  if (application.hasLaterFirmwareVersion() && application.isFirmwareUpgradeNeedNotify) {
                      // 强制 升级
                      if (application.mFwUpgradeResultData != null) {
                          if (application.mFwUpgradeResultData.forced) {
                              showFirmwareUpdateDialog(fromType);
                          } else {
                              result = false;
                          }
                      } else {
                          result = false;
                      }
                  } else {
                      result = false;
                  }
        } else {
            result = false;
        }
        return result;
    }

    protected AirConfirmDialog showInstaLoginDialog(AirConfirmDialog.AirConfirmDialogButtonClickListener airConfirmDialogButtonClickListener) {
        // The analytics count is recorded each time the dialog is shown.
        ARVAnalytics.count(this, AnalyticsEvent.SHARE_CLICK_SHARE_PLATFORM_WITHOUT_LOGIN);
        AirConfirmDialog loginDialog = new AirConfirmDialog();
        loginDialog
                .setCloseVisible(true)
                .setIcon(R.mipmap.all_ic_problem)
                .setTitle(R.string.not_login)
                .setDescription(R.string.not_login_desc)
                .setCheckBoxVisible(true)
                .setCheckBoxChecked(AppValue.getAsBoolean(AppValue.KEY.HIDE_LOGIN_DIALOG, true))
                .setButtonConfirm(R.string.login_firt)
                .setButtonCancel(R.string.share_first)
                .setAirConfirmDialogButtonClickListener(airConfirmDialogButtonClickListener)
                .show(getSupportFragmentManager(), DIALOG_LOGIN_TAG);
        // The dialog is returned so the caller can keep a handle on it after it is shown under
        // DIALOG_LOGIN_TAG.
        return loginDialog;
    }


    /**
     * 显示固件升级的主dialogfragment
     */
    public void showFirmwareUpdateDialog(int fromType) {
        FwUpgradeDialog firmwareUpdateDialogFragment = new FwUpgradeDialog();
        Bundle bundle = new Bundle();
        // fromType reaches the dialog through its arguments under FIRMWARE_UPDATE_DIALOG_FROM.
        bundle.putInt(AppConstants.Key.FIRMWARE_UPDATE_DIALOG_FROM, fromType);
        firmwareUpdateDialogFragment.setArguments(bundle);
        firmwareUpdateDialogFragment.show(getSupportFragmentManager());
        // Clearing the flag stops showFirmwareUpdateDialogIfNeeded from showing the prompt again
        // until the flag is set once more.
        application.isFirmwareUpgradeNeedNotify = false;
        ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.CAMERA_PAGE_CLICK_ANTISHAKE_SUPPORT_TO_FW_UPGRADE);
    }

    /**
     * 显示进度条
     */
    protected void showLoadingDialog() {
        // The dialog is built once and then reused. It is sized to the full screen size reported
        // by SystemUtils and does not cancel on outside touches.
        if (null == mLoadingDialog) {
            mLoadingDialog = new Dialog(this, R.style.progress_loading);
            LinearLayout view = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.progress_dialog_loading, null);
            view.setGravity(Gravity.CENTER);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setContentView(view);
            WindowManager.LayoutParams lp = mLoadingDialog.getWindow().getAttributes();
            int[] size = SystemUtils.getScreenSize();
            lp.width = size[0];
            lp.height = size[1];
            mLoadingDialog.getWindow().setAttributes(lp);
        }
        // The isShowing check keeps repeated calls from showing the same dialog twice.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 隐藏进度条
     */
    protected void dismissLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    /*APP升级*/
    public void tryUpgrade() {
        // Runs only on MainActivity, and only while the application still asks for an upgrade
        // check.
        if (this instanceof MainActivity && AirApplication.getInstance().isAppUpgradeNeedCheck) {
            showDialog();
        }
    }

    private void showDialog() {
        // A forced upgrade takes priority over an important one, and a non-forced, non-important
        // upgrade shows nothing. When no upgrade data exists the check flag stays set, so a later
        // call can try again.
        UpgradeResultData upgradeData = application.mUpgradeResultData;
        if (upgradeData != null) {
            if (application.isNeedAppUpgrade) {
                if (upgradeData.forced) {//强制升级
                    force(upgradeData);
                } else {//非强制升级
                    if (upgradeData.important_tag) {//重要更新
                        important(upgradeData);
                    }
                }
            }
            // Cleared whenever data exists, whether or not a dialog was shown, so the check runs
            // once per flag.
            application.isAppUpgradeNeedCheck = false;
        }
    }

    public void important(UpgradeResultData upgradeData) {
        // The stored server version name is compared with the new one. When they differ, the
        // prompt flag is reset so the new version is prompted even if an older one was dismissed.
        // For example: stored "2.0", server "2.1" resets the flag, shows the dialog and stores
        // "2.1".
        String versionName = AppValue.get(AppValue.KEY.APP_SERVER_VERSION_NAME);
        if (!upgradeData.versionName.equals(versionName)) {//服务器的版本改变时将Prompt标志变为false;
            AppValue.setAsBoolean(AppValue.KEY.APP_UPDATE_PROMPT, false);
        }
        // When APP_UPDATE_PROMPT is stored as true for this version, no dialog is shown and the
        // stored version name is left as is.
        if (!AppValue.getAsBoolean(AppValue.KEY.APP_UPDATE_PROMPT)) {//版本更新提示
            if ("Official".equals("GooglePlay")) {//国外
                EnUpgradeDialog dialog = new EnUpgradeDialog();
                dialog.setUpgradeResultData(upgradeData, true);
                dialog.show(getSupportFragmentManager());
            } else {//国内
                cnUpgrade(upgradeData, true);
            }
            AppValue.set(AppValue.KEY.APP_SERVER_VERSION_NAME, upgradeData.versionName);
        }
    }

    //强制升级
    public void force(UpgradeResultData upgradeData) {
        if ("Official".equals("GooglePlay")) {//国外
            EnUpgradeDialog dialog = new EnUpgradeDialog();
            dialog.show(getSupportFragmentManager());
        } else {//国内
            // A forced upgrade uses the same dialog, but without the checkbox offered for
            // important updates.
            cnUpgrade(upgradeData, false);
        }
    }

    /* 国内升级 */
    private void cnUpgrade(UpgradeResultData upgradeData, boolean hasCheckbox) {
        UpgradeDialog dialog = new UpgradeDialog();
        dialog.setUpgradeResultData(upgradeData, hasCheckbox);
        dialog.show(getSupportFragmentManager());
        // A RefreshSettingsEvent is posted after the dialog is shown so that any subscribers can
        // update.
        EventBus.getDefault().post(new RefreshSettingsEvent());
    }

    /*新浪微博*/
    private SsoHandler mWbSsoHandler;

    //登陆
    public void login(final AirWbAuthListener airWbAuthListener) {
        // Each call makes a new handler, replacing any pending one. onActivityResult forwards
        // results to it, and every callback below sets it back to null.
        mWbSsoHandler = new SsoHandler(this);
        mWbSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(final Oauth2AccessToken mWbAccessToken) {
                logger.i("weibo live", "onSuccess");
                // The token and the user name are saved only for a valid session, but the caller's
                // listener receives the token either way.
                if (mWbAccessToken.isSessionValid()) {
                    // 保存 Token
                    AccessTokenKeeper.writeAccessToken(BaseActivity.this, mWbAccessToken);

                    Bundle bundle = mWbAccessToken.getBundle();
                    // The user name is read from the token bundle key "userName" and stored under
                    // WEIBO_USER_NAME.
                    String userName = bundle.getString("userName");
                    AppValue.set(AppConstants.Key.WEIBO_USER_NAME, userName);
                    logger.i("weibo live: ", "mWbAccessToken saved");
                }
                if (airWbAuthListener != null) {
                    airWbAuthListener.onSuccess(mWbAccessToken);
                }
                mWbSsoHandler = null;
            }

            @Override
            public void cancel() {
                logger.i("weibo live", "cancel");
                if (airWbAuthListener != null) {
                    airWbAuthListener.onCancel();
                }
                mWbSsoHandler = null;
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                logger.i("weibo live", "onFailure");
                if (airWbAuthListener != null) {
                    airWbAuthListener.onFailure(errorMessage);
                }
                mWbSsoHandler = null;
            }
        });
    }

    // 清除 Token
    public void logout() {
        // The stored token is cleared through the application context, so the result does not
        // depend on this activity.
        AccessTokenKeeper.clear(AirApplication.getInstance());
    }

    //重新获取Token
    public void updateToken(RequestListener mListener) {
        final String code = AccessTokenKeeper.readAccessToken(AirApplication.getInstance()).getRefreshToken();
        // A refresh is requested only when a refresh token is stored; otherwise the listener is
        // never called.
        if (!TextUtils.isEmpty(code)) {
            AccessTokenKeeper.refreshToken("YOUR_WEIBO_APP_KEY", this, mListener);
        }
    }

    @Subscribe
    public void OnAirCameraCheckStatusChange(AirCameraCheckStatusChangeEvent event) {
        // Dialogs appear only for the check-status event ID and a non-zero error code. The current
        // step's type picks the dialog. A new dialog is created only when none is tracked or the
        // previous one is not visible, so repeated events do not stack copies.
        if (event.getEventId() == AppConstants.Constants.EVENT_ID_CAMERA_CHECK_STATUS_CHANGE) {
            AirCameraCheck step = AirCamera.getInstance().getCameraCheckStep();
            if (AirCamera.getInstance().getCameraCheckErrorCode() != 0) {//错误步骤
                if (step instanceof AirCameraCheckActivation) {
                    if (null == mAirCameraCheckActivationDialog || !mAirCameraCheckActivationDialog.isVisible()) {
                        mAirCameraCheckActivationDialog = new AirCameraCheckActivationDialog();
                        mAirCameraCheckActivationDialog.show(getSupportFragmentManager(), DIALOG_CAMERA_CHECK_TAG);
                    }
                }
                if (step instanceof AirCameraCheckSerial) {
                    if (null == mAirCameraCheckSerialDialog || !mAirCameraCheckSerialDialog.isVisible()) {
                        mAirCameraCheckSerialDialog = new AirCameraCheckSerialDialog();
                        mAirCameraCheckSerialDialog.show(getSupportFragmentManager(), DIALOG_CAMERA_CHECK_TAG);
                    }
                }
                if (step instanceof AirCameraCheckOffset) {
                    if (null == mAirCameraCheckOffsetDialog || !mAirCameraCheckOffsetDialog.isVisible()) {
                        mAirCameraCheckOffsetDialog = new AirCameraCheckOffsetDialog();
                        mAirCameraCheckOffsetDialog.show(getSupportFragmentManager(), DIALOG_CAMERA_CHECK_TAG);
                    }
                }
            }
        }
    }

    @Subscribe
    public void onAirCameraStatusChange(AirCameraStatusChangeEvent event) {
        // Events with any other ID on this event type are ignored.
        if (event.getEventId() != AppConstants.Constants.EVENT_ID_CAMERA_STATUS_CHANGE) {
            return;
        }

        // 不在前台响应事件
        ActivityStack stack = (ActivityStack) Singleton.get(ActivityStack.class);
        // Screens that are not at the top of the activity stack return here, so background screens
        // do not add toasts of their own.
        if (!stack.getTopActivity().getClass().getName().equals(getClass().getName())) {
            return;
        }

        AirCamera.CameraStatus cameraStatus = AirCamera.getInstance().getCameraStatus();
        switch (cameraStatus) {
            case PLUGIN: {
                if (mHasHeaderBar) {
                    logger.d("show toast below header bar");
                    mAirToast = new AirToast().setInfoText(R.string.usb_connect).showBelowHeaderBar(this);
                } else {
                    logger.d("show toast top");
                    mAirToast = new AirToast().setInfoText(R.string.usb_connect).showTop(this);
                }
                // Analytics uses the location's locale, or "OTHERS" when no location is known.
                Location location = LocationManager.getInstance().getLocation();
                String country = location != null ? location.getLocale() : "OTHERS";
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("locale", country);
                ARVAnalytics.count(application, AnalyticsEvent.CONNECTION_SUCCESS, hashMap);
            }
            break;
            case ABSENT: {
                // A disconnect removes the connect toast; statuses other than PLUGIN and ABSENT
                // change nothing.
                if (mAirToast != null) mAirToast.dismiss();
            }
            break;
        }
    }

    /**
     * Any current toast is hidden first so that only one toast is tracked and shown at a time.
     */
    protected void showToastAtTop(AirToast toast) {
        hideToast();
        mAirToast = toast;
        mAirToast.showTop(this);
    }

    /**
     * Same replacement rule as showToastAtTop, but placed below the header bar.
     */
    protected void showToastBelowHeadbar(AirToast toast) {
        hideToast();
        mAirToast = toast;
        mAirToast.showBelowHeaderBar(this);
    }

    protected void hideToast() {
        if (mAirToast != null) {
            mAirToast.dismiss();
            mAirToast = null;
        }
    }

    protected void setFullScreen(boolean full) {
        Window window = getWindow();
        if (full) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams attrs = window.getAttributes();
            // Hides the navigation bar in sticky immersive mode in addition to the status bar.
            attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.setAttributes(attrs);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public boolean isFullScreen() {
        Window window = getWindow();
        int flags = window.getAttributes().flags;
        // A mask test on the window flags: true only when the FLAG_FULLSCREEN bit is set.
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    // 不息屏
    private PowerManager.WakeLock mWakeLock;

    /**
     * Any held lock is released before a new one is acquired, so repeated true calls leave exactly
     * one lock held. The lock's tag is this activity's toString. Passing false releases the lock
     * only if it is currently held.
     */
    protected void setScreenAlwaysWaked(boolean waked) {
        if (waked) {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
            mWakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), toString());
            mWakeLock.acquire();
        } else if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}
