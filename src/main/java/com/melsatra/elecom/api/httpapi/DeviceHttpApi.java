/*
 * Declares the device endpoints. Most post a JSON body to paths under device/v1/air.
 */
package com.melsatra.elecom.api.httpapi;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.support.InstaApiResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface DeviceHttpApi {

    @POST( "device/v1/air/findUUIDBySerial" )
    Observable<InstaApiResult> findUUIDBySerial(@Body JSONObject jsonParams);

    @POST( "device/v1/air/findSerialByUUID" )
    Observable<InstaApiResult> findSerialByUUID(@Body JSONObject jsonParams);

    /**
     * This path sits under dev/v1 rather than device/v1, unlike its neighbours.
     */
    @POST( "dev/v1/firmware/air" )
    Observable<InstaApiResult> getCompatibility(@Body JSONObject jsonParams);

    @POST( "device/v1/air/isActivated" )
    Observable<InstaApiResult> isActivated(@Body JSONObject jsonParams);

    @POST( "device/v1/air/activate" )
    Observable<InstaApiResult> activate(@Body JSONObject jsonParams);

    /**
     * The last two calls take no parameters and post an empty request with no body.
     */
    @POST( "device/v1/air/requestBackupSerial")
    Observable<InstaApiResult> requestBackupSerial();

    @POST( "device/v1/air/compatibility_3k" )
    Observable<InstaApiResult> compatibility_3k();

}
