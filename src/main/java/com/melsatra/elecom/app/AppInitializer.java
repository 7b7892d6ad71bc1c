/*
 * Runs the main-process startup sequence in order. It writes first-install defaults once and sets
 * a default storage location when none is stored. It then sets up components synchronously and
 * finally sets up share platforms on a background thread through ThreadKit.
 * AirApplication.onCreate calls doInit, so every step before asyncInit runs on the main thread
 * during launch.
 */
package com.melsatra.elecom.app;

import android.app.Application;

import com.melsatra.elecom.check.helper.CompatibilityChecker;
import com.melsatra.elecom.service.AirLanguageManager;
import com.melsatra.elecom.service.meta.WebPageManager;
import com.melsatra.elecom.service.user.LoginUser;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.elecom.util.ThreadKit;
import com.melsatra.insta360.imagecache.cache.ImageFetcher;
import com.tencent.bugly.crashreport.CrashReport;

public class AppInitializer {

	protected Application application;

	public AppInitializer(Application application) {
		this.application = application;
	}

	public void doInit() {
		// initAppValueOnInstall writes the INIT_ON_INSTALL marker first, so this block runs only
		// while that stored value is still empty.
		if (AppValue.isEmpty(AppValue.KEY.INIT_ON_INSTALL)) {
			initAppValueOnInstall();
		}


		// The value is chosen by whether the system default storage is internal, and an existing
		// stored value is never overwritten.
		if (AppValue.get(AppValue.KEY.SETTING_STORAGE_LOCATION) == null) {
			AppValue.set(AppValue.KEY.SETTING_STORAGE_LOCATION,
					SystemUtils.isDefaultSystemStorageInternal()
							? "INTERNAL_STORAGE" : "EXTERNAL_STORAGE");
		}

		initComponents();

		ThreadKit.run(new Runnable() {
			@Override
			public void run() {
				asyncInit();
			}
		});
	}


	protected void initAppValueOnInstall() {
		AppValue.setNotEmpty(AppValue.KEY.INIT_ON_INSTALL);

		AppValue.setNotEmpty(AppValue.KEY.SETTING_AUTO_STOP);
		AppValue.setNotEmpty(AppValue.KEY.SETTING_ORIENTATION_FIX);
		AppValue.setNotEmpty(AppValue.KEY.SETTING_SCREEN_REVERSE);
		AppValue.setNotEmpty(AppValue.KEY.SETTING_SHUTTER_VOICE);
		AppValue.set(AppValue.KEY.APP_LANGUAGE, AirLanguageManager.getInstance().getDefaultLanguage());
		// 初始化网页配置
		WebPageManager.getInstance().setAllHasUpdate();

		// 清除本地相机库记录
		CompatibilityChecker.clearLocalCompatibility();
		// This fixed JSON array string is stored under SUPPORT_3K only on first install, and later
		// runs keep whatever value is stored.
		AppValue.set(AppValue.KEY.SUPPORT_3K,"[\"Pixel\",\"MIX\",\"F8332\",\"SM-G9350\",\"SM-G9300\",\"SM-G9308\"]");
	}

	protected void initComponents() {

		CrashReport.initCrashReport( application,Structs.Bugly.appId, false);
		ImageFetcher.getInstance().Init(application, -1, AppConstants.Constants.DIR_APP_CACHE_THUMB);
		ImageFetcher.getInstance().setImageFadeIn(false);

		LoginUser.resume();
	}

	/**
	 * The three steps are protected, so a subclass can change any one of them while doInit keeps
	 * their order.
	 */
	protected void asyncInit() {
		SharePlatforms.initAll();
	}
}
