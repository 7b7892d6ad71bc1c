/*
 * Wraps three meta calls of MetaHttpApi: each method gets the service from ApiFactory.getInstaApi
 * and passes its call to ApiHelper.packInsta with the result class that parses the response.
 */
package com.melsatra.elecom.api.packapi;

import com.melsatra.elecom.api.apiresult.meta.UpdateSampleResultData;
import com.melsatra.elecom.api.apiresult.meta.UpdateSplashResultData;
import com.melsatra.elecom.api.apiresult.meta.UpdateWebPagesResultData;
import com.melsatra.elecom.api.httpapi.MetaHttpApi;
import com.melsatra.elecom.api.support.ApiFactory;

import rx.Observable;

public class MetaApi {

    public static Observable updateWebPages() {
        MetaHttpApi metaApi = ApiFactory.getInstaApi( MetaHttpApi.class );
        // The Observable is raw, so subscribers get items typed as Object and must cast them to
        // the result class.
        return ApiHelper.packInsta( metaApi.updateWebPages(), UpdateWebPagesResultData.class );
    }

    public static Observable updateSample() {
        MetaHttpApi metaApi = ApiFactory.getInstaApi( MetaHttpApi.class );
        return ApiHelper.packInsta( metaApi.updateSample(), UpdateSampleResultData.class );
    }

    public static Observable updateSplash() {
        MetaHttpApi metaApi = ApiFactory.getInstaApi( MetaHttpApi.class );
        return ApiHelper.packInsta( metaApi.updateSplash(), UpdateSplashResultData.class );
    }

}
