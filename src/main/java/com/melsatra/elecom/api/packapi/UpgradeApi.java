/*
 * Wraps two UpgradeHttpApi endpoints for the service agreement. One sends an empty body; the other
 * sends the camera serial and the agreement timestamp. Both go through ApiFactory.getInstaApi and
 * ApiHelper.packInsta.
 */
package com.melsatra.elecom.api.packapi;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.upgrade.RecordServiceAgreementData;
import com.melsatra.elecom.api.apiresult.upgrade.UpgradeServiceAgreementData;
import com.melsatra.elecom.api.httpapi.UpgradeHttpApi;
import com.melsatra.elecom.api.support.ApiFactory;

import rx.Observable;

public class UpgradeApi {

    public static Observable upgradeServiceAgreement() {
        // The endpoint still gets a body, just an empty JSON object.
        JSONObject params = new JSONObject();

        UpgradeHttpApi upgradeApi = ApiFactory.getInstaApi( UpgradeHttpApi.class );
        return ApiHelper.packInsta( upgradeApi.upgradeServiceAgreement( params ), UpgradeServiceAgreementData.class );
    }

    /**
     * Records that the agreement of the given timestamp was accepted (with the camera serial, "" if none).
     */
    public static Observable recordServiceAgreement(String serial, long timestamp) {
        JSONObject params = new JSONObject();
        params.put("serial", serial);
        // The timestamp goes in as a plain long number, not as a formatted date.
        params.put("timestamp", timestamp);

        UpgradeHttpApi upgradeApi = ApiFactory.getInstaApi( UpgradeHttpApi.class );
        return ApiHelper.packInsta( upgradeApi.recoredServiceAgreement( params ), RecordServiceAgreementData.class );
    }

}
