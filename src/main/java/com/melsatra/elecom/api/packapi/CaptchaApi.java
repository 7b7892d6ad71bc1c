/*
 * Wraps CaptchaHttpApi, building the email, type and code body and unwrapping through
 * ApiHelper.packInsta.
 */
package com.melsatra.elecom.api.packapi;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.captcha.SendCaptchaResultData;
import com.melsatra.elecom.api.httpapi.CaptchaHttpApi;
import com.melsatra.elecom.api.support.ApiFactory;

import rx.Observable;

public class CaptchaApi {

    /**
     * Emits a SendCaptchaResultData on success.
     */
    public static Observable send(String username, String type ) {
        JSONObject params = new JSONObject();
        params.put("email", username);
        params.put("type", type);

        CaptchaHttpApi captchaApi = ApiFactory.getInstaApi( CaptchaHttpApi.class );
        return ApiHelper.packInsta( captchaApi.send( params ), SendCaptchaResultData.class );
    }

    public static Observable validate(String username, String type, String captcha) {
        JSONObject params = new JSONObject();
        params.put("email", username);
        params.put("type", type);
        params.put("code", captcha);

        CaptchaHttpApi captchaApi = ApiFactory.getInstaApi( CaptchaHttpApi.class );
        // Uses the untyped packInsta, so subscribers get result.data as received rather than a
        // result-data object.
        return ApiHelper.packInsta( captchaApi.validate( params ) );
    }

    // API请求需要的参数
    public interface Type {
        /**
         * Constant passed as the type argument of send and validate for the password-reset flow.
         */
        String forgetAccountPassword = "forgetAccountPassword";           // 忘记帐号密码
    }

}
