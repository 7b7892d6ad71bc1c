/*
 * Builds Retrofit instances, each one with a new OkHttpClient. The two API builders take their
 * base URL from the system property when it is set. They use a client that adds device, language,
 * country, Host and optional user-token headers to every request, checks certificates against the
 * configured host, and resolves names through OkHttpDns. The generic and download builders use a
 * plain client. The download builder adds no converter, so its services handle raw response
 * bodies.
 */
package com.melsatra.elecom.api.support;

import android.text.TextUtils;

import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.service.AirLanguageManager;
import com.melsatra.elecom.service.user.LoginUser;
import com.melsatra.elecom.util.SystemUtils;

import java.io.IOException;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public class RetrofitFactory {


	/**
	 * System property that, when set (e.g. "http://127.0.0.1:8080/"), replaces both base URLs, so
	 * the app talks to the vendor server stand-in; unset, the ApiConfig URLs are used.
	 */
	public static final String BASE_URL_PROPERTY = "elecom.api.baseUrl";

	private static String baseUrl(String configured) {
		String baseUrl = System.getProperty(BASE_URL_PROPERTY);
		return TextUtils.isEmpty(baseUrl) ? configured : baseUrl;
	}

	public static Retrofit getInstaApiRetrofit() {
		String baseUrl = baseUrl(ApiConfig.INSTA_API_BASE_URL);
		// The host is passed on its own, so headers and certificate checks keep using it even when
		// the property replaces the base URL.
		return build(getInstaApiClient(ApiConfig.INSTA_API_HOST), baseUrl);
	}



	public static Retrofit getRetrofit(String baseUrl) {
		return build(getDefaultClient(), baseUrl);
	}


	public static Retrofit getInstaOpenApiRetrofit() {
		String baseUrl = baseUrl(ApiConfig.INSTA_OPEN_API_BASE_URL);
		return build(getInstaApiClient(ApiConfig.INSTA_OPEN_API_HOST), baseUrl);
	}

	public static Retrofit getDownloadRetrofit(String baseUrl) {
		Retrofit retrofit = new Retrofit.Builder()
				.client(getDefaultClient())
				.baseUrl(baseUrl)
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
		return retrofit;
	}



	public static Retrofit build(OkHttpClient client, String baseUrl) {
		Retrofit retrofit = new Retrofit.Builder()
				.client(client)
				.baseUrl(baseUrl)
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.addConverterFactory(FastJsonConverterFactory.create())
				.build();
		return retrofit;
	}


	/**
	 * Each call returns a new client with default settings, so separate Retrofit instances share
	 * no connection pool.
	 */
	protected static OkHttpClient getDefaultClient() {
		return new OkHttpClient();
	}


	protected static OkHttpClient getInstaApiClient(final String host) {
		OkHttpClient client = new OkHttpClient.Builder()
				.addInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {

						AirApplication airApplication = AirApplication.getInstance();
						// The locale comes from the application resources, so it follows the
						// changes AirApplication.resetLanguage makes there.
						Locale defaultLocale = airApplication.getResources().getConfiguration().locale;
						defaultLocale.getLanguage();

						// 加入user token
						String userToken = "";
						LoginUser user = LoginUser.getInstance();
						if (user != null) {
							userToken = user.getUserToken();
						}

						Request.Builder builder = chain.request().newBuilder();
						builder.addHeader("X-Equipment-Code", SystemUtils.getCustomizedDeviceID());
						String languageAbbre = AirLanguageManager.getInstance().getCurrentLanguageAbbreviation();
						builder.addHeader("X-Language", languageAbbre);
						builder.addHeader("X-Country", defaultLocale.getCountry());
						Logger.getLogger(RetrofitFactory.class).d("air api: " +  AirLanguageManager.getInstance().getCurrentLanguageAbbreviation());
						// This header names the configured host to the server even when the
						// request goes to a base URL replaced through the system property.
						builder.addHeader("Host", host);

						// The token header is added only when a logged-in user exists and has a
						// non-empty token.
						if (!TextUtils.isEmpty(userToken)) {
							builder.addHeader(ApiConfig.INSTA_API_USER_TOKEN_HEADER, userToken);
						}

						Request request = builder.build();


						return chain.proceed(request);
					}
				})
				.hostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						// The certificate is checked against the configured host, not the name
						// actually connected to, so the check matches the Host header set above.
						HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
						return hv.verify(host, session);
					}
				}).dns(OkHttpDns.getInstance(AirApplication.getInstance()))
				.build();
		return client;
	}
}
