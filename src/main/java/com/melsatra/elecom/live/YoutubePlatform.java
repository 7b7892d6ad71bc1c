/*
 * Runs each YouTube Data API call on a new thread, using a client built from the chosen Google
 * account's token, then posts the listener callback through a main-looper Handler. getUrl creates
 * and binds an RTMP stream only when mInfo has no URL yet, so a reused YtLiveInfo goes straight to
 * ready. pause checks the broadcast's lifecycle before flipping mPaused. overLive asks the
 * broadcast to move to complete and tells the listener nothing. No EventBus is used, so clear and
 * stopRecieveEvent have nothing to release.
 */
package com.melsatra.elecom.live;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CdnSettings;
import com.google.api.services.youtube.model.LiveBroadcastListResponse;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamSnippet;
import com.melsatra.elecom.R;
import com.melsatra.elecom.event.OnLiveStartEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.yt.YtLiveInfo;
import com.melsatra.elecom.service.AirCaptureManager;

import java.io.IOException;
import java.util.Arrays;

/**
 * Pushes to a YouTube broadcast chosen beforehand (YtLiveInfo): creates an RTMP stream in the
 * requested resolution, binds it to the broadcast and hands its ingestion URL to the listener.
 * The shutter pauses and resumes (after checking the broadcast still exists); overLive completes
 * the broadcast. API calls run on a worker thread and report on the main thread.
 */
public class YoutubePlatform implements LivePlatform {
    private static final Logger sLogger = Logger.getLogger(YoutubePlatform.class);
    /**
     * The "oauth2:" prefix asks AccountManager for an OAuth2 access token covering this YouTube
     * scope.
     */
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/youtube";

    private Context mContext;
    private LiveListener mListener;
    private String mResolution;
    private YtLiveInfo mInfo;
    private AirCaptureManager.CaptureMode mCaptureMode;
    /**
     * Read and written only inside the synchronized block in pause.
     */
    private boolean mPaused;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    YoutubePlatform(Context context, LiveListener listener, String resolution, YtLiveInfo info, AirCaptureManager.CaptureMode captureMode) {
        mContext = context;
        mListener = listener;
        mResolution = resolution;
        mInfo = info;
        mCaptureMode = captureMode;
    }

    @Override
    public String getName() {
        return "YouTube";
    }

    @Override
    public boolean check() {
        getUrl();
        return true;
    }

    @Override
    public void getUrl() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    YouTube youTube = buildClient();
                    // An existing URL means the stream was already made and bound, so the API
                    // calls are skipped.
                    if (TextUtils.isEmpty(mInfo.getRtmpUrl())) {
                        LiveStream stream = new LiveStream()
                                .setSnippet(new LiveStreamSnippet().setTitle(mInfo.getTitle()))
                                .setCdn(new CdnSettings().setIngestionType("rtmp")
                                        .setResolution(mResolution).setFrameRate("30fps"));
                        // The stream is inserted first because bind needs its id; the frame rate
                        // is fixed at 30fps and the resolution comes from the constructor.
                        LiveStream created = youTube.liveStreams().insert(Arrays.asList("snippet", "cdn"), stream).execute();
                        youTube.liveBroadcasts().bind(mInfo.getBroadcastId(), Arrays.asList("id", "contentDetails"))
                                .setStreamId(created.getId()).execute();
                        mInfo.setStreamId(created.getId());
                        // The push URL joins the ingestion address and the stream name with a
                        // slash: address A and name N give A/N.
                        mInfo.setRtmpUrl(created.getCdn().getIngestionInfo().getIngestionAddress()
                                + "/" + created.getCdn().getIngestionInfo().getStreamName());
                        // The filled info goes to the shared OnLiveStartEvent, along with the
                        // capture mode, before ready is posted.
                        OnLiveStartEvent event = LivePlatformManager.getInstance().getOnLiveStartEvent();
                        event.saveYtLiveInfo(mInfo, mContext, mCaptureMode);
                    }
                    final String url = mInfo.getRtmpUrl();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.ready(url);
                            mListener.livingMsg("success");
                        }
                    });
                } catch (Exception e) {
                    // Any failure, a missing token included, reaches the listener as the
                    // network_error string.
                    sLogger.e("youtube live: " + e);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onError(mContext.getString(R.string.network_error));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Toggles pause. "play" reports the live paused, "pause" resumed; a broadcast that has ended
     * reports "complete".
     */
    @Override
    public void pause() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg;
                // Locking the instance keeps two quick taps from reading the same mPaused and both
                // flipping it.
                synchronized (YoutubePlatform.this) {
                    // Worked case: mPaused false gives pausing true; a live broadcast then sets
                    // mPaused true and sends "play", and the next tap sends "pause".
                    final boolean pausing = !mPaused;
                    try {
                        LiveBroadcastListResponse response = buildClient().liveBroadcasts()
                                .list(Arrays.asList("status")).setId(Arrays.asList(mInfo.getBroadcastId())).execute();
                        // No matching broadcast, or one whose lifecycle is complete, leaves
                        // mPaused as it is.
                        if (response.getItems() == null || response.getItems().isEmpty()
                                || "complete".equals(response.getItems().get(0).getStatus().getLifeCycleStatus())) {
                            msg = "complete";
                        } else {
                            mPaused = pausing;
                            msg = pausing ? "play" : "pause";
                        }
                    } catch (Exception e) {
                        sLogger.e("youtube pause: " + e);
                        // On an API error the state is unchanged, and the message names the action
                        // that failed.
                        msg = pausing ? "pauseError" : "playError";
                    }
                }
                final String result = msg;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.livingMsg(result);
                    }
                });
            }
        }).start();
    }

    @Override
    public void overLive() {
        // The id is read before the thread starts; errors from the transition are only logged.
        final String broadcastId = mInfo.getBroadcastId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    buildClient().liveBroadcasts().transition("complete", broadcastId, Arrays.asList("status")).execute();
                } catch (Exception e) {
                    sLogger.e("youtube complete: " + e);
                }
            }
        }).start();
    }

    @Override
    public void clear() {
    }

    @Override
    public void setLiveListener(LiveListener listener) {
        mListener = listener;
    }

    @Override
    public void stopRecieveEvent() {
    }

    private YouTube buildClient() throws Exception {
        // Builds a new client, with a freshly fetched token, on each call.
        return buildClient(mContext, mInfo);
    }

    /**
     * The account picked in LiveChoiceActivity lends its OAuth token to every request. Blocks: call
     * off the main thread.
     */
    public static YouTube buildClient(Context context, YtLiveInfo info) throws Exception {
        // With notifyAuthFailure true, AccountManager posts a notification when the user must
        // still grant access, and null can come back in that case.
        final String token = AccountManager.get(context).blockingGetAuthToken(
                new Account(info.getAccountName(), info.getAccountType()), SCOPE, true);
        if (token == null) {
            throw new IOException("no YouTube token for " + info.getAccountName());
        }
        return new YouTube.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest request) {
                // The token is captured once per client, so every request from that client carries
                // the same bearer header.
                request.getHeaders().setAuthorization("Bearer " + token);
            }
        }).setApplicationName(context.getString(R.string.app_name)).build();
    }
}
