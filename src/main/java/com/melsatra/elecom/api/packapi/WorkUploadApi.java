/*
 * Asks the work upload endpoint for upload keys in one call for a whole batch of md5 sums, reading
 * the reply into GenerateKeyResultData.
 */
package com.melsatra.elecom.api.packapi;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.work_upload.GenerateKeyResultData;
import com.melsatra.elecom.api.httpapi.WorkUploadHttpApi;
import com.melsatra.elecom.api.support.ApiFactory;

import rx.Observable;

public class WorkUploadApi {

    /**
     * One upload item per md5, in the same order.
     */
    public static Observable generateKey(String[] md5s) {
        JSONObject params = new JSONObject();
        // fastjson writes the String array as a JSON array under "md5s".
        params.put("md5s", md5s);

        WorkUploadHttpApi workUploadApi = ApiFactory.getInstaApi( WorkUploadHttpApi.class );
        return ApiHelper.packInsta( workUploadApi.generateKey( params ), GenerateKeyResultData.class );
    }

}
