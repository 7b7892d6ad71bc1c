/*
 * Helpers around the current Facebook login. getUserInfo fetches a fixed set of profile fields for
 * the current user and passes the response to a listener. recordFbUserInfo calls
 * sendUserInfoToServer, waiting for a profile to arrive first if none is loaded.
 */
package com.melsatra.elecom.service.share.platform;

import android.os.Bundle;

import com.melsatra.elecom.log.Logger;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;

public class FBGraphAPIUtils {
    public static final Logger SLogger = Logger.getLogger(FBGraphAPIUtils.class);

    public static void getUserInfo(final GetFbUserInfoLinstener getFbUserInfoLinstener) {
        final Bundle bundle = new Bundle();
        bundle.putString("fields", "id,name,first_name,last_name,age_range,link,gender,location,timezone,updated_time,verified");
        // Uses the current access token and profile id, so both a login and a loaded Profile are
        // needed before this call.
        GraphRequest userInfoGraphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + Profile.getCurrentProfile().getId(), bundle, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                SLogger.i("binding facebook", "response: " + response.toString());
                // The listener is called only for an error-free response; errors are only logged.
                if (response.getError() == null && getFbUserInfoLinstener != null) {
                    getFbUserInfoLinstener.onGetFbUserInfoLinstener(response);
                }
            }
        });
        userInfoGraphRequest.executeAsync();
    }

    public static void sendUserInfoToServer() {
    }

    public static void recordFbUserInfo() {
        // 获取FB 账号信息
        if (Profile.getCurrentProfile() == null) {
            // Waits for the first profile change, then stops tracking so that sendUserInfoToServer
            // runs once.
            ProfileTracker profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    stopTracking();
                    sendUserInfoToServer();
                }
            };
            profileTracker.startTracking();
        } else {
            sendUserInfoToServer();
        }
    }

    public interface GetFbUserInfoLinstener {
        void onGetFbUserInfoLinstener(GraphResponse response);
    }
}
