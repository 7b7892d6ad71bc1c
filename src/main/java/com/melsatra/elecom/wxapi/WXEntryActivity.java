/*
 * Receives callbacks from the WeChat SDK and closes itself after each one. onCreate builds the API
 * handle and passes it the launching intent. onNewIntent passes any later intent to the same
 * handle, so the handle must exist before a new intent arrives. The SDK then calls onReq or
 * onResp. A response whose error code is ERR_OK posts OnShareLinkSuccessEvent on the default
 * EventBus.
 */
package com.melsatra.elecom.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melsatra.elecom.event.OnShareLinkSuccessEvent;
import com.melsatra.elecom.log.Logger;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String TAG = WXEntryActivity.class.getSimpleName();

    private IWXAPI mWxapi;
    Logger logger = Logger.getLogger(WXEntryActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mWxapi.handleIntent(getIntent(), this);

    }

    @Override
    public void onNewIntent(Intent intent) {
        mWxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();

        logger.i(TAG, "onReq: weixin ----------baseReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // finish() only asks for the activity to close, so the logging and the event post below
        // still run.
        finish();

        logger.i(TAG, "onResp: weixin ----------baseResp: " + baseResp.errStr);
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new OnShareLinkSuccessEvent());
        }
    }
}
