// Stand-in for the Weibo SDK 4.x AccessTokenKeeper: stores the token in SharedPreferences.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.net.RequestListener;

public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        prefs(context).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_in", token.getExpiresTime())
                .putString("userName", token.getBundle().getString("userName"))
                .apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences p = prefs(context);
        Oauth2AccessToken token = new Oauth2AccessToken(p.getString("access_token", ""),
                p.getString("refresh_token", ""), p.getString("uid", ""), p.getLong("expires_in", 0));
        token.getBundle().putString("userName", p.getString("userName", null));
        return token;
    }

    public static void clear(Context context) {
        if (context != null) {
            prefs(context).edit().clear().apply();
        }
    }

    /** No Weibo server here: the stored token is kept and reported back unchanged. */
    public static void refreshToken(String appKey, Context context, RequestListener listener) {
        Oauth2AccessToken token = readAccessToken(context);
        if (listener != null) {
            // Answers at once, on the caller's thread, with the stored values, whereas the SDK
            // sends a refresh request to the Weibo server and reports that server's reply.
            listener.onComplete("{\"access_token\":\"" + token.getToken() + "\",\"refresh_token\":\""
                    + token.getRefreshToken() + "\",\"uid\":\"" + token.getUid() + "\"}");
        }
    }
}
