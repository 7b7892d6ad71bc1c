/*
 * Lets the user pick the live destination for one capture mode and sets it up before closing. A
 * custom RTMP address is checked for emptiness. Weibo needs a valid token, YouTube needs a
 * broadcast created on a chosen Google account, and Facebook needs a login and an audience or page
 * picked in ShareToActivity, which comes back as EventBus events. Each path ends in select, which
 * saves the event for the mode, makes it current in LivePlatformManager, posts PlatformSelectEvent
 * and finishes. The screen edits the shared OnLiveStartEvent in place, so setters called before
 * select already change the current event.
 */
package com.melsatra.elecom.ui.capture;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.event.OnLiveStartEvent;
import com.melsatra.elecom.event.PlatformSelectEvent;
import com.melsatra.elecom.live.LiveManager;
import com.melsatra.elecom.live.LivePlatformManager;
import com.melsatra.elecom.live.YoutubePlatform;
import com.melsatra.elecom.model.fb.FbLiveInfo;
import com.melsatra.elecom.model.fb.Page;
import com.melsatra.elecom.model.fb.TimeLine;
import com.melsatra.elecom.model.weibo.WbLiveInfo;
import com.melsatra.elecom.model.yt.YtLiveInfo;
import com.melsatra.elecom.service.AirCaptureManager;
import com.melsatra.elecom.service.camera.setting.CaptureResolution;
import com.melsatra.elecom.service.share.platform.AirWbAuthListener;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.UIKit;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;

/**
 * Chooses where the live of one capture mode (extra "capture_mode") goes: Facebook, YouTube,
 * Weibo or a custom RTMP address. The choice is saved per mode through OnLiveStartEvent, made the
 * current one, and announced with PlatformSelectEvent.
 */
