// Stand-in for the Weibo SDK 4.x SsoHandler. There is no Weibo client or web sign-in here:
// authorize keeps the listener, and authorizeCallBack answers it from the result the client
// would send (RESULT_OK with extras access_token / refresh_token / uid / expires_in seconds /
// userName is a success, RESULT_CANCELED a cancel, anything else a failure).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    /** The handler whose authorize is pending (what a test answers). */
    public static SsoHandler sLastPending;

    private final Activity mActivity;
    private WbAuthListener mListener;

    public SsoHandler(Activity activity) {
        mActivity = activity;
    }

    public void authorize(WbAuthListener listener) {
        mListener = listener;
        sLastPending = this;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        WbAuthListener listener = mListener;
        if (listener == null) {
            return;
        }
        mListener = null;
        if (sLastPending == this) {
            sLastPending = null;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
            Oauth2AccessToken token = new Oauth2AccessToken(data.getStringExtra("access_token"),
                    data.getStringExtra("refresh_token"), data.getStringExtra("uid"),
                    System.currentTimeMillis() + data.getLongExtra("expires_in", 0) * 1000L);
            token.getBundle().putString("userName", data.getStringExtra("userName"));
            listener.onSuccess(token);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.cancel();
        } else {
            listener.onFailure(new WbConnectErrorMessage(String.valueOf(resultCode), "authorize failed"));
        }
    }
}
