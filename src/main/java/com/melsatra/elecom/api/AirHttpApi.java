/*
 * Retrofit interface declaring the HTTP endpoints behind AirApi; every method returns an
 * Observable of InstaApiResult, the envelope whose code, data and error fields
 * AirRxNetworkHelper.pack unpacks. Paths with a leading slash resolve from the host root of the
 * base URL, while the two util paths without one resolve against the base URL's own path.
 */
package com.melsatra.elecom.api;

import com.melsatra.elecom.api.support.InstaApiResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface AirHttpApi {

    @GET(value = "/util/v1/weibo/getPanoImage")
    Observable<InstaApiResult> getPanoImage(@Query("weibo_url") String weiboUrl);

    /**
     * 通用Banner
     */
    @GET(value = "/community/v1/banner")
    Observable<InstaApiResult> banner(@Query("app") String app);

    /**
     * Same endpoint as the one-argument banner, with the user token added as the X-User-Token
     * header.
     */
    @GET(value = "/community/v1/banner")
    Observable<InstaApiResult> banner(@Header("X-User-Token") String token, @Query("app") String app);

    /**
     * FormUrlEncoded is needed for the Field parameters, which are sent as a form-encoded request
     * body.
     */
    @FormUrlEncoded()
    @POST(value = "/device/v1/common/activate")
    Observable<InstaApiResult> activate(@Field("serial") String serial, @Field("device_type") String deviceType);

    @GET(value = "/device/v1/common/isActivated")
    Observable<InstaApiResult> isActivate(@Query("serial") String serial);

    @GET(value = "/device/v1/common/requestBackupSerial")
    Observable<InstaApiResult> requestBackupSerial(@Query("device_type") String deviceType);

    @GET(value = "/device/v1/common/findSerialByUUID")
    Observable<InstaApiResult> findSerialByUUID(@Query("device_type") String deviceType, @Query("uuid") String uuid);

    @GET(value = "/device/v1/common/findUUIDBySerial")
    Observable<InstaApiResult> findUUIDBySerial(@Query("device_type") String deviceType, @Query("serial") String serial);

    @GET(value = "/app/v1/common/upgrade/air_firmware")
    Observable<InstaApiResult> upgradeFirmware();

    @GET(value = "/app/v1/common/upgrade/air_elecom")
    Observable<InstaApiResult> upgrade();
    
    /**
     * Relative path, resolved against the base URL's path instead of its host root.
     */
    @GET(value = "util/v1/fetchLocation")
    Observable<InstaApiResult> fetchLocation();
    
    @GET(value = "util/v1/fetchIP")
    Observable<InstaApiResult> fetchIP();
    
}
