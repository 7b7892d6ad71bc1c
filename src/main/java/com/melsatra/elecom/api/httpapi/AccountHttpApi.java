/*
 * Declares the account endpoints as a Retrofit service, each returning an RxJava Observable of
 * InstaApiResult. AccountApi builds the JSON bodies and unwraps the results.
 */
package com.melsatra.elecom.api.httpapi;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.support.InstaApiResult;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface AccountHttpApi {

    @POST("user/v1/account/signin")
    Observable<InstaApiResult> signin(@Body JSONObject jsonParams);

    @POST("user/v1/account/signup")
    Observable<InstaApiResult> signup(@Body JSONObject jsonParams);

    @POST("user/v1/account/signupWithCloud")
    Observable<InstaApiResult> signupWithCloud(@Body JSONObject jsonParams);

    /**
     * Unlike the other calls here, signout sends no body, so the user is identified only by the
     * X-User-Token header.
     */
    @POST("user/v1/account/signout")
    Observable<InstaApiResult> signout(@Header("X-User-Token")String userToken);

    @POST("user/v1/account/resetPassword")
    Observable<InstaApiResult> resetPassword(@Body JSONObject jsonParams);

}
