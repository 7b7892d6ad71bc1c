/*
 * Weibo row: the bound state comes from the token saved by AccessTokenKeeper and is read again on
 * every call. A tap while bound clears the token and posts the event at once. A tap while unbound
 * starts SSO authorisation through a handler kept in a field, because the result only arrives when
 * the fragment passes its activity result to onLoginResult.
 */
package com.melsatra.elecom.service.setting.setting_items;

import android.content.Intent;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.event.WeiboBindEvent;
import com.melsatra.elecom.ui.setting.SettingFragment;
import com.melsatra.elecom.util.StrKit;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds a Weibo account through Weibo SSO (the token is kept by AccessTokenKeeper) and posts
 * WeiboBindEvent; when bound, a tap clears the token. SettingFragment forwards activity results
 * to onLoginResult.
 */
public class Item_weibo_binding extends SettingItem {

    /**
     * Null before the first unbound tap, then replaced on each later one.
     */
    private SsoHandler mSsoHandler;

    public Item_weibo_binding() {
        primaryTextResId = R.string.setting_weibo;
    }

    private static boolean isBound() {
        return AccessTokenKeeper.readAccessToken(AirApplication.getInstance()).isSessionValid();
    }

    @Override
    public String getValueText() {
        return StrKit.getString(isBound() ? R.string.setting_bound : R.string.setting_not_bound);
    }

    @Override
    public void doAction(SettingFragment fragment) {
        if (isBound()) {
            AccessTokenKeeper.clear(AirApplication.getInstance());
            EventBus.getDefault().post(new WeiboBindEvent());
            return;
        }
        // Built from the fragment's activity, so the fragment must be attached when the row is
        // tapped.
        mSsoHandler = new SsoHandler(fragment.getActivity());
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                // Only a valid session is saved and announced. An invalid token, a cancel or a
                // failure changes nothing and posts no event.
                if (token.isSessionValid()) {
                    AccessTokenKeeper.writeAccessToken(AirApplication.getInstance(), token);
                    EventBus.getDefault().post(new WeiboBindEvent());
                }
            }

            @Override
            public void cancel() {
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
            }
        });
    }

    /**
     * Does nothing until doAction has created a handler, so any result that arrives before then is
     * dropped.
     */
    public void onLoginResult(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
