/*
 * Static wrappers over the Retrofit interface AirHttpApi: each method obtains an implementation
 * from ApiFactory.getInstaOpenApi and returns the raw Observable of the matching request. Nothing
 * is scheduled or unpacked here, and no request is sent until the returned Observable is
 * subscribed. The responses are InstaApiResult envelopes, which AirRxNetworkHelper.pack can turn
 * into typed results.
 */
package com.melsatra.elecom.api;

import com.melsatra.elecom.api.support.ApiFactory;

import rx.Observable;

/**
 * Air 网络接口集
 */
@SuppressWarnings("unused")
public class AirApi {

    /**
     * 根据微博地址, 获得微博中的全景图地址
     * 
     * @param weiboUrl 微博地址
     * @return Observable<InstaApiResult>
     */
    public static Observable getPanoImage(String weiboUrl) {
        // The weiboUrl is sent unchanged as the weibo_url query parameter.
        AirHttpApi airHttpApi = ApiFactory.getInstaOpenApi(AirHttpApi.class);
        return airHttpApi.getPanoImage(weiboUrl);
    }

    public static Observable banner(String token) {
        AirHttpApi airHttpApi = ApiFactory.getInstaOpenApi(AirHttpApi.class);
        // A null token sends the banner request without the X-User-Token header; otherwise the
        // token goes in that header. Both forms pass app=air.
        return token == null ? airHttpApi.banner("air") : airHttpApi.banner(token, "air");
    }

    public static Observable activate(String serial, String cameraType) {
        AirHttpApi airHttpApi = ApiFactory.getInstaOpenApi(AirHttpApi.class);
        // Posted as form fields, with cameraType sent under the name device_type.
        return airHttpApi.activate(serial, cameraType);
    }

    public static Observable isActivate(String serial) {
        AirHttpApi airHttpApi = ApiFactory.getInstaOpenApi(AirHttpApi.class);
        return airHttpApi.isActivate(serial);
    }

    /**
     * The device type is sent as the device_type query parameter.
     */
    public static Observable requestBackupSerial(String deviceType) {
        AirHttpApi airHttpApi = ApiFactory.getInstaOpenApi(AirHttpApi.class);
        return airHttpApi.requestBackupSerial(deviceType);
    }

    /**
     * Looks up a serial from a device UUID; findUUIDBySerial below does the reverse lookup with
     * the same device_type parameter.
     */
    public static Observable findSerialByUUID(String deviceType, String uuid) {
        AirHttpApi airHttpApi = ApiFactory.getInstaOpenApi(AirHttpApi.class);
        return airHttpApi.findSerialByUUID(deviceType, uuid);
    }

    public static Observable findUUIDBySerial(String deviceType, String serial) {
        AirHttpApi airHttpApi = ApiFactory.getInstaOpenApi(AirHttpApi.class);
        return airHttpApi.findUUIDBySerial(deviceType, serial);
    }

    /**
     * Queries the firmware upgrade path, while upgrade below queries the app upgrade path.
     */
    public static Observable upgradeFirmware() {
        AirHttpApi airHttpApi = ApiFactory.getInstaOpenApi(AirHttpApi.class);
        return airHttpApi.upgradeFirmware();
    }

    public static Observable upgrade() {
        AirHttpApi airHttpApi = ApiFactory.getInstaOpenApi(AirHttpApi.class);
        return airHttpApi.upgrade();
    }
    
    /**
     * Takes no parameters; its path and that of fetchIP lack a leading slash, unlike the others.
     */
    public static Observable fetchLocation() {
        AirHttpApi airHttpApi = ApiFactory.getInstaOpenApi(AirHttpApi.class);
        return airHttpApi.fetchLocation();
    }
    
    public static Observable fetchIP() {
        AirHttpApi airHttpApi = ApiFactory.getInstaOpenApi(AirHttpApi.class);
        return airHttpApi.fetchIP();
    }
    
}
