// Stand-in for the Weibo SDK 4.x Oauth2AccessToken: token, refresh token, uid, expiry (ms) and a bundle.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mToken = "";
    private String mRefreshToken = "";
    private String mUid = "";
    private long mExpiresTime;
    private Bundle mBundle = new Bundle();

    public Oauth2AccessToken() {
    }

    public Oauth2AccessToken(String token, String refreshToken, String uid, long expiresTime) {
        mToken = token;
        mRefreshToken = refreshToken;
        mUid = uid;
        mExpiresTime = expiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken);
    }

    public String getToken() {
        return mToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getUid() {
        return mUid;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
