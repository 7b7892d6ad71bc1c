/*
 * Declares live-stream endpoints that, unlike the other services, use GET with query or path
 * parameters and return a raw JSONObject instead of InstaApiResult. ApiHelper.packInsta's code
 * check cannot be applied to them.
 */
package com.melsatra.elecom.api.httpapi;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface LiveHttpApi {

    @GET( "nanolive/auth" )
    Observable<JSONObject> checkInsta360LiveToken(@Query( "token" ) String token );

    @GET( "nanolive/defaultAvailable" )
    Observable<JSONObject> checkInsta360LiveAvailable();

    @GET( "nanolive/requestLive" )
    Observable<JSONObject> getInsta360LiveInfo(@Query( "stream_name" ) String stream_name );

    /**
     * All seven arguments go into the query string, and the int arguments are written as decimal
     * text.
     */
    @GET( "2/proxy/live/create" )
    Observable<JSONObject> getWeiboLiveInfo(@Query( "title" ) String title, @Query( "width" ) int width,
                                            @Query( "height" ) int height , @Query( "summary" ) String summary,
                                            @Query( "published" ) int published , @Query( "image" ) String image, @Query( "replay" ) int replay );

    /**
     * inviteCode is substituted into the URL path, while sign is sent as a query parameter.
     */
    @GET( "insta360/pushurl/{inviteCode}" )
    Observable<JSONObject> getMoredooLiveInfo(@Path( "inviteCode" ) String inviteCode, @Query( "sign" ) String sign );

}
