/*
 * Declares the customer-service endpoints. Each one posts a JSON body, and all but feedback also
 * send the user token in the X-User-Token header.
 */
package com.melsatra.elecom.api.httpapi;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.support.InstaApiResult;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface CustomerHttpApi {

    /**
     * Feedback is the only call here without the token header, so it can be sent with no signed-in
     * user.
     */
    @POST( "customer/v1/feedback/addFeedback" )
    Observable<InstaApiResult> feedback(@Body JSONObject jsonParams );

    @POST( "customer/v1/customerService/getLink" )
    Observable<InstaApiResult> getcustomerServiceLink(@Body JSONObject jsonParams,@Header("X-User-Token")String userToken);

    @POST( "customer/v1/customerService/applyUploadKey" )
    Observable<InstaApiResult> applyUploadLogKey(@Body JSONObject jsonParams,@Header("X-User-Token")String userToken );

    @POST( "customer/v1/customerService/uploadLog" )
    Observable<InstaApiResult> uploadLog(@Body JSONObject jsonParams,@Header("X-User-Token")String userToken );

}
