/*
 * Declares one endpoint that uploads a device token as a JSON body together with the user's
 * X-User-Token header.
 */
package com.melsatra.elecom.api.httpapi;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.support.InstaApiResult;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface PushHttpApi {

    @POST( "dev/v1/mobilePush/uploadDeviceToken" )
    Observable<InstaApiResult> uploadDeviceToken(@Body JSONObject jsonParams, @Header("X-User-Token")String userToken);

}
