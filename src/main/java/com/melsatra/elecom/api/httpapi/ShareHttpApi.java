/*
 * Declares share, album, interaction and user-share endpoints that post JSON bodies. Only
 * createPost, createAlbum, facebookBinding, deleteUserShare and listUserSharePage add the
 * X-User-Token header.
 */
package com.melsatra.elecom.api.httpapi;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.support.InstaApiResult;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface ShareHttpApi {

    @POST( "share/v1/post/createPost" )
    Observable<InstaApiResult> createPost(@Body JSONObject jsonParams, @Header("X-User-Token")String userToken);

    @POST( "share/v1/album/createAlbum" )
    Observable<InstaApiResult> createAlbum(@Body JSONObject jsonParams, @Header("X-User-Token")String userToken);

    /**
     * cancelDig, dig and record send no token header, so any user identity they need must be in
     * the body.
     */
    @POST( "share/v1/interaction/cancelDig" )
    Observable<InstaApiResult> cancelDig(@Body JSONObject jsonParams);

    @POST( "share/v1/interaction/dig" )
    Observable<InstaApiResult> dig(@Body JSONObject jsonParams);

    @POST( "share/v1/platforms/record" )
    Observable<InstaApiResult> record(@Body JSONObject jsonParams);

    /**
     * facebookBinding posts to a dev/v1 path while the rest use share/v1.
     */
    @POST( "dev/v1/record/facebookBinding" )
    Observable<InstaApiResult> facebookBinding(@Body JSONObject jsonParams, @Header("X-User-Token")String userToken);

    @POST( "share/v1/userShare/download" )
    Observable<InstaApiResult> download(@Body JSONObject jsonParams);

    @POST( "share/v1/userShare/deleteUserShare" )
    Observable<InstaApiResult> deleteUserShare(@Body JSONObject jsonParams, @Header("X-User-Token")String userToken);

    @POST( "share/v1/userShare/listPage" )
    Observable<InstaApiResult> listUserSharePage(@Body JSONObject jsonParams, @Header("X-User-Token")String userToken);

    @POST( "share/v1/userShare/isMyShare" )
    Observable<InstaApiResult> isMyShare(@Body JSONObject jsonParams);

    /**
     * The Java method name select differs from the endpoint name setShareSelectedFlag.
     */
    @POST( "share/v1/userShare/setShareSelectedFlag")
    Observable<InstaApiResult> select(@Body JSONObject jsonParams);

}
