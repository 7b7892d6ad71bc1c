/*
 * Callback for a Weibo OAuth attempt, receiving a token on success, an error message on failure,
 * or a cancel notice.
 */
package com.melsatra.elecom.service.share.platform;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public interface AirWbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void onFailure(WbConnectErrorMessage msg);

    void onCancel();
}
