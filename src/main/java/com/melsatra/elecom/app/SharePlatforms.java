/*
 * Registers the Structs credentials for WeChat, Weibo, Twitter and QQ Zone with Umeng's
 * PlatformConfig. Weibo also gets its own SDK installed with an AuthInfo.
 */
package com.melsatra.elecom.app;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.umeng.socialize.PlatformConfig;

/**
 * 分享平台初始化工具类
 */
public class SharePlatforms {

    /**
     * Must run after AirApplication.getInstance() can return the application, because initWeibo
     * passes it to the Weibo SDK.
     */
    public static void initAll() {
        initWeixin();
        initWeibo();
        initTwitter();
        initQQ_Qzone();
    }

    private static void initWeixin() {
        PlatformConfig.setWeixin(Structs.Weixin.appId, Structs.Weixin.appSecret);
    }

    private static void initWeibo() {
        PlatformConfig.setSinaWeibo(Structs.Weibo.appId, Structs.Weibo.appSecret);

        // The app ID, redirect URL and scope here must match what is registered for the Weibo app,
        // or Weibo authorisation fails.
        WbSdk.install(AirApplication.getInstance(),
                new AuthInfo(AirApplication.getInstance(),
                        Structs.Weibo.appId,
                        Structs.Weibo.REDIRECT_URL,
                        Structs.Weibo.SCOPE));
    }

    private static void initTwitter() {
        PlatformConfig.setTwitter(Structs.Twitter.appId, Structs.Twitter.appSecret);
    }

    private static void initQQ_Qzone() {
        PlatformConfig.setQQZone(Structs.QQZone.appId, Structs.QQZone.appSecret);
    }
}
