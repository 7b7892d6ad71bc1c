/*
 * Declares the two captcha endpoints, send and validate, which both post a JSON body; CaptchaApi
 * fills that body.
 */
package com.melsatra.elecom.api.httpapi;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.support.InstaApiResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CaptchaHttpApi {

    @POST("user/v1/captcha/send")
    Observable<InstaApiResult> send(@Body JSONObject jsonParams);

    @POST("user/v1/captcha/validate")
    Observable<InstaApiResult> validate(@Body JSONObject jsonParams);

}
