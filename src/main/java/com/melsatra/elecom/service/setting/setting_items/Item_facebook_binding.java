/*
 * Facebook row: both its value and its tap depend on whether the SDK is initialised and holds an
 * access token. A tap while bound logs out at once and reports the result through events. A tap
 * while unbound creates a new callback manager, registers a login callback on it and starts login
 * from the fragment. The login result only arrives after the fragment passes its activity result
 * to that manager.
 */
package com.melsatra.elecom.service.setting.setting_items;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.melsatra.elecom.R;
import com.melsatra.elecom.event.FbBindEvent;
import com.melsatra.elecom.event.FbUnbindEvent;
import com.melsatra.elecom.ui.setting.SettingFragment;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.StrKit;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

/**
 * Binds the Facebook account (Facebook login) or, when bound, unbinds it (log out). Binding posts
 * FbBindEvent; unbinding posts FbUnbindEvent with status 0 (unbinding), then 1 (done) or 2 (failed).
 * SettingFragment forwards its activity results to getFbCallbackManager().
 */
public class Item_facebook_binding extends SettingItem {

    /**
     * Null until the first unbound tap, and replaced on every later login attempt, so callers must
     * fetch it after doAction has run.
     */
    private CallbackManager mFbCallbackManager;

    public Item_facebook_binding() {
        primaryTextResId = R.string.setting_facebook;
    }

    public CallbackManager getFbCallbackManager() {
        return mFbCallbackManager;
    }

    private static boolean isBound() {
        return FacebookSdk.isInitialized() && AccessToken.getCurrentAccessToken() != null;
    }

    @Override
    public String getValueText() {
        if (!isBound()) {
            return StrKit.getString(R.string.setting_not_bound);
        }
        Profile profile = Profile.getCurrentProfile();
        // Falls back to the generic bound text when no profile, or no profile name, is loaded yet.
        return profile != null && profile.getName() != null ? profile.getName() : StrKit.getString(R.string.setting_bound);
    }

    @Override
    public void doAction(SettingFragment fragment) {
        // When the SDK is not initialised, isBound is false and the login path would run, so the
        // tap is ignored instead.
        if (!FacebookSdk.isInitialized()) {
            return;
        }
        if (isBound()) {
            EventBus.getDefault().post(new FbUnbindEvent(0));
            FbUnbindEvent result;
            // Any runtime exception from logOut becomes status 2 with the generic error code.
            // Listeners therefore always get a final event after the status 0 event.
            try {
                LoginManager.getInstance().logOut();
                result = new FbUnbindEvent(1);
            } catch (RuntimeException e) {
                result = new FbUnbindEvent(2);
                result.setErrorCode(AppConstants.ErrorCode.ERROR);
            }
            EventBus.getDefault().post(result);
            return;
        }
        mFbCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                EventBus.getDefault().post(new FbBindEvent());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }
        });
        // Asks only for public_profile. On success FbBindEvent is posted; cancel posts nothing,
        // and an error only prints its stack trace.
        LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList("public_profile"));
    }
}
