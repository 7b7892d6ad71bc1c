/*
 * Holds the signed-in account and token as one process-wide instance that is mirrored into
 * AppValue storage. resume rebuilds it from stored values, build replaces it after sign-in, and
 * clean drops it, removing the stored token and the user share cache on external storage.
 * getInstance returns null until resume finds a token or build is called.
 */
package com.melsatra.elecom.service.user;

import android.os.Environment;

import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.FileKit;

public class LoginUser {

    private String account;

    private String userToken;

    private static LoginUser instance;

    public static LoginUser getInstance() {
        return instance;
    }

    public static void resume() {
        String account = AppValue.get(AppValue.KEY.LOGIN_USER_ACCOUNT);
        String userToken = AppValue.get(AppValue.KEY.LOGIN_USER_TOKEN);
        // A missing token means no session; a stored account alone restores nothing.
        if (userToken != null) {
            build(account, userToken);
        }
    }

    public static LoginUser build(String account, String userToken) {
        instance = new LoginUser(account, userToken);
        return instance;
    }

    public static void clean() {
        if (instance != null) {
            instance = null;
            // Only the token key is removed, so the account stays stored while resume yields no
            // session.
            AppValue.remove(AppValue.KEY.LOGIN_USER_TOKEN);
            FileKit.deleteFile(Environment.getExternalStorageDirectory() +
                    AppConstants.Constants.DIR_MAIN_CACHE_USER_USERSHARE);
        }
    }

    public LoginUser(String account, String userToken) {
        this.account = account;
        this.userToken = userToken;
        // Writing back here keeps storage in step with the instance for both build and resume.
        AppValue.set(AppValue.KEY.LOGIN_USER_ACCOUNT, account);
        AppValue.set(AppValue.KEY.LOGIN_USER_TOKEN, userToken);
    }

    public String getAccount() {
        return account;
    }

    public String getUserToken() {
        return userToken;
    }
}
