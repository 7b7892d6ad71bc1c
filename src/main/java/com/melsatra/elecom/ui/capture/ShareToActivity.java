/*
 * Hosts a two-tab picker for where a Facebook share goes: timeline at index 0, pages at index 1.
 * initData reads the intent extras, builds both fragments around one shared argument bundle and
 * hands them to the tab layout. Selecting a tab calls getData, which checks the current access
 * token's permissions and then either lets the fragment load or starts a publish-permission login.
 * A successful login arrives through the callback manager in onActivityResult and ends in
 * switchTo, which waits while the activity is paused. The confirm button forwards to the fragment
 * of the current tab.
 */
package com.melsatra.elecom.ui.capture;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melsatra.elecom.R;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.TabEntity;
import com.melsatra.elecom.service.share.platform.FBGraphAPIUtils;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.capture.ShareToFragment.PageFragment;
import com.melsatra.elecom.ui.capture.ShareToFragment.TimeLineFragment;
import com.melsatra.elecom.util.UIKit;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@LayoutId(R.layout.activity_list)
public class ShareToActivity extends BaseActivity {
    @Bind(R.id.share_tab)
    CommonTabLayout shareTab;
    @Bind(R.id.fb_share_to_confirm)
    TextView confirmBtn;

    /**
     * Titles and fragments are added in the same order, so tab position n matches list index n.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private TimeLineFragment timelineFragment;
    private PageFragment pageFragment;
    /**
     * login registers its Facebook callback on this manager, and onActivityResult must feed
     * results into it.
     */
    public CallbackManager callbackManager;
    /**
     * Index of the last tab whose data was loaded. login puts the tab bar back on it while
     * permission is requested, and onTabSelect ignores selections equal to it.
     */
    private int lastPosition = 0;
    private boolean isShare = false;
    /**
     * True between onPause and onResume; switchTo checks it so tab changes wait until the activity
     * is in the foreground.
     */
    private boolean isPause = false;
    /**
     * Runs the delayed switchTo retries; onDestroy drops any that are still pending.
     */
    private final Handler retryHandler = new Handler();

    @Override
    protected void initUI() {

    }

