/*
 * Wraps CustomerHttpApi: it builds JSON bodies, adds the device language for the service-link
 * request, and unwraps responses through ApiHelper.packInsta. All calls except feedback need a
 * user token.
 */
package com.melsatra.elecom.api.packapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.EmptyApiResultData;
import com.melsatra.elecom.api.apiresult.customer.GetcustomerServiceLinkResultData;
import com.melsatra.elecom.api.apiresult.work_upload.UploadStorageResultData;
import com.melsatra.elecom.api.httpapi.CustomerHttpApi;
import com.melsatra.elecom.api.support.ApiFactory;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.Singleton;
import com.melsatra.elecom.model.CustomerServiceParam;
import com.melsatra.elecom.model.Feedback;

import java.util.Locale;

import rx.Observable;

public class CustomerApi {

    public static Observable feedback( Feedback feedback ) {
        JSONObject params = new JSONObject();
        // The Feedback object is stored under the key feedback without being converted here.
        params.put("feedback", feedback);

        CustomerHttpApi customerApi = ApiFactory.getInstaApi( CustomerHttpApi.class );
        // Untyped unwrap, so subscribers get result.data as received.
        return ApiHelper.packInsta( customerApi.feedback( params ) );
    }

    public static Observable getCustomerServiceLink(CustomerServiceParam customerServiceParam, String token ) {
        // Copies the param's properties into a JSONObject so lang can be added beside them.
        JSONObject params = (JSONObject) JSON.toJSON(customerServiceParam);
        // 获取当前语言并判断是中文还是英文
        AirApplication app = (AirApplication) Singleton.get( AirApplication.class );
        // Reads the language of the application's current resource configuration rather than
        // taking it from the caller.
        Locale locale = app.getResources().getConfiguration().locale;
        String lang = locale.getLanguage();
        // Any language code containing zh is kept and every other one becomes en; for example, zh
        // stays zh, while fr or de is sent as en.
        lang = lang.contains( "zh" ) ? lang : "en";
        params.put("lang", lang);

        CustomerHttpApi customerApi = ApiFactory.getInstaApi( CustomerHttpApi.class );
        return ApiHelper.packInsta( customerApi.getcustomerServiceLink( params, token ), GetcustomerServiceLinkResultData.class );
    }

    public static Observable applyUploadLogKey(String userToken) {
        // The body is empty but still posted; the token header alone identifies the user.
        JSONObject params = new JSONObject();

        CustomerHttpApi customerApi = ApiFactory.getInstaApi( CustomerHttpApi.class );
        return ApiHelper.packInsta( customerApi.applyUploadLogKey( params, userToken ), UploadStorageResultData.class );
    }

    public static Observable uploadLog(String logUrl, String userToken ) {
        JSONObject params = new JSONObject();
        // Sends the log URL under log_url, and success yields an EmptyApiResultData.
        params.put("log_url", logUrl);

        CustomerHttpApi customerApi = ApiFactory.getInstaApi( CustomerHttpApi.class );
        return ApiHelper.packInsta( customerApi.uploadLog( params, userToken ), EmptyApiResultData.class );
    }

}
