/*
 * Wraps AccountHttpApi calls: each method builds a JSON body, sends it through a service from
 * ApiFactory.getInstaApi, and passes the response to ApiHelper.packInsta. The returned Observable
 * then emits a typed result-data object on code 0 or fails with InstaApiError. Nothing is sent
 * until a subscriber subscribes.
 */
package com.melsatra.elecom.api.packapi;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.account.ResetPasswordResultData;
import com.melsatra.elecom.api.apiresult.account.SigninResultData;
import com.melsatra.elecom.api.apiresult.account.SignoutResultData;
import com.melsatra.elecom.api.apiresult.account.SignupResultData;
import com.melsatra.elecom.api.apiresult.account.SignupWithCloudResultData;
import com.melsatra.elecom.api.httpapi.AccountHttpApi;
import com.melsatra.elecom.api.support.ApiFactory;
import com.xiaoleilu.hutool.SecureUtil;

import rx.Observable;

public class AccountApi {

    public static Observable signin(String username, String pwd) {
        // The password is replaced by its MD5 digest of the UTF-8 bytes, so the plain text is
        // never put into the request body.
        pwd = SecureUtil.md5(pwd, "UTF-8");

        JSONObject params = new JSONObject();
        params.put("username", username);
        params.put("password", pwd);

        AccountHttpApi accountApi = ApiFactory.getInstaApi( AccountHttpApi.class );
        return ApiHelper.packInsta( accountApi.signin( params ), SigninResultData.class );
    }

    public static Observable signup(String username, String pwd) {
        pwd = SecureUtil.md5(pwd, "UTF-8");

        JSONObject params = new JSONObject();
        // Signup sends the name under the key email, not username, and adds source "air"; the
        // other calls here use username.
        params.put("email", username);
        params.put("password", pwd);
        params.put("source", "air");

        AccountHttpApi accountApi = ApiFactory.getInstaApi( AccountHttpApi.class );
        return ApiHelper.packInsta( accountApi.signup( params ), SignupResultData.class );
    }

    public static Observable signupWithCloud(String username, String pwd) {
        // Uses the same hashing and keys as signin, but sends them to the signupWithCloud
        // endpoint.
        pwd = SecureUtil.md5(pwd, "UTF-8");

        JSONObject params = new JSONObject();
        params.put("username", username);
        params.put("password", pwd);

        AccountHttpApi accountApi = ApiFactory.getInstaApi( AccountHttpApi.class );
        return ApiHelper.packInsta( accountApi.signupWithCloud( params ), SignupWithCloudResultData.class );
    }

    /**
     * Needs only the token, passed as a header, so no body or hashing is involved.
     */
    public static Observable signout( String userToken) {
        AccountHttpApi accountApi = ApiFactory.getInstaApi( AccountHttpApi.class );
        return ApiHelper.packInsta( accountApi.signout( userToken ), SignoutResultData.class );
    }

    public static Observable resetPassword(String username, String pwd, String code) {
        // The new password is hashed the same way as in signin, and code goes in the body beside
        // it.
        pwd = SecureUtil.md5(pwd, "UTF-8");

        JSONObject params = new JSONObject();
        params.put("username", username);
        params.put("password", pwd);
        // The code is sent unchanged, unlike the password.
        params.put("code", code);

        AccountHttpApi accountApi = ApiFactory.getInstaApi( AccountHttpApi.class );
        return ApiHelper.packInsta( accountApi.resetPassword( params ), ResetPasswordResultData.class );
    }

}
