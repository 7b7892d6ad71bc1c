/*
 * Runs the app's network requests on a dedicated background thread and reports their outcomes as
 * EventBus events tagged with an event id. Most public request methods pack their arguments and
 * the id into a Bundle and enqueue it on NetworkHandler, whose handleMessage dispatches by message
 * code to one handle method. Those methods either subscribe to the app's API wrappers or, for the
 * Weibo live calls, run a blocking form POST on this thread. The single instance registers itself
 * with EventBus when constructed, and must be started so that onLooperPrepared creates the handler
 * before any request is queued. Log upload is a separate chain: uploadLogs stores a file list and
 * index, and each step's result event, caught by this object's own subscribers, starts the next
 * step for the current file until every file is done or one step fails.
 */
package com.melsatra.elecom.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.melsatra.elecom.api.AirApi;
import com.melsatra.elecom.api.AirRxNetworkHelper;
import com.melsatra.elecom.api.airresult.FwUpgradeResultData;
import com.melsatra.elecom.api.airresult.UpgradeResultData;
import com.melsatra.elecom.api.apiresult.EmptyApiResultData;
import com.melsatra.elecom.api.apiresult.recommend.DailySelectionResultData;
import com.melsatra.elecom.api.apiresult.recommend.ListDailyRecommendResultData;
import com.melsatra.elecom.api.apiresult.share.GetPanoImageResultData;
import com.melsatra.elecom.api.apiresult.share.ShareDigResultData;
import com.melsatra.elecom.api.apiresult.work_upload.UploadStorageResultData;
import com.melsatra.elecom.api.packapi.CustomerApi;
import com.melsatra.elecom.api.packapi.RecommendApi;
import com.melsatra.elecom.api.packapi.ShareApi;
import com.melsatra.elecom.api.support.ApiSubscribe;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.event.AirDailySelectionItemDetailEvent;
import com.melsatra.elecom.event.AirDailySelectionItemDigEvent;
import com.melsatra.elecom.event.AirDailySelectionItemListEvent;
import com.melsatra.elecom.event.AirDoUploadLogResultEvent;
import com.melsatra.elecom.event.AirGetUploadLogKeyResultEvent;
import com.melsatra.elecom.event.AirGetWeiboPanoramaUrlEvent;
import com.melsatra.elecom.event.AirSendLogUrlToServerResultEvent;
import com.melsatra.elecom.event.AirUploadLogResultEvent;
import com.melsatra.elecom.event.GetServerApplicationVersionEvent;
import com.melsatra.elecom.event.GetServerFirmwareVersionEvent;
import com.melsatra.elecom.event.TestEvent;
import com.melsatra.elecom.event.WbCreateLiveEvent;
import com.melsatra.elecom.event.WbShowLiveEvent;
import com.melsatra.elecom.event.WbUpdateLiveEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.weibo.WbCreateLiveResult;
import com.melsatra.elecom.model.weibo.WbLiveInfo;
import com.melsatra.elecom.model.weibo.WbShowLiveResult;
import com.melsatra.elecom.service.user.LoginUser;
import com.melsatra.elecom.upload.OssSimpleUpload;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.SystemUtils;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Extends HandlerThread so that queued requests run one at a time on this thread's looper, in the
 * order they were enqueued.
 */
public class AirNetworkManager extends HandlerThread {

	/**
	 * Public logger for this class; the methods below log through sLogger instead.
	 */
	public static final Logger logger = Logger.getLogger(AirNetworkManager.class);
	/**
	 * Created lazily by getInstance on its first call and reused after that.
	 */
	private static AirNetworkManager mInstance = null;
	private static Logger sLogger = Logger.getLogger(AirNetworkManager.class);

	/**
	 * Assigned only in onLooperPrepared, so it stays null until the thread has been started and
	 * its looper is ready; every enqueuing request method depends on it.
	 */
	private NetworkHandler mHandler;
	/**
	 * Supplies fresh event ids and receives the upgrade results that the firmware and application
	 * handlers store on it.
	 */
	private AirApplication mAirApplication = AirApplication.getInstance();

	// NetworkHandler Msg
	private static final int NETWORK_REQUEST_TEST = 0;
	/**
	 * Message codes used as Message.what; each value maps to exactly one case in
	 * NetworkHandler.handleMessage, so the values must stay distinct.
	 */
	private static final int NETWORK_REQUEST_GET_SERVER_FIRMWARE_INFO = 1;
	private static final int NETWORK_REQUEST_GET_SERVER_APPLICATION_INFO = 2;
	private static final int NETWORK_REQUEST_GET_DAILY_SELECTION_INFO = 3;
	private static final int NETWORK_REQUEST_GET_DAILY_RECOMMEND_ITEMS = 4;
	private static final int NETWORK_REQUEST_DAILY_SELECTION_DIG = 5;
	private static final int WB_CREATE_LIVE = 6;
	private static final int WB_UDATE_LIVE = 7;
	private static final int WB_SHOW_LIVE = 8;

	// KEY
	private static final String KEY_TEST = "test";
	/**
	 * Bundle key for the event id, which each handler copies into the event it posts so that
	 * subscribers can match a reply to their request.
	 */
	private static final String KEY_ID = "id";

	/**
	 * Host of the Weibo live calls; the system property "elecom.weibo.api" points it elsewhere
	 * (e.g. a local stand-in).
	 */
	private static String weiboApiBaseUrl() {
		// The property is read on every call rather than cached, so a value set at runtime applies
		// to the next Weibo live request.
		return System.getProperty("elecom.weibo.api", "https://api.weibo.com");
	}

