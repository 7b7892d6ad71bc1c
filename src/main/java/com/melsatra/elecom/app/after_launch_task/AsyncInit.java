/*
 * Initializes analytics, statistics, the HTTP DNS service, the Facebook SDK and Fabric with
 * Crashlytics and Twitter for the application. It is enabled and waits zero seconds, so the
 * scheduler starts it on its first pass.
 */
package com.melsatra.elecom.app.after_launch_task;

import android.util.Log;

import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.statistics.ARVStatisticsUtil;
import com.melsatra.elecom.api.support.ARVHttpDnsService;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.Singleton;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;

public class AsyncInit implements IAfterLaunchTask{

    @Override
    public void doExecute() {
        // The cast needs an AirApplication to be registered in Singleton under that class.
        AirApplication mApplication = (AirApplication) Singleton.get(AirApplication.class);
        ARVAnalytics.init(mApplication);
        ARVStatisticsUtil.init(mApplication);
        ARVHttpDnsService.init(mApplication);
        // The "air init" log lines trace progress through these setup steps.
        Log.i("air init", "4");
        FacebookSdk.sdkInitialize(mApplication.getApplicationContext());
        Log.i("air init", "7");
        TwitterAuthConfig twitterAuthConfig = new TwitterAuthConfig(
                "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET" );
        Fabric.with(mApplication, new Crashlytics(), new TwitterCore(twitterAuthConfig));
        Log.i("air init", "8");

    }

    @Override
    public int getWaitSeconds() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
