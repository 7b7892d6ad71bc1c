/*
 * Declares one endpoint that posts a behaviour record as a JSON body.
 */
package com.melsatra.elecom.api.httpapi;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.support.InstaApiResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface StatisticsHttpApi {

    @POST( "statistics/v1/behavior/recordBehavior" )
    Observable<InstaApiResult> recordBehavior(@Body JSONObject jsonParams);

}
