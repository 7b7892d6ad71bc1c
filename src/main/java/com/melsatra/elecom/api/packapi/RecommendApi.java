/*
 * Wraps the recommendation endpoints: each method shapes its arguments for the matching
 * RecommendHttpApi method, gets that interface from ApiFactory.getInstaApi, and passes the call,
 * with the result class its reply maps to, to ApiHelper.packInsta.
 */
package com.melsatra.elecom.api.packapi;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.recommend.DailySelectionResultData;
import com.melsatra.elecom.api.apiresult.recommend.ListDailyRecommendResultData;
import com.melsatra.elecom.api.httpapi.RecommendHttpApi;
import com.melsatra.elecom.api.support.ApiFactory;

import rx.Observable;

public class RecommendApi {

    /**
     * The days days up to and including date ("yyyy-MM-dd"), newest first.
     */
    public static Observable getDailyRecommends(int days, String date) {
        // One JSON body carries both arguments, whereas getDailySelection below passes its share
        // id as is, with no body.
        JSONObject params = new JSONObject();
        params.put("days", days);
        params.put("date", date);

        RecommendHttpApi recommendApi = ApiFactory.getInstaApi( RecommendHttpApi.class );
        return ApiHelper.packInsta( recommendApi.getDailyRecommends( params ), ListDailyRecommendResultData.class );
    }

    public static Observable getDailySelection(String shareId) {
        RecommendHttpApi recommendApi = ApiFactory.getInstaApi( RecommendHttpApi.class );
        return ApiHelper.packInsta( recommendApi.getDailySelection( shareId ), DailySelectionResultData.class );
    }

}
