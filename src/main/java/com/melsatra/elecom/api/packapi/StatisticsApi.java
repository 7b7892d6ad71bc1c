/*
 * Sends a batch of user behavior events to the statistics endpoint through StatisticsHttpApi and
 * ApiHelper.packInsta, reading the reply into RecordBehaviorResultData.
 */
package com.melsatra.elecom.api.packapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.statistics.RecordBehaviorResultData;
import com.melsatra.elecom.api.httpapi.StatisticsHttpApi;
import com.melsatra.elecom.api.support.ApiFactory;

import rx.Observable;

public class StatisticsApi {

    /**
     * The endpoint takes a JSON object, so the events go under "behaviors".
     */
    public static Observable recordBehavior(JSONArray behaviors) {
        JSONObject params = new JSONObject();
        // The array goes in as given, so an empty batch still makes a request.
        params.put("behaviors", behaviors);

        StatisticsHttpApi statisticsApi = ApiFactory.getInstaApi( StatisticsHttpApi.class );
        return ApiHelper.packInsta( statisticsApi.recordBehavior( params ), RecordBehaviorResultData.class );
    }

}
