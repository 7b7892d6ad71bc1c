/*
 * Declares parameterless POST endpoints that fetch IP, location and sample, web-page or splash
 * content.
 */
package com.melsatra.elecom.api.httpapi;

import com.melsatra.elecom.api.support.InstaApiResult;

import retrofit2.http.POST;

import rx.Observable;

public interface MetaHttpApi {

    /**
     * None of these calls sends a body or a token.
     */
    @POST( "dev/v1/util/fetchIP" )
    Observable<InstaApiResult> fetchIP();

    @POST( "dev/v1/util/fetchLocation" )
    Observable<InstaApiResult> fetchLocation();

    //splash,sample,webPage(version and update content)
    @POST( "dev/v1/sample/air" )
    Observable<InstaApiResult> updateSample();

    @POST( "dev/v1/webPage/air" )
    Observable<InstaApiResult> updateWebPages();

    @POST( "dev/v1/splash/air" )
    Observable<InstaApiResult> updateSplash();

}
