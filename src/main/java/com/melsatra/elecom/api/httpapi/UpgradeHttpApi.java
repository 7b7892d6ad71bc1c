/*
 * Declares endpoints that query app and firmware upgrades and fetch or record the latest service
 * agreement. Each posts a JSON body.
 */
package com.melsatra.elecom.api.httpapi;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.support.InstaApiResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface UpgradeHttpApi {

    @POST( "dev/v1/upgrade/air" )
    Observable<InstaApiResult> upgradeApp(@Body JSONObject jsonParams);

    @POST( "dev/v1/upgrade/air_firmware" )
    Observable<InstaApiResult> upgradeFirmware(@Body JSONObject jsonParams);

    @POST( "dev/v1/webPage/getLatestServiceAgreement" )
    Observable<InstaApiResult> upgradeServiceAgreement(@Body JSONObject jsonParams);

    /**
     * The method name is spelled recoredServiceAgreement and maps to recordServiceAgreement, so
     * callers must use the misspelled name.
     */
    @POST( "dev/v1/webPage/recordServiceAgreement" )
    Observable<InstaApiResult> recoredServiceAgreement(@Body JSONObject jsonParams);

}