@LayoutId(R.layout.activity_live_choice)
public class LiveChoiceActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to the Google account chooser.
     */
    private static final int REQUEST_YOUTUBE_ACCOUNT = 1101;

    /**
     * Read from the intent in initData; it defaults to LIVE when the extra is absent.
     */
    private AirCaptureManager.CaptureMode mCaptureMode;
    /**
     * The current event, or the one saved for this mode; every path writes the choice into it.
     */
    private OnLiveStartEvent mOnLiveStartEvent;

    private RadioGroup mPlatforms;
    private EditText mTitle;
    private EditText mRtmpUrl;
    /**
     * Used to bring the YouTube broadcast result back from the worker thread to the UI.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created only when a Facebook login starts; while null, activity results are not forwarded to
     * Facebook.
     */
    private CallbackManager mFbCallbackManager;

    /**
     * Looks up the views and wires them. initData relies on this having run first, because it
     * writes into mRtmpUrl and mPlatforms.
     */
    @Override
    protected void initUI() {
        mPlatforms = findViewById(R.id.live_choice_platforms);
        mTitle = findViewById(R.id.live_choice_live_title);
        mRtmpUrl = findViewById(R.id.live_choice_rtmp_url);
        // The Facebook option is hidden when AirApplication.hideFacebookLive is set; confirm still
        // handles it if it is checked.
        UIKit.setVisible(findViewById(R.id.live_choice_facebook), !AirApplication.hideFacebookLive);
        mPlatforms.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The address field shows only while the RTMP option is checked.
                UIKit.setVisible(mRtmpUrl, checkedId == R.id.live_choice_rtmp);
            }
        });
        findViewById(R.id.live_choice_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.live_choice_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    @Override
    protected void initData() {
        // The extra is cast straight to CaptureMode, so any serializable extra of another type
        // fails here.
        mCaptureMode = (AirCaptureManager.CaptureMode) getIntent().getSerializableExtra(AppConstants.Key.CAPTURE_MODE);
        if (mCaptureMode == null) {
            mCaptureMode = AirCaptureManager.CaptureMode.LIVE;
        }
        // The capture screen's LiveManager holds the current event: the choice is made on it.
        mOnLiveStartEvent = LivePlatformManager.getInstance().getOnLiveStartEvent();
        // Falls back to the event saved for this mode when there is no current one.
        if (mOnLiveStartEvent == null) {
            mOnLiveStartEvent = OnLiveStartEvent.getLocal(this, mCaptureMode);
        }
        // The saved path is shown even when another platform is picked, so switching back to RTMP
        // keeps it.
        mRtmpUrl.setText(mOnLiveStartEvent.getLivePath());
        // Any platform value other than Facebook, YouTube or Weibo checks the RTMP option.
        switch (mOnLiveStartEvent.getPlatform()) {
            case LiveManager.PLATFORM_FACEBOOK:
                mPlatforms.check(R.id.live_choice_facebook);
                break;
            case LiveManager.PLATFORM_YOUTUBE:
                mPlatforms.check(R.id.live_choice_youtube);
                break;
            case LiveManager.PLATFORM_WEIBO:
                mPlatforms.check(R.id.live_choice_weibo);
                break;
            default:
                mPlatforms.check(R.id.live_choice_rtmp);
                break;
        }
        // RadioGroup.check does not call the listener when the id is already checked, so the
        // field's visibility is set directly.
        UIKit.setVisible(mRtmpUrl, mPlatforms.getCheckedRadioButtonId() == R.id.live_choice_rtmp);
    }

    /**
     * Runs the path for the checked option. Only the RTMP path can fail early with a toast; the
     * others either select at once or start a login or picker whose result selects later.
     */
    private void confirm() {
        int checked = mPlatforms.getCheckedRadioButtonId();
        if (checked == R.id.live_choice_rtmp) {
            String url = mRtmpUrl.getText().toString().trim();
            // The text is trimmed first, so an address of only spaces counts as empty and nothing
            // is saved.
            if (TextUtils.isEmpty(url)) {
                toast(getString(R.string.live_choice_rtmp_empty));
                return;
            }
            mOnLiveStartEvent.setLivePath(url);
            select(LiveManager.PLATFORM_RTMP);
        } else if (checked == R.id.live_choice_weibo) {
            // A valid stored Weibo token skips the login step.
            if (AccessTokenKeeper.readAccessToken(this).isSessionValid()) {
                selectWeibo();
            } else {
                login(new AirWbAuthListener() {
                    @Override
                    public void onSuccess(Oauth2AccessToken token) {
                        // A login that returns a token without a valid session does nothing, and
                        // the screen stays open.
                        if (token.isSessionValid()) {
                            selectWeibo();
                        }
                    }

                    @Override
                    public void onFailure(WbConnectErrorMessage msg) {
                        toast(getString(R.string.login_tip, getString(R.string.live_choice_weibo)));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        } else if (checked == R.id.live_choice_youtube) {
            // A YouTube info that already has a broadcast id is reused. Otherwise the account
            // chooser opens, limited to "com.google" accounts, and the result arrives in
            // onActivityResult.
            if (mOnLiveStartEvent.getYtLiveInfo() != null
                    && !TextUtils.isEmpty(mOnLiveStartEvent.getYtLiveInfo().getBroadcastId())) {
                select(LiveManager.PLATFORM_YOUTUBE);
            } else {
                startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
                        new String[]{"com.google"}, null, null, null, null), REQUEST_YOUTUBE_ACCOUNT);
            }
        } else if (checked == R.id.live_choice_facebook) {
            // Existing Facebook info is reused. With an access token but no info, the audience is
            // picked in ShareToActivity; with no token, the user logs in first.
            if (mOnLiveStartEvent.getFbLiveInfo() != null) {
                select(LiveManager.PLATFORM_FACEBOOK);
            } else if (AccessToken.getCurrentAccessToken() != null) {
                startShareTo();
            } else {
                loginFacebook();
            }
        }
    }

    /**
     * ShareToActivity answers with the chosen TimeLine audience or Page on EventBus. Its fragments
     * send Profile.getCurrentProfile().getId() with their requests, so it waits for a profile.
     */
    private void startShareTo() {
        if (Profile.getCurrentProfile() == null) {
            // While there is no profile, a tracker waits for the first profile change, stops
            // itself and retries. If the new profile is still null, the retry installs another
            // tracker.
            ProfileTracker profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    this.stopTracking();
                    startShareTo();
                }
            };
            profileTracker.startTracking();
            return;
        }
        Intent intent = new Intent(this, ShareToActivity.class);
        intent.putExtra("isShare", false);
        intent.putExtra("shareTo", 0);
        startActivity(intent);
    }

    private void loginFacebook() {
        // A new callback manager is made for each login attempt and kept so that onActivityResult
        // can pass the login result to it.
        mFbCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                startShareTo();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                toast(getString(R.string.login_tip, getString(R.string.facebook_title)));
            }
        });
        // Asks for the publish_video permission; success continues to the audience picker.
        LoginManager.getInstance().logInWithPublishPermissions(this, Collections.singletonList("publish_video"));
    }

    /**
     * A TimeLine from ShareToActivity becomes shareTo 0 with a "timeLine" object. A JSON error is
     * only printed, and the screen stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFbTimeLineChosen(TimeLine timeLine) {
        try {
            selectFacebook(new JSONObject().put("shareTo", 0).put("timeLine", timeLine.toJson()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A Page becomes shareTo 1 with a "page" object, for example {"shareTo":1,"page":{...}},
     * before selectFacebook adds "title".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFbPageChosen(Page page) {
        try {
            selectFacebook(new JSONObject().put("shareTo", 1).put("page", page.toJson()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The title is added to the JSON the handler built, and the whole object is given to
     * FbLiveInfo.
     */
    private void selectFacebook(JSONObject target) throws JSONException {
        target.put("title", getLiveTitle());
        mOnLiveStartEvent.setFbLiveInfo(new FbLiveInfo(target));
        select(LiveManager.PLATFORM_FACEBOOK);
    }

    /**
     * The field is trimmed; for example "  " trims to "", so the default R.string.live_title is
     * used.
     */
    private String getLiveTitle() {
        String title = mTitle.getText().toString().trim();
        return TextUtils.isEmpty(title) ? getString(R.string.live_title) : title;
    }

    private void selectWeibo() {
        // The width and height come from the resolution set for this mode on Weibo. mIsPanolive is
        // "1" only for LIVE and "0" for any other mode, and the summary repeats the title.
        CaptureResolution resolution = AirCaptureManager.getInstance().getCaptureResolution(mCaptureMode, LiveManager.PLATFORM_WEIBO);
        WbLiveInfo info = new WbLiveInfo();
        info.mTitle = getLiveTitle();
        info.mSummary = info.mTitle;
        info.mWidth = resolution.mWidth;
        info.mHeight = resolution.mHeight;
        info.mIsPanolive = mCaptureMode == AirCaptureManager.CaptureMode.LIVE ? "1" : "0";
        mOnLiveStartEvent.setWbLiveInfo(info);
        select(LiveManager.PLATFORM_WEIBO);
    }

    /**
     * Every result goes to the Facebook callback manager if a login was started. The YouTube path
     * continues only on RESULT_OK with data, so a cancelled chooser does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFbCallbackManager != null) {
            mFbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_YOUTUBE_ACCOUNT && resultCode == RESULT_OK && data != null) {
            // The YouTube info is built from the chosen account's name and type.
            createYoutubeBroadcast(new YtLiveInfo(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME),
                    data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE)));
        }
    }

    /**
     * Schedules a public broadcast starting now on the chosen account; the live later binds a
     * stream to it.
     */
    private void createYoutubeBroadcast(final YtLiveInfo info) {
        final String title = getLiveTitle();
        showLoadingDialog();
        // The insert call blocks on the network, so it runs on its own thread while the loading
        // dialog is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LiveBroadcast created = null;
                try {
                    // The parts list passed to insert must name snippet and status, or the title,
                    // start time and public privacy set here are not written.
                    LiveBroadcast broadcast = new LiveBroadcast()
                            .setSnippet(new LiveBroadcastSnippet().setTitle(title)
                                    .setScheduledStartTime(new DateTime(System.currentTimeMillis())))
                            .setStatus(new LiveBroadcastStatus().setPrivacyStatus("public"));
                    created = YoutubePlatform.buildClient(LiveChoiceActivity.this, info).liveBroadcasts()
                            .insert(Arrays.asList("snippet", "status"), broadcast).execute();
                } catch (Exception e) {
                    // Any failure is logged and leaves created null, which the UI step below
                    // reports as a network error.
                    logger.e("youtube broadcast: " + e);
                }
                // A final copy is needed because the posted Runnable can capture only effectively
                // final variables.
                final LiveBroadcast result = created;
                // The dialog, toast and event updates must run on the main thread, so they are
                // posted to mMainHandler.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (result == null) {
                            toast(getString(R.string.network_error));
                            return;
                        }
                        // The new broadcast is stored in the info, and the info is saved for this
                        // mode before select saves the whole event.
                        info.setBroadcast(result);
                        mOnLiveStartEvent.setPlatform(LiveManager.PLATFORM_YOUTUBE);
                        mOnLiveStartEvent.saveYtLiveInfo(info, LiveChoiceActivity.this, mCaptureMode);
                        select(LiveManager.PLATFORM_YOUTUBE);
                    }
                });
            }
        }).start();
    }

    /**
     * The event is saved for the mode and set as current before PlatformSelectEvent is posted, so
     * subscribers that read LivePlatformManager see the new choice. finish closes the screen only
     * after that.
     */
    private void select(int platform) {
        mOnLiveStartEvent.setPlatform(platform);
        mOnLiveStartEvent.save(this, mCaptureMode);
        LivePlatformManager.getInstance().setOnLiveStartEvent(mOnLiveStartEvent);
        EventBus.getDefault().post(new PlatformSelectEvent());
        finish();
    }
}
