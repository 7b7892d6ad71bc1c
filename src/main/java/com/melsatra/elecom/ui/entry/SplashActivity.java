/*
 * Runs the launch splash: once storage permissions are held, doLoad runs the application's
 * post-launch tasks, shows a splash web page and starts a three-second timer thread that then
 * calls enterMainActivity. Tapping a link in the page shows the header bar and stops the timer so
 * the user stays, while back press leaves at once. enterMainActivity picks the features
 * introduction on a first launch with a non-Chinese locale, otherwise MainActivity. The
 * splashLoaded and entered flags make loading and leaving happen at most once across the
 * permission callback, onResume, the timer and back press.
 */
package com.melsatra.elecom.ui.entry;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.event.DirectEnterCaptureEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.service.meta.SplashManager;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.home.MainActivity;
import com.melsatra.elecom.util.IntentKit;
import com.melsatra.elecom.util.ThreadKit;
import com.melsatra.elecom.util.UIKit;
import com.melsatra.elecom.widget.HeaderBar;
import com.melsatra.elecom.widget.dialog.CommonTipDialog;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

@LayoutId(R.layout.activity_splash)
@RuntimePermissions
public class SplashActivity extends BaseActivity {

    public static final Logger logger = Logger.getLogger(SplashActivity.class);

	private boolean entered;
	/**
	 * Set on the first doLoad, so later calls from onResume or the permission result do nothing.
	 */
	private boolean splashLoaded;

	private SplashTimer splashTimer;

	@Bind(R.id.headerBar)
	HeaderBar headerBar;

	@Bind(R.id.webView)
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    protected void onDestroy() {
		stopTimer();
		// Stopping the timer first keeps a pending timer from navigating after destruction.
		webView.destroy();
        super.onDestroy();
    }

    @Override
	public void onBackPressed() {
        enterMainActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Covers permissions granted outside the request dialog, for example in the app settings
		// opened from the denial dialog, by loading on return.
		if (!splashLoaded && PermissionUtils.hasSelfPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			doLoad();
		}
	}

	@Override
	protected void initUI() {
		initWebView();
	}

	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UIKit.setVisible(headerBar, true);
				stopTimer();
				// The default result lets the WebView open the link itself.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	protected void initData() {
		SplashActivityPermissionsDispatcher.loadSplashWithCheck(SplashActivity.this);
	}

	@NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void loadSplash() {
		doLoad();
	}

	private void doLoad() {
        logger.d("doLoad", splashLoaded);
		if (!splashLoaded) {
			splashLoaded = true;
            application.runAppAfterLaunchTasks();
            String url = SplashManager.getInstance().getSplashPageUrl();
            logger.d("splash_url",url);
            webView.loadUrl(url);
			startTimer();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		boolean permitted = true;
		for (int i = 0; i < grantResults.length; i++) {
			// A negative result, such as the platform's denied value -1, means denied; an empty
			// array counts as granted.
			if (grantResults[i] < 0) {
				permitted = false;
				break;
			}
		}
		if (permitted) {
			doLoad();
		} else {
			// Permission denied: offer to open the app settings
			CommonTipDialog dialog = new CommonTipDialog();
			dialog.configureDialog(getString(R.string.rw_isneed), "");
			dialog.setCommonTipListener(new CommonTipDialog.CommonTipListener() {
				@Override
				public void onCommonTipDialogConfirm() {
					Intent intent = IntentKit.getAppSettingsIntent(self);
					startActivity(intent);
				}
			});
			dialog.show(getSupportFragmentManager());
		}
	}

	/**
	 * Synchronized together with the entered flag because the timer thread and the UI thread's
	 * back press can both call it; only the first call navigates.
	 */
	private synchronized void enterMainActivity() {
		if (!entered) {
			entered = true;
			// The flag is set before navigating, so the introduction appears only once;
			// Chinese-language locales skip it.
			if(!(isZh()) && !AppValue.getAsBoolean(AppValue.KEY.FEATURES_REMINDED))  {
				AppValue.setAsBoolean(AppValue.KEY.FEATURES_REMINDED, true);
				Intent intent = new Intent();
				intent.setClass(this, FeaturesRemindActivity.class);
				startActivity(intent);
				finish();
			} else {
				quickStartActivityThenFinish(MainActivity.class);
			}
		}
	}

	private void startTimer() {
		splashTimer = new SplashTimer();
		splashTimer.start();
	}

	private void stopTimer() {
		if (splashTimer != null) {
			splashTimer.cancel();
			splashTimer = null;
		}
	}

	private class SplashTimer extends Thread {

		/**
		 * Volatile because cancel is called from the UI thread while run reads it on the timer
		 * thread; cancelling does not wake the sleep, it only skips the navigation after three
		 * seconds.
		 */
		private volatile boolean isCancelled;

		@Override
		public void run() {
			ThreadKit.sleep(3000);
			if (!isCancelled) {
				enterMainActivity();
			}
		}

		public void cancel() {
			isCancelled = true;
		}
	}

	private boolean isZh() {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String country = locale.getCountry();
		logger.d("-----language:" + language + "------country:" + country);
		// For example, language zh returns true and en returns false.
		if(language.endsWith("zh"))
			return true;
		else
			return false;
	}

	/**
	 * Sticky delivery on the main thread lets the event posted by EntryUsbActivity before this
	 * activity existed still initialise the camera.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void directEnterCaptureActivity(DirectEnterCaptureEvent event) {
		AirCamera.getInstance().init();
	}
}
