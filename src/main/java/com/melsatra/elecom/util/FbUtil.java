/*
 * Each public getter makes an async Graph GET for a path under a user id, or /me, asking for named
 * fields with a limit of 100. They all go through request, which sends either an error code to the
 * listener or the response JSON to a per-call DataHandler. Each handler reads the "data" array
 * into model objects and calls the listener's success method. Results arrive in the Graph callback
 * rather than on the caller's stack.
 */
package com.melsatra.elecom.util;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.melsatra.elecom.app.ErrorCode;
import com.melsatra.elecom.model.fb.FriendList;
import com.melsatra.elecom.model.fb.Group;
import com.melsatra.elecom.model.fb.Page;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook Graph requests of the live "share to" choices, made with the current access token.
 * Errors are reported with the Graph error code (ErrorCode.NETWORK_ERROR when there was no
 * answer).
 */
public class FbUtil {

    public interface FbErrorListener {
        void onErrorCode(int code);
    }

    public interface FbGroupListener extends FbErrorListener {
        void onGetGroup(List<Group> groups);
    }

    public interface FbPageListener extends FbErrorListener {
        void onGetPage(List<Page> pages);
    }

    public interface FbFriendListListener extends FbErrorListener {
        void onGetFriendListsSuccess(List<FriendList> friendLists);
    }

    public interface FbIdListener extends FbErrorListener {
        void onGetId(String id);
    }

    /**
     * May throw. Any exception, whether from a missing required JSON field or from the listener's
     * success method, turns into ErrorCode.UNKNOWN.
     */
    private interface DataHandler {
        void onData(JSONObject json) throws Exception;
    }

    /**
     * The listener is called with no null check, so every caller must pass one.
     */
    private static void request(String path, String fields, final FbErrorListener listener, final DataHandler handler) {
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), path, null, null,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestError error = response.getError();
                        // A missing body counts as a failure even without an error object. A
                        // missing error or a code of 0 or less becomes NETWORK_ERROR, and a
                        // positive Graph code such as 4 is passed through unchanged.
                        if (error != null || response.getJSONObject() == null) {
                            listener.onErrorCode(error == null || error.getErrorCode() <= 0
                                    ? ErrorCode.NETWORK_ERROR : error.getErrorCode());
                            return;
                        }
                        try {
                            handler.onData(response.getJSONObject());
                        } catch (Exception e) {
                            listener.onErrorCode(ErrorCode.UNKNOWN);
                        }
                    }
                });
        android.os.Bundle parameters = new android.os.Bundle();
        parameters.putString("fields", fields);
        // Asks for up to 100 entries and reads only that one response, without following any
        // next-page link.
        parameters.putString("limit", "100");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public static void getGroups(final FbGroupListener listener, String userId) {
        request("/" + userId + "/groups", "id,name", listener, new DataHandler() {
            @Override
            public void onData(JSONObject json) throws Exception {
                List<Group> groups = new ArrayList<>();
                // A missing "data" array gives an empty list, not an error. A missing "id" throws
                // and fails the whole request, while a missing name becomes "".
                JSONArray data = json.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    groups.add(new Group(item.getString("id"), item.optString("name")));
                }
                listener.onGetGroup(groups);
            }
        });
    }

    public static void getPages(final FbPageListener listener, String userId) {
        request("/" + userId + "/accounts", "id,name,access_token", listener, new DataHandler() {
            @Override
            public void onData(JSONObject json) throws Exception {
                List<Page> pages = new ArrayList<>();
                JSONArray data = json.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    // The token is read with optString, so a page without one gets "" rather than
                    // failing the request.
                    pages.add(new Page(item.getString("id"), item.optString("name"), item.optString("access_token")));
                }
                listener.onGetPage(pages);
            }
        });
    }

    public static void getFriendsList(final FbFriendListListener listener, String userId) {
        request("/" + userId + "/friendlists", "id,name", listener, new DataHandler() {
            @Override
            public void onData(JSONObject json) throws Exception {
                List<FriendList> lists = new ArrayList<>();
                JSONArray data = json.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    lists.add(new FriendList(item.getString("id"), item.optString("name")));
                }
                listener.onGetFriendListsSuccess(lists);
            }
        });
    }

    public static void getUserId(final FbIdListener listener) {
        request("/me", "id", listener, new DataHandler() {
            @Override
            public void onData(JSONObject json) throws Exception {
                // getString throws when "id" is absent, which sends ErrorCode.UNKNOWN to the
                // listener.
                listener.onGetId(json.getString("id"));
            }
        });
    }

    /**
     * The error code of a failed Facebook login: a connection failure gives NETWORK_ERROR,
     * anything else FB_LOGIN_UNKNOWN_ERROR.
     */
    public static int getFbLoginErrorCode(String message) {
        // "CONNECTION_FAILURE" must match case, while "network" matches any case, so "Network is
        // unreachable" gives NETWORK_ERROR. A null message gives the unknown login error.
        if (message != null && (message.contains("CONNECTION_FAILURE") || message.toLowerCase().contains("network"))) {
            return ErrorCode.NETWORK_ERROR;
        }
        return ErrorCode.FB_LOGIN_UNKNOWN_ERROR;
    }
}
