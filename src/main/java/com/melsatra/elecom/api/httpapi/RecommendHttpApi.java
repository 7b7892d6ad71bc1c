/*
 * Declares recommendation endpoints.
 */
package com.melsatra.elecom.api.httpapi;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.support.InstaApiResult;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface RecommendHttpApi {

    /**
     * share_id is placed into the URL path, and the request has no body.
     */
    @POST( "share/v1/info/{share_id}" )
    Observable<InstaApiResult> getDailySelection(@Path( value = "share_id" ) String share_id);

    @POST( "community/v1/recommend/daily" )
    Observable<InstaApiResult> getDailyRecommends(@Body JSONObject jsonParams);

}
