/*
 * Creates Retrofit service proxies for an API interface, building a new Retrofit through
 * RetrofitFactory on every call: one for the main API, one for the open API, or one for any given
 * base URL with a plain client.
 */
package com.melsatra.elecom.api.support;

import retrofit2.Retrofit;

public class ApiFactory {

	public static <T> T getInstaApi(Class<T> apiClz) {
		Retrofit retrofit = RetrofitFactory.getInstaApiRetrofit();
		return retrofit.create(apiClz);
	}


	public static <T> T getCommonApi(Class<T> apiClz, String baseUrl) {
		Retrofit retrofit = RetrofitFactory.getRetrofit(baseUrl);
		return retrofit.create(apiClz);
	}


	public static <T> T getInstaOpenApi(Class<T> apiClz) {
		Retrofit retrofit = RetrofitFactory.getInstaOpenApiRetrofit();
		return retrofit.create(apiClz);
	}

}