	private AirNetworkManager(String name, int priority) {
		super(name, priority);
		// Registering here lets the @Subscribe methods of the log-upload chain receive their step
		// results from the moment the instance exists.
		EventBus.getDefault().register(this);
	}

	public static AirNetworkManager getInstance() {
		// Only constructs the thread; nothing here starts it, so mHandler remains null until a
		// caller starts the thread.
		if (mInstance == null) {
			mInstance = new AirNetworkManager("Network", 5);
		}
		return mInstance;
	}

	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();
		// The no-argument Handler constructor binds to the current thread's looper, and this runs
		// on the network thread, so handleMessage runs there too.
		mHandler = new NetworkHandler();
	}

	public int test() {
		// Issues a fresh id here, unlike the daily-selection and Weibo methods, which take the id
		// from the caller; the returned id is the one the TestEvent will carry.
		int id = mAirApplication.getEventId();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ID, id);
		bundle.putString(KEY_TEST, "test");
		mHandler.enqueueMsg(NETWORK_REQUEST_TEST, bundle);
		return id;
	}

	/**
	 * A null firmwareVersionName skips the camera check in the handler; any non-null name, even an
	 * empty one, requires a connected camera with camera info.
	 */
	public int getServerFirmwareInfo(String firmwareVersionName) {
		int id = mAirApplication.getEventId();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ID, id);
		bundle.putString("firmwareVersionName", firmwareVersionName);
		mHandler.enqueueMsg(NETWORK_REQUEST_GET_SERVER_FIRMWARE_INFO, bundle);
		return id;
	}

	/**
	 * Takes no arguments; the reply's version string travels in the event, and the full result is
	 * stored on the application object.
	 */
	public int getServerApplicationInfo() {
		int id = mAirApplication.getEventId();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ID, id);
		mHandler.enqueueMsg(NETWORK_REQUEST_GET_SERVER_APPLICATION_INFO, bundle);
		return id;
	}

	/**
	 * Returns nothing because the caller supplies the id and already knows which event to wait
	 * for.
	 */
	public void getDailySelectionInfo(int id, String shareID) {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ID, id);
		bundle.putString("shareId", shareID);
		mHandler.enqueueMsg(NETWORK_REQUEST_GET_DAILY_SELECTION_INFO, bundle);
	}

	/**
	 * Both day and date go into the bundle and are passed to RecommendApi.getDailyRecommends in
	 * that order.
	 */
	public void getDailyRecommendItems(int id, String date, int day) {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ID, id);
		bundle.putInt("day", day);
		bundle.putString("date", date);
		mHandler.enqueueMsg(NETWORK_REQUEST_GET_DAILY_RECOMMEND_ITEMS, bundle);
	}

	/**
	 * isDig chooses the request in the handler: true sends a dig, false cancels one; both report
	 * the resulting count.
	 */
	public int dailySelectionDig(int id, String shareID, boolean isDig) {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ID, id);
		bundle.putString("shareId", shareID);
		bundle.putBoolean("isDig", isDig);
		mHandler.enqueueMsg(NETWORK_REQUEST_DAILY_SELECTION_DIG, bundle);
		return id;
	}

	/**
	 * The live info is stored as a Serializable under "weiboLiveInfo", the key the create, update
	 * and show handlers all read back.
	 */
	public int wbCreateLive(int id, WbLiveInfo weiboLiveInfo) {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ID, id);
		bundle.putSerializable("weiboLiveInfo", weiboLiveInfo);
		mHandler.enqueueMsg(WB_CREATE_LIVE, bundle);
		return id;
	}

	/**
	 * Queues the same kind of bundle as wbCreateLive; only the message code differs, which selects
	 * the update handler.
	 */
	public int wbUpdateLive(int id, WbLiveInfo weiboLiveInfo) {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ID, id);
		bundle.putSerializable("weiboLiveInfo", weiboLiveInfo);
		mHandler.enqueueMsg(WB_UDATE_LIVE, bundle);
		return id;
	}

	/**
	 * Same bundle layout as create and update; the show handler reads the id and detail fields
	 * from the live info.
	 */
	public int wbShowLive(int id, WbLiveInfo weiboLiveInfo) {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ID, id);
		bundle.putSerializable("weiboLiveInfo", weiboLiveInfo);
		mHandler.enqueueMsg(WB_SHOW_LIVE, bundle);
		return id;
	}

	/**
	 * No network call: echoes the queued test string back with error code 0, which exercises the
	 * queue-and-event path on its own.
	 */
	private void handleTest(Bundle bundle) {
		TestEvent testEvent = new TestEvent(bundle.getInt(KEY_ID));
		testEvent.setTestString(bundle.getString(KEY_TEST));
		testEvent.setErrorCode(0);
		EventBus.getDefault().post(testEvent);
	}

	private void handleGetServerFirmwareInfo(final Bundle bundle) {
		// 如果有检查单个固件版本，则需要相机已连接
		String firmwareVersionName = bundle.getString("firmwareVersionName");
		// The camera check applies only when a version name was given; the request itself takes no
		// arguments, so the name never reaches the server.
		if (firmwareVersionName != null) {
			AirCamera mCamera = AirCamera.getInstance();
			// With no camera or no camera info, the handler posts CAMERA_ABSENT and returns before
			// any request is made.
			if (mCamera == null || mCamera.getCameraInfo() == null) {
				GetServerFirmwareVersionEvent getServerFirmwareVersionEvent = new GetServerFirmwareVersionEvent(bundle.getInt(KEY_ID));
				getServerFirmwareVersionEvent.setErrorCode(AppConstants.ErrorCode.GET_SERVER_FIRMWARE_VERSION_CAMERA_ABSENT);
				EventBus.getDefault().post(getServerFirmwareVersionEvent);
				return;
			}
		}

		AirRxNetworkHelper.pack(AirApi.upgradeFirmware(), FwUpgradeResultData.class).subscribe(new InstaApiSubscriber<FwUpgradeResultData>() {
			@Override
			public void onApiSuccess(FwUpgradeResultData resultData) {
				sLogger.i("checkFirmwareUpdate onApiSuccess resultData: " + resultData.toString());
				// The result is kept on the application object together with the notify flag; the
				// posted event carries only the id and error code, so subscribers read the data
				// from there.
				mAirApplication.mFwUpgradeResultData = resultData;
				mAirApplication.isFirmwareUpgradeNeedNotify = true;
				GetServerFirmwareVersionEvent getServerFirmwareVersionEvent = new GetServerFirmwareVersionEvent(bundle.getInt(KEY_ID));
				getServerFirmwareVersionEvent.setErrorCode(0);
				EventBus.getDefault().post(getServerFirmwareVersionEvent);
			}

			@Override
			public void onApiError(InstaApiError instaApiError) {
				sLogger.i("checkFirmwareUpdate onApiError instaApiError: " + instaApiError.toString());
				GetServerFirmwareVersionEvent getServerFirmwareVersionEvent = new GetServerFirmwareVersionEvent(bundle.getInt(KEY_ID));
				// API errors and plain errors both map to GET_SERVER_FIRMWARE_VERSION_FAIL, so
				// subscribers cannot tell them apart.
				getServerFirmwareVersionEvent.setErrorCode(AppConstants.ErrorCode.GET_SERVER_FIRMWARE_VERSION_FAIL);
				EventBus.getDefault().post(getServerFirmwareVersionEvent);
			}

			@Override
			public void onPlainError(Throwable e) {
				sLogger.i("checkFirmwareUpdate onApiError");
				e.printStackTrace();
				GetServerFirmwareVersionEvent getServerFirmwareVersionEvent = new GetServerFirmwareVersionEvent(bundle.getInt(KEY_ID));
				getServerFirmwareVersionEvent.setErrorCode(AppConstants.ErrorCode.GET_SERVER_FIRMWARE_VERSION_FAIL);
				EventBus.getDefault().post(getServerFirmwareVersionEvent);
			}
		});
	}

	private void handleGetServerApplicationInfo(final Bundle bundle) {
		AirRxNetworkHelper.pack(AirApi.upgrade(), UpgradeResultData.class).subscribe(new InstaApiSubscriber<UpgradeResultData>() {

			@Override
			public void onApiSuccess(UpgradeResultData resultData) {
				sLogger.d("upgrade onApiSuccess: " + resultData.toString());
				// Kept on the application object for later use, while the event carries only the
				// version string taken from it.
				mAirApplication.mUpgradeResultData = resultData;

				GetServerApplicationVersionEvent getServerApplicationVersionEvent = new GetServerApplicationVersionEvent(bundle.getInt(KEY_ID));
				getServerApplicationVersionEvent.setServerApplicationVersion(resultData.version);
				getServerApplicationVersionEvent.setErrorCode(0);
				EventBus.getDefault().post(getServerApplicationVersionEvent);
			}

			@Override
			public void onApiError(InstaApiError instaApiError) {
				sLogger.d("upgrade onApiError: " + instaApiError.toString());
				GetServerApplicationVersionEvent getServerApplicationVersionEvent = new GetServerApplicationVersionEvent(bundle.getInt(KEY_ID));
				getServerApplicationVersionEvent.setErrorCode(AppConstants.ErrorCode.GET_SERVER_APPLICATION_VERSION_FAIL);
				EventBus.getDefault().post(getServerApplicationVersionEvent);
			}

			@Override
			public void onPlainError(Throwable throwable) {
				throwable.printStackTrace();
				sLogger.d("upgrade onPlainError");
				GetServerApplicationVersionEvent getServerApplicationVersionEvent = new GetServerApplicationVersionEvent(bundle.getInt(KEY_ID));
				getServerApplicationVersionEvent.setErrorCode(AppConstants.ErrorCode.GET_SERVER_APPLICATION_VERSION_FAIL);
				EventBus.getDefault().post(getServerApplicationVersionEvent);
			}
		});
	}

	private void handleGetDailySelectionInfo(final Bundle bundle) {
		// ApiSubscribe has a single onError, so every failure of this request maps to
		// GET_DAILY_SELECTION_ITEM_DETAIL_FAIL.
		RecommendApi.getDailySelection(bundle.getString("shareId")).subscribe(new ApiSubscribe<DailySelectionResultData>() {
			@Override
			public void onApiSuccess(DailySelectionResultData resultData) {
				AirDailySelectionItemDetailEvent airDailySelectionItemDetailEvent = new AirDailySelectionItemDetailEvent(bundle.getInt(KEY_ID));
				airDailySelectionItemDetailEvent.setDailySelectionResultData(resultData);
				airDailySelectionItemDetailEvent.setErrorCode(0);
				EventBus.getDefault().post(airDailySelectionItemDetailEvent);
			}

			@Override
			public void onError(Throwable throwable) {
				AirDailySelectionItemDetailEvent airDailySelectionItemDetailEvent = new AirDailySelectionItemDetailEvent(bundle.getInt(KEY_ID));
				airDailySelectionItemDetailEvent.setErrorCode(AppConstants.ErrorCode.GET_DAILY_SELECTION_ITEM_DETAIL_FAIL);
				EventBus.getDefault().post(airDailySelectionItemDetailEvent);
			}
		});
	}

	private void handleGetDailyRecommendItems(final Bundle bundle) {
		RecommendApi.getDailyRecommends(bundle.getInt("day"), bundle.getString("date")).subscribe(
				new InstaApiSubscriber<ListDailyRecommendResultData>() {
					@Override
					public void onApiSuccess(ListDailyRecommendResultData resultData) {
						AirDailySelectionItemListEvent airDailySelectionItemEvent = new AirDailySelectionItemListEvent(bundle.getInt(KEY_ID));
						// The raw dailyRecommends from the response pass through
						// SystemUtils.getDailyRecommendItems before being attached to the event.
						airDailySelectionItemEvent.setDailyRecommendItems(SystemUtils.getDailyRecommendItems(resultData.dailyRecommends));
						airDailySelectionItemEvent.setErrorCode(0);
						EventBus.getDefault().post(airDailySelectionItemEvent);
					}

					@Override
					public void onApiError(InstaApiError error) {
						// The base class handling runs first, then the failure event is posted
						// with the list-specific code.
						super.onApiError(error);
						Log.i("dev-test", "firstLoadData接口请求数据失败-->" + error.errorMsg);
						AirDailySelectionItemListEvent airDailySelectionItemEvent = new AirDailySelectionItemListEvent(bundle.getInt(KEY_ID));
						airDailySelectionItemEvent.setErrorCode(AppConstants.ErrorCode.GET_DAILY_SELECTION_ITEM_LIST_FAIL);
						EventBus.getDefault().post(airDailySelectionItemEvent);
					}

					@Override
					public void onPlainError(Throwable e) {
						super.onPlainError(e);
						Log.i("dev-test", "firstLoadData出现未知错误(网络断开等)，数据刷新失败");
						AirDailySelectionItemListEvent airDailySelectionItemEvent = new AirDailySelectionItemListEvent(bundle.getInt(KEY_ID));
						// Transport-level failures get the generic ERROR code, while
						// server-reported failures get GET_DAILY_SELECTION_ITEM_LIST_FAIL.
						airDailySelectionItemEvent.setErrorCode(AppConstants.ErrorCode.ERROR);
						EventBus.getDefault().post(airDailySelectionItemEvent);
					}
				});
	}

	private void handleDailySelectionDig(final Bundle bundle) {
		// The two branches differ only in the call made, dig with true or cancelDig; their
		// callbacks post the same event type.
		if (bundle.getBoolean("isDig")) {
			ShareApi.dig(bundle.getString("shareId"), true).subscribe(new InstaApiSubscriber<ShareDigResultData>() {
				@Override
				public void onApiSuccess(ShareDigResultData result) {
					AirDailySelectionItemDigEvent digEvent = new AirDailySelectionItemDigEvent(bundle.getInt(KEY_ID));
					digEvent.setDigCount(result.count);
					digEvent.setErrorCode(0);
					EventBus.getDefault().post(digEvent);
				}

				@Override
				public void onApiError(InstaApiError error) {
					AirDailySelectionItemDigEvent digEvent = new AirDailySelectionItemDigEvent(bundle.getInt(KEY_ID));
					// The server's own error code is passed through unchanged, while transport
					// failures below are reported as NETWORK_ERROR.
					digEvent.setErrorCode(error.errorCode);
					EventBus.getDefault().post(digEvent);
				}

				@Override
				public void onPlainError(Throwable e) {
					AirDailySelectionItemDigEvent digEvent = new AirDailySelectionItemDigEvent(bundle.getInt(KEY_ID));
					digEvent.setErrorCode(AppConstants.ErrorCode.NETWORK_ERROR);
					EventBus.getDefault().post(digEvent);
				}
			});
		} else {
			ShareApi.cancelDig(bundle.getString("shareId")).subscribe(new InstaApiSubscriber<ShareDigResultData>() {
				@Override
				public void onApiSuccess(ShareDigResultData result) {
					AirDailySelectionItemDigEvent digEvent = new AirDailySelectionItemDigEvent(bundle.getInt(KEY_ID));
					digEvent.setDigCount(result.count);
					digEvent.setErrorCode(0);
					EventBus.getDefault().post(digEvent);
				}

				@Override
				public void onApiError(InstaApiError error) {
					AirDailySelectionItemDigEvent digEvent = new AirDailySelectionItemDigEvent(bundle.getInt(KEY_ID));
					digEvent.setErrorCode(error.errorCode);
					EventBus.getDefault().post(digEvent);
				}

				@Override
				public void onPlainError(Throwable e) {
					AirDailySelectionItemDigEvent digEvent = new AirDailySelectionItemDigEvent(bundle.getInt(KEY_ID));
					digEvent.setErrorCode(AppConstants.ErrorCode.NETWORK_ERROR);
					EventBus.getDefault().post(digEvent);
				}
			});
		}
	}

	/**
	 * Runs synchronously on the network thread, so queued requests wait until this POST finishes
	 * or times out; connect and read are each limited to 10 000 ms.
	 */
	private void handleWbCreateLive(final Bundle bundle) {
		WbLiveInfo weiboLiveInfo = (WbLiveInfo) bundle.getSerializable("weiboLiveInfo");
		int eventId = bundle.getInt(KEY_ID);
		HttpPost request = new HttpPost(weiboApiBaseUrl() + "/2/proxy/live/create");
		// The Authorization value is the stored Weibo access token prefixed with "OAuth2 ".
		request.addHeader(WbLiveInfo.UpdateKey.AUTHORIZATION.getKeyName(), "OAuth2 " + AccessTokenKeeper.readAccessToken(AirApplication.getInstance()).getToken());
		List<NameValuePair> parmas = new ArrayList<NameValuePair>();
		parmas.add(new BasicNameValuePair(WbLiveInfo.CreateKey.TITLE.getKeyName(), weiboLiveInfo.mTitle));
		// Numeric width and height are turned into strings by concatenating them with "", because
		// form pairs hold strings only.
		parmas.add(new BasicNameValuePair(WbLiveInfo.CreateKey.WIDTH.getKeyName(), weiboLiveInfo.mWidth + ""));
		parmas.add(new BasicNameValuePair(WbLiveInfo.CreateKey.HEIGHT.getKeyName(), weiboLiveInfo.mHeight + ""));
		parmas.add(new BasicNameValuePair(WbLiveInfo.CreateKey.SUMMARY.getKeyName(), weiboLiveInfo.mSummary));
		parmas.add(new BasicNameValuePair(WbLiveInfo.CreateKey.IMAGE.getKeyName(), weiboLiveInfo.mImage));
		parmas.add(new BasicNameValuePair(WbLiveInfo.CreateKey.REPLAY.getKeyName(), weiboLiveInfo.mReplay));
		parmas.add(new BasicNameValuePair(WbLiveInfo.CreateKey.PUBLISHED.getKeyName(), weiboLiveInfo.mPublished));
		parmas.add(new BasicNameValuePair(WbLiveInfo.CreateKey.IS_PANOLIVE.getKeyName(), weiboLiveInfo.mIsPanolive));
		// Each request gets a fresh client, which the finally block shuts down so that its
		// connections are released on every path.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// Building the UTF-8 form entity inside the try means an encoding failure is reported
			// like any other failure.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parmas, "UTF-8");
			request.setEntity(entity);
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000); // 连接超时
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000); // 读取超时
			HttpResponse response = httpClient.execute(request);
			// Only status 200 counts as success; any other status posts NETWORK_ERROR with an
			// empty result object.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The whole body is read as a string and handed to WbCreateLiveResult, which holds
				// it for the subscriber.
				String liveResult = EntityUtils.toString(response.getEntity());
				sLogger.i("weibo live", "creat success: " + liveResult);
				WbCreateLiveResult weiboCreateResult = new WbCreateLiveResult();
				weiboCreateResult.setLiveResult(liveResult);
				sLogger.i("weibo live", "weiboCreateResult: " + weiboCreateResult.toString());
				WbCreateLiveEvent createLiveEvent = new WbCreateLiveEvent(eventId, weiboCreateResult);
				createLiveEvent.setErrorCode(0);
				EventBus.getDefault().post(createLiveEvent);
			} else {
				sLogger.i("weibo live", "create fail: errorCode: " + response.getStatusLine().getStatusCode());
				WbCreateLiveResult weiboCreateResult = new WbCreateLiveResult();
				// Even on failure the event carries a newly built result object rather than null.
				WbCreateLiveEvent createLiveEvent = new WbCreateLiveEvent(eventId, weiboCreateResult);
				createLiveEvent.setErrorCode(AppConstants.ErrorCode.NETWORK_ERROR);
				EventBus.getDefault().post(createLiveEvent);
			}
		} catch (Exception e) {
			sLogger.i("weibo live", "create fail: Exception: " + e.getMessage());
			WbCreateLiveResult weiboCreateResult = new WbCreateLiveResult();
			WbCreateLiveEvent createLiveEvent = new WbCreateLiveEvent(eventId, weiboCreateResult);
			createLiveEvent.setErrorCode(AppConstants.ErrorCode.NETWORK_ERROR);
			EventBus.getDefault().post(createLiveEvent);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Sends only the live id, published and stop fields; a successful reply is logged, and the
	 * event carries just the id and code.
	 */
	private void handleWbUpdateLive(final Bundle bundle) {
		WbLiveInfo weiboLiveInfo = (WbLiveInfo) bundle.getSerializable("weiboLiveInfo");
		int eventId = bundle.getInt(KEY_ID);
		HttpPost request = new HttpPost(weiboApiBaseUrl() + "/2/proxy/live/update");
		request.addHeader(WbLiveInfo.ShowKey.AUTHORIZATION.getKeyName(), "OAuth2 " + AccessTokenKeeper.readAccessToken(AirApplication.getInstance()).getToken());
		List<NameValuePair> parmas = new ArrayList<NameValuePair>();
		parmas.add(new BasicNameValuePair(WbLiveInfo.UpdateKey.ID.getKeyName(), weiboLiveInfo.mId));
		parmas.add(new BasicNameValuePair(WbLiveInfo.UpdateKey.PUBLISHED.getKeyName(), weiboLiveInfo.mPublished));
		parmas.add(new BasicNameValuePair(WbLiveInfo.UpdateKey.STOP.getKeyName(), weiboLiveInfo.mStop));
		HttpClient httpClient = new DefaultHttpClient();
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parmas, "UTF-8");
			request.setEntity(entity);
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000); // 连接超时
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000); // 读取超时
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String liveResult = EntityUtils.toString(response.getEntity());
				sLogger.i("weibo live", "update success: " + liveResult);
				WbUpdateLiveEvent updateLiveEvent = new WbUpdateLiveEvent(eventId);
				updateLiveEvent.setErrorCode(0);
				EventBus.getDefault().post(updateLiveEvent);
			} else {
				WbUpdateLiveEvent updateLiveEvent = new WbUpdateLiveEvent(eventId);
				updateLiveEvent.setErrorCode(AppConstants.ErrorCode.NETWORK_ERROR);
				EventBus.getDefault().post(updateLiveEvent);
				sLogger.i("weibo live", "update fail: errorCode: " + response.getStatusLine().getStatusCode());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			sLogger.i("weibo live", "update fail: e: " + e.getMessage());
			WbUpdateLiveEvent updateLiveEvent = new WbUpdateLiveEvent(eventId);
			updateLiveEvent.setErrorCode(AppConstants.ErrorCode.NETWORK_ERROR);
			EventBus.getDefault().post(updateLiveEvent);
		} catch (IOException e) {
			e.printStackTrace();
			sLogger.i("weibo live", "update fail: IOException: " + e.getMessage());
			WbUpdateLiveEvent updateLiveEvent = new WbUpdateLiveEvent(eventId);
			updateLiveEvent.setErrorCode(AppConstants.ErrorCode.NETWORK_ERROR);
			EventBus.getDefault().post(updateLiveEvent);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	private void handleWbShowLive(Bundle bundle) {
		sLogger.i("weibo live", "handleWbShowLive");
		// Captured before the request is sent, so the end time passed to the event marks when the
		// show call began, not when its reply arrived.
		long endTimeValue = System.currentTimeMillis();
		WbLiveInfo weiboLiveInfo = (WbLiveInfo) bundle.getSerializable("weiboLiveInfo");
		int eventId = bundle.getInt(KEY_ID);
		HttpPost request = new HttpPost(weiboApiBaseUrl() + "/2/proxy/live/show");
		request.addHeader(WbLiveInfo.ShowKey.AUTHORIZATION.getKeyName(), "OAuth2 " + AccessTokenKeeper.readAccessToken(AirApplication.getInstance()).getToken());
		List<NameValuePair> parmas = new ArrayList<NameValuePair>();
		// The request form holds two fields, the live id and the detail flag, from the queued live
		// info.
		parmas.add(new BasicNameValuePair(WbLiveInfo.ShowKey.ID.getKeyName(), weiboLiveInfo.mId));
		parmas.add(new BasicNameValuePair(WbLiveInfo.ShowKey.DETAIL.getKeyName(), weiboLiveInfo.mDetail));
		HttpClient httpClient = new DefaultHttpClient();
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parmas, "UTF-8");
			request.setEntity(entity);
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000); // 连接超时
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000); // 读取超时
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String liveResult = EntityUtils.toString(response.getEntity());
				sLogger.i("weibo live", "show success: " + liveResult);
				// The raw response body is wrapped in WbShowLiveResult and attached to the event
				// only on success; failure events carry no result or end time.
				WbShowLiveResult wbShowLiveResult = new WbShowLiveResult(liveResult);
				WbShowLiveEvent showLiveEvent = new WbShowLiveEvent(eventId);
				showLiveEvent.setWbShowLiveResult(wbShowLiveResult);
				showLiveEvent.setEndTime(endTimeValue);
				showLiveEvent.setErrorCode(0);
				EventBus.getDefault().post(showLiveEvent);
			} else {
				WbShowLiveEvent showLiveEvent = new WbShowLiveEvent(eventId);
				showLiveEvent.setErrorCode(AppConstants.ErrorCode.NETWORK_ERROR);
				EventBus.getDefault().post(showLiveEvent);
				sLogger.i("weibo live", "show fail: errorCode: " + response.getStatusLine().getStatusCode());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			sLogger.i("weibo live", "show fail: e: " + e.getMessage());
			WbShowLiveEvent showLiveEvent = new WbShowLiveEvent(eventId);
			showLiveEvent.setErrorCode(AppConstants.ErrorCode.NETWORK_ERROR);
			EventBus.getDefault().post(showLiveEvent);
		} catch (IOException e) {
			e.printStackTrace();
			sLogger.i("weibo live", "show fail: IOException: " + e.getMessage());
			WbShowLiveEvent showLiveEvent = new WbShowLiveEvent(eventId);
			showLiveEvent.setErrorCode(AppConstants.ErrorCode.NETWORK_ERROR);
			EventBus.getDefault().post(showLiveEvent);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * An inner class so that its cases can call the outer handle methods directly, and it is bound
	 * to the looper of the thread that creates it.
	 */
	private class NetworkHandler extends Handler {

		public boolean enqueueMsg(int id, Bundle bundle) {
			if (hasMessages(id)) {
			}
			// obtainMessage sets the request code as what, and the bundle travels as the message
			// data.
			Message msg = obtainMessage(id);
			msg.setData(bundle);
			// Returns sendMessage's result; the request methods above ignore it.
			return sendMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// Each code calls exactly one handle method; an unknown code falls to the default case
			// and is dropped without any event.
			switch (msg.what) {
				case NETWORK_REQUEST_TEST: {
					handleTest(bundle);
				}
				break;
				case NETWORK_REQUEST_GET_SERVER_FIRMWARE_INFO: {
					handleGetServerFirmwareInfo(bundle);
				}
				break;
				case NETWORK_REQUEST_GET_SERVER_APPLICATION_INFO: {
					handleGetServerApplicationInfo(bundle);
				}
				break;
				case NETWORK_REQUEST_GET_DAILY_SELECTION_INFO: {
					handleGetDailySelectionInfo(bundle);
				}
				break;
				case NETWORK_REQUEST_GET_DAILY_RECOMMEND_ITEMS: {
					handleGetDailyRecommendItems(bundle);
				}
				break;
				case NETWORK_REQUEST_DAILY_SELECTION_DIG: {
					handleDailySelectionDig(bundle);
				}
				break;
				case WB_CREATE_LIVE: {
					handleWbCreateLive(bundle);
				}
				break;
				case WB_UDATE_LIVE: {
					handleWbUpdateLive(bundle);
				}
				break;
				case WB_SHOW_LIVE: {
					handleWbShowLive(bundle);
				}
				break;
				default: {
				}
				break;
			}
		}
	}

	// 日志相关
	private int mUploadLogEventId;
	/**
	 * Shared state of the log-upload chain, so only one chain runs at a time; a new uploadLogs
	 * call overwrites it, and the event-id checks then ignore results from the older chain.
	 */
	private File[] mUploadLogFiles;
	private int mUploadLogIndex;

	/**
	 * 上传日志 步骤(getUploadLogKey(sts) --> doUploadLog --> sendLogUrlToServer),且层层递进，外部只需要调用此方法，其余均为内部传值调用了，
	 * 需要传递3个resultData eventId是一样的
	 */
	public void uploadLogs(int eventId, File[] allLogFiles) {
		// The id is stored first so the subscribers below accept only results carrying it, and the
		// chain always starts at the first file.
		mUploadLogEventId = eventId;
		mUploadLogFiles = allLogFiles;
		mUploadLogIndex = 0;
		getUploadLogKey(eventId);
	}

	/**
	 * EventBus delivers these results to every subscriber of the type, so each handler first drops
	 * events whose id differs from the chain's.
	 */
	@Subscribe
	public void onGetUploadLogKeyResult(AirGetUploadLogKeyResultEvent event) {
		if (mUploadLogEventId != event.getEventId()) {
			return;
		}

		if (event.getErrorCode() == 0) {
			// A fresh storage key is requested for each file, and it is used for the file at the
			// current index only.
			doUploadLog(event.getEventId(), mUploadLogFiles[mUploadLogIndex], event.getUploadStorageResultData());
		} else {
			AirUploadLogResultEvent airUploadLogResultEvent = new AirUploadLogResultEvent(event.getEventId());
			airUploadLogResultEvent.setErrorCode(event.getErrorCode());
			// Failure events carry the file array and the current index, so the receiver knows
			// which file failed and which were not yet sent.
			airUploadLogResultEvent.setFiles(mUploadLogFiles);
			airUploadLogResultEvent.setCurrentIndex(mUploadLogIndex);
			EventBus.getDefault().post(airUploadLogResultEvent);
		}
	}

	@Subscribe
	public void onDoUploadLogResult(AirDoUploadLogResultEvent event) {
		if (mUploadLogEventId != event.getEventId()) {
			return;
		}

		if (event.getErrorCode() == 0) {
			// The storage data passes through the upload event, so the reported URL uses the same
			// key the file was stored under.
			sendLogUrlToServer(event.getEventId(), event.getUploadStorageResultData());
		} else {
			AirUploadLogResultEvent airUploadLogResultEvent = new AirUploadLogResultEvent(event.getEventId());
			airUploadLogResultEvent.setErrorCode(event.getErrorCode());
			airUploadLogResultEvent.setFiles(mUploadLogFiles);
			airUploadLogResultEvent.setCurrentIndex(mUploadLogIndex);
			EventBus.getDefault().post(airUploadLogResultEvent);
		}
	}

	@Subscribe
	public void onSendLogUrlToServerResult(AirSendLogUrlToServerResultEvent event) {
		if (mUploadLogEventId != event.getEventId()) {
			return;
		}

		if (event.getErrorCode() == 0) {
			// Example with three files: after index 0 and index 1 the index is advanced and a new
			// key requested; after index 2, 2 < 3 - 1 is false, so success is posted with current
			// index 2.
			if (mUploadLogIndex < mUploadLogFiles.length - 1) {
				// 继续上传列表中下一个日志文件
				mUploadLogIndex++;
				getUploadLogKey(event.getEventId());
			} else {
				// 日志全部上传完成
				AirUploadLogResultEvent airUploadLogResultEvent = new AirUploadLogResultEvent(event.getEventId());
				airUploadLogResultEvent.setErrorCode(0);
				airUploadLogResultEvent.setFiles(mUploadLogFiles);
				airUploadLogResultEvent.setCurrentIndex(mUploadLogIndex);
				EventBus.getDefault().post(airUploadLogResultEvent);
			}
		} else {
			AirUploadLogResultEvent airUploadLogResultEvent = new AirUploadLogResultEvent(event.getEventId());
			airUploadLogResultEvent.setErrorCode(event.getErrorCode());
			airUploadLogResultEvent.setFiles(mUploadLogFiles);
			airUploadLogResultEvent.setCurrentIndex(mUploadLogIndex);
			EventBus.getDefault().post(airUploadLogResultEvent);
		}
	}

	private void getUploadLogKey(final int eventId) {
		String usertoken = null;
		// A user token is sent only when a login user exists with a non-empty account; otherwise
		// null is passed.
		if (LoginUser.getInstance() != null && !TextUtils.isEmpty(LoginUser.getInstance().getAccount())) {
			usertoken = LoginUser.getInstance().getUserToken();
		}

		// Server errors map to GET_UPLOAD_LOG_KEY_FAIL and other failures to NETWORK_ERROR, and
		// either stops the chain in onGetUploadLogKeyResult.
		CustomerApi.applyUploadLogKey(usertoken).subscribe(new InstaApiSubscriber<UploadStorageResultData>() {
			@Override
			public void onApiSuccess(UploadStorageResultData uploadStorageResultData) {
				AirGetUploadLogKeyResultEvent event = new AirGetUploadLogKeyResultEvent(eventId);
				event.setErrorCode(0);
				event.setUploadStorageResultData(uploadStorageResultData);
				EventBus.getDefault().post(event);
			}

			@Override
			public void onApiError(InstaApiError error) {
				AirGetUploadLogKeyResultEvent event = new AirGetUploadLogKeyResultEvent(eventId);
				event.setErrorCode(AppConstants.ErrorCode.GET_UPLOAD_LOG_KEY_FAIL);
				EventBus.getDefault().post(event);
			}

			@Override
			public void onError(Throwable e) {
				AirGetUploadLogKeyResultEvent event = new AirGetUploadLogKeyResultEvent(eventId);
				event.setErrorCode(AppConstants.ErrorCode.NETWORK_ERROR);
				EventBus.getDefault().post(event);
			}
		});
	}

	private void doUploadLog(final int eventId, File log, final UploadStorageResultData uploadStorageResultData) {
		// 使用oss直接上传文件
		OssSimpleUpload ossUpload = new OssSimpleUpload(mAirApplication, uploadStorageResultData.region, uploadStorageResultData.appKey, uploadStorageResultData.secretKey,
				uploadStorageResultData.securityToken);
		// The callback is registered before uploadFile starts, and it reports success or failure
		// through AirDoUploadLogResultEvent with the chain's event id.
		ossUpload.setSuccessCallback(new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				AirDoUploadLogResultEvent event = new AirDoUploadLogResultEvent(eventId);
				event.setErrorCode(0);
				// The storage data is forwarded because the next step needs its baseUrl and key to
				// build the log URL.
				event.setUploadStorageResultData(uploadStorageResultData);
				EventBus.getDefault().post(event);
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
				AirDoUploadLogResultEvent event = new AirDoUploadLogResultEvent(eventId);
				event.setErrorCode(AppConstants.ErrorCode.DO_UPLOAD_LOG_FAIL);
				EventBus.getDefault().post(event);
			}
		});
		// The file is uploaded into the bucket under the key the server issued, using the region
		// and temporary credentials from the same reply.
		ossUpload.uploadFile(uploadStorageResultData.bucket, uploadStorageResultData.key, log);

	}

	private void sendLogUrlToServer(final int eventId, UploadStorageResultData uploadStorageResultData) {
		// Plain concatenation with no separator added, so a base "B/" and key "k" give "B/k"; the
		// base must supply any separator the key needs.
		String logUrl = uploadStorageResultData.baseUrl + uploadStorageResultData.key;
		String userToken = null;
		if (LoginUser.getInstance() != null && !TextUtils.isEmpty(LoginUser.getInstance().getAccount())) {
			userToken = LoginUser.getInstance().getUserToken();
		}
		// Server errors map to SEND_LOG_URL_TO_SERVER_FAIL and other failures to NETWORK_ERROR,
		// and onSendLogUrlToServerResult turns either into the final failure event.
		CustomerApi.uploadLog(logUrl, userToken).subscribe(new InstaApiSubscriber<EmptyApiResultData>() {
			@Override
			public void onApiSuccess(EmptyApiResultData emptyApiResultData) {
				AirSendLogUrlToServerResultEvent event = new AirSendLogUrlToServerResultEvent(eventId);
				event.setErrorCode(0);
				EventBus.getDefault().post(event);
			}

			@Override
			public void onApiError(InstaApiError error) {
				AirSendLogUrlToServerResultEvent event = new AirSendLogUrlToServerResultEvent(eventId);
				event.setErrorCode(AppConstants.ErrorCode.SEND_LOG_URL_TO_SERVER_FAIL);
				EventBus.getDefault().post(event);
			}

			@Override
			public void onError(Throwable e) {
				AirSendLogUrlToServerResultEvent event = new AirSendLogUrlToServerResultEvent(eventId);
				event.setErrorCode(AppConstants.ErrorCode.NETWORK_ERROR);
				EventBus.getDefault().post(event);
			}
		});
	}

	/**
	 * Not queued on NetworkHandler: the subscription is made directly on the calling thread, and
	 * the caller supplies the event id.
	 */
	public void getWeiboPanoramaDownloadUrlByWeiboUrl(final int eventId, String weiboUrl) {
		AirRxNetworkHelper.pack(AirApi.getPanoImage(weiboUrl), GetPanoImageResultData.class).subscribe(new InstaApiSubscriber<GetPanoImageResultData>() {
			@Override
			public void onApiSuccess(GetPanoImageResultData getPanoImageResultData) {
				AirGetWeiboPanoramaUrlEvent airGetWeiboPanoramaUrlEvent = new AirGetWeiboPanoramaUrlEvent(eventId);
				airGetWeiboPanoramaUrlEvent.setErrorCode(0);
				// The pano_image field of the reply is the URL handed to subscribers.
				airGetWeiboPanoramaUrlEvent.setWeiboPanoramaUrl(getPanoImageResultData.pano_image);
				EventBus.getDefault().post(airGetWeiboPanoramaUrlEvent);
			}

			@Override
			public void onApiError(InstaApiError error) {
				sLogger.i("dev", "getWeiboPanoramaDownloadUrlByWeiboUrl InstaApiError");
				error.printStackTrace();
				AirGetWeiboPanoramaUrlEvent airGetWeiboPanoramaUrlEvent = new AirGetWeiboPanoramaUrlEvent(eventId);
				// Server-reported errors get the panorama-specific code, while plain failures
				// below get NETWORK_ERROR.
				airGetWeiboPanoramaUrlEvent.setErrorCode(AppConstants.ErrorCode.GET_WEIBO_PANORAMA_URL_BY_WEIBO_URL_FAIL);
				EventBus.getDefault().post(airGetWeiboPanoramaUrlEvent);
			}

			@Override
			public void onPlainError(Throwable e) {
				sLogger.i("dev", "getWeiboPanoramaDownloadUrlByWeiboUrl onPlainError");
				e.printStackTrace();
				AirGetWeiboPanoramaUrlEvent airGetWeiboPanoramaUrlEvent = new AirGetWeiboPanoramaUrlEvent(eventId);
				airGetWeiboPanoramaUrlEvent.setErrorCode(AppConstants.ErrorCode.NETWORK_ERROR);
				EventBus.getDefault().post(airGetWeiboPanoramaUrlEvent);
			}
		});
	}

}
