// Stand-in for the old WeChat SDK WXAPIFactory. There is no WeChat client here: sendReq records
// each request (SENT); handleIntent reads the reply WeChat would send to WXEntryActivity (int
// extra "_wxapi_baseresp_errcode", String "_wxapi_baseresp_errstr" / "_wxapi_baseresp_transaction")
// and calls onResp, or onReq when the intent carries no reply.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static final List<BaseReq> SENT = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                SENT.add(req);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                if (intent.hasExtra("_wxapi_baseresp_errcode")) {
                    SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                    resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_COMM);
                    resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
                    resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
                    handler.onResp(resp);
                } else {
                    handler.onReq(new SendMessageToWX.Req());
                }
                return true;
            }
        };
    }
}
