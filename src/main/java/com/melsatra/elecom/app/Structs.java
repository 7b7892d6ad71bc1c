/*
 * Credential and OAuth strings for each sharing service. SharePlatforms reads the Weixin, QQZone,
 * Weibo and Twitter groups.
 */
package com.melsatra.elecom.app;

public class Structs {

    public interface Weixin {
        String appId = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
    }

    public interface QQZone {
        String appId = "YOUR_QQZONE_APP_ID";
        String appSecret = "YOUR_QQZONE_APP_SECRET";
    }

    /**
     * Besides the app ID and secret, Weibo also needs a redirect URL and a scope for its AuthInfo.
     */
    public interface Weibo {
        String appId = "YOUR_WEIBO_APP_ID";
        String appSecret = "YOUR_WEIBO_APP_SECRET";
        String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
        String SCOPE = "all";
    }

    public interface Twitter {
        String appId = "YOUR_TWITTER_APP_ID";
        String appSecret = "YOUR_TWITTER_APP_SECRET";
    }

    public interface Bugly {
        String appId = "YOUR_BUGLY_APP_ID";
    }
}
