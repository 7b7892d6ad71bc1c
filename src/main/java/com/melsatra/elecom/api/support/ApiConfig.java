/*
 * Constant hosts, base URLs and the token header name for the two API servers; each base URL ends
 * in "/", which Retrofit requires of a base URL.
 */
package com.melsatra.elecom.api.support;

public interface ApiConfig {

    String INSTA_API_SOURCE = "air";

    String INSTA_API_HOST = "api.service.example";

    String INSTA_API_BASE_URL = "https://" + INSTA_API_HOST + "/";


    String INSTA_API_USER_TOKEN_HEADER = "X-User-Token";

    String INSTA_API_DEVICES_SOURCE = INSTA_API_SOURCE;


    String INSTA_OPEN_API_HOST = "openapi.service.example";

    String INSTA_OPEN_API_BASE_URL = "https://" + INSTA_OPEN_API_HOST + "/";

}