    @Override
    protected void initData() {
        // Read by the fragments through isShare() to pick their empty-list message.
        isShare = getIntent().getBooleanExtra("isShare", false);
        callbackManager = CallbackManager.Factory.create();
        // The intent must carry extras, or this line throws. shareTo selects the initial tab and
        // reads as 0 when the key is absent.
        int lastShareTo = getIntent().getExtras().getInt("shareTo");
        String timeline = getString(R.string.share_to_timeline);

        String page = getString(R.string.share_to_pages);
        String[] mTitles = {timeline,
                page};
        for (String mTitle : mTitles) {
            mTabEntities.add(new TabEntity(mTitle, 0, 0));
        }
        timelineFragment = new TimeLineFragment();
        pageFragment = new PageFragment();
        // Both fragments share one bundle, holding the previous privacy or page choice for the
        // initial tab plus init. Example: shareTo 1 stores page and init=1, so PageFragment starts
        // its load from initUI.
        Bundle bundle = new Bundle();
        if (lastShareTo == 0) {
            bundle.putString("privacy", getIntent().getExtras().getString("privacy"));
        } else if (lastShareTo == 1) {
            bundle.putString("page", getIntent().getExtras().getString("page"));
        }
        bundle.putInt("init", lastShareTo);
        timelineFragment.setArguments(bundle);
        pageFragment.setArguments(bundle);
        mFragments.add(timelineFragment);
        mFragments.add(pageFragment);
        shareTab.setTabData(mTabEntities, this, R.id.share_fl, mFragments);
        lastPosition = lastShareTo;
        shareTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting the already loaded tab does nothing; a different tab goes through
                // getData, which may move the bar back through login.
                if (position != ShareToActivity.this.lastPosition) {
                    Logger.getLogger(getClass()).i("-----", position);
                    getData(position);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // lastPosition already equals lastShareTo, so even if the listener fires here it skips
        // getData.
        shareTab.setCurrentTab(lastShareTo);
    }

    /**
     * A tab loads only when the token already holds that tab's publish permissions, and only then
     * is it recorded as lastPosition; otherwise login starts for that tab. Only the timeline
     * branch shows the confirm button here, because PageFragment sets the button itself once its
     * list is known.
     */
    public void getData(int shareTo) {
        switch (shareTo) {
            case 0:
                if (hasTimeLinePermission()) {
                    timelineFragment.getData();
                    lastPosition = shareTo;
                    setConfirmBtnVisible(true, 0);
                } else {
                    login(shareTo);
                }
                break;
            case 1:
                if (hasPagePermission()) {
                    pageFragment.getData();
                    lastPosition = shareTo;
                } else {
                    login(shareTo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * No token means no linked account: the user is told, the activity finishes, and false is
     * returned.
     */
    public boolean hasTimeLinePermission() {
        if (AccessToken.getCurrentAccessToken() == null) {
            toast(getString(R.string.fb_unbind));
            finish();
            return false;
        }
        // The timeline tab needs publish_video.
        return AccessToken.getCurrentAccessToken().getPermissions().contains("publish_video");
    }

    public boolean hasGroupPermission() {
        if (AccessToken.getCurrentAccessToken() == null) {
            toast(getString(R.string.fb_unbind));
            finish();
        }
        return AccessToken.getCurrentAccessToken().getPermissions().contains("publish_to_groups");
    }

    public boolean hasPagePermission() {
        if (AccessToken.getCurrentAccessToken() == null) {
            toast(getString(R.string.fb_unbind));
            finish();
            return false;
        }
        // containsAll is false if either of the two page permissions is missing.
        return AccessToken.getCurrentAccessToken().getPermissions().containsAll(Arrays.asList("manage_pages", "publish_pages"));
    }

    /**
     * The bar returns to lastPosition first, so the requested tab becomes current only after login
     * succeeds. Each call registers a new callback on the shared LoginManager that captures the
     * requested shareTo.
     */
    public void login(final int shareTo) {
        shareTab.setCurrentTab(lastPosition);
        Logger.getLogger(getClass()).i("-----", "login" + shareTo);
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                FBGraphAPIUtils.recordFbUserInfo();
                // If the SDK has not loaded a profile yet, the switch waits for the first profile
                // change. The tracker then stops itself so it runs once, because the fragments
                // read Profile.getCurrentProfile().getId() when they fetch.
                if (Profile.getCurrentProfile() == null) {
                    ProfileTracker profileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                            this.stopTracking();
                            shareTab.setCurrentTab(shareTo);
                            getData(shareTo);
                        }
                    };
                    profileTracker.startTracking();
                } else {
                    switchTo(shareTo);
                }
            }

            @Override
            public void onCancel() {
                // Only the timeline fragment is restored on cancel or error; the pages tab keeps
                // its current state.
                if (shareTo == 0) {
                    timelineFragment.UIShow();
                }
            }

            @Override
            public void onError(FacebookException error) {
                // The SDK's error text is matched to tell a wrong-account login from other
                // failures.
                if (error.toString().contains("User logged in as different Facebook user")) {
                    toast(getString(R.string.fb_different_account_tip));
                } else {
                    toast(getString(R.string.login_tip, getString(R.string.facebook_title)));
                }
                if (shareTo == 0) {
                    timelineFragment.UIShow();
                }
            }
        });
        List<String> permissions;
        // Asks for exactly the permissions that the matching check in getData tests; any other
        // index starts no login.
        switch (shareTo) {
            case 0:
                permissions = Collections.singletonList("publish_video");
                LoginManager.getInstance().logInWithPublishPermissions(this, permissions);
                break;
            case 1:
                permissions = Arrays.asList("manage_pages", "publish_pages");
                LoginManager.getInstance().logInWithPublishPermissions(this, permissions);
                break;
            default:
                break;
        }

    }

    /**
     * While paused, this retries every 300 ms until onResume clears isPause. Then it selects the
     * tab and loads it through getData, which checks the permissions again.
     */
    private void switchTo(int shareTo) {
        if (isPause) {
            // retry once the activity is back in the foreground
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchTo(shareTo);
                }
            }, 300);
        } else {
            shareTab.setCurrentTab(shareTo);
            getData(shareTo);
        }
    }

    /**
     * Only the fragment whose index matches the current tab can change the button. Example:
     * PageFragment passes 1 while tab 0 is current, so nothing changes.
     */
    public void setConfirmBtnVisible(boolean show, int current) {
        if (current == shareTab.getCurrentTab()) {
            UIKit.setVisible(confirmBtn, show);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Required for the login result to reach the callback registered in login.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.fb_share_to_confirm)
    void confirm() {
        // Confirm goes to the fragment of the tab that is current, not necessarily the last one
        // loaded.
        switch (shareTab.getCurrentTab()) {
            case 0:
                timelineFragment.confirm();
                break;
            case 1:
                pageFragment.confirm();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.iv_back)
    void back() {
        finish();
    }

    public boolean isShare() {
        return isShare;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        // Removes pending switchTo retries so none runs after destruction.
        retryHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
