/*
 * Shows a list of privacy choices for sharing to a timeline and hands the chosen value to EventBus
 * subscribers. The arguments supply the previously chosen privacy and an init flag. initData
 * builds the PrivacyAdapter with that privacy and, when init is 0, asks the host ShareToActivity
 * to load data. getData fetches friend lists only when the adapter has no fetched data and no
 * request is running; the loading layout stays shown until a callback hides it. confirm posts the
 * adapter's timeline choice and closes the activity.
 */
package com.melsatra.elecom.ui.capture.ShareToFragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.melsatra.elecom.R;
import com.melsatra.elecom.model.fb.FriendList;
import com.melsatra.elecom.ui.adapter.PrivacyAdapter;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.capture.ShareToActivity;
import com.melsatra.elecom.util.FbUtil;
import com.melsatra.elecom.util.UIKit;
import com.facebook.Profile;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@LayoutId(R.layout.fragment_share_to)
public class TimeLineFragment extends ShareToFragment {
    private PrivacyAdapter adapter;
    private String lastPrivacy;
    /**
     * When zero, initData calls the host ShareToActivity's getData(0); any other value skips that
     * call.
     */
    private int init;
    /**
     * Set while a friend-list request is outstanding, so repeated getData calls don't start a
     * second request; both callbacks clear it.
     */
    private boolean isGettingData = false;

    @Bind(R.id.list)
    RecyclerView recyclerView;
    @Bind(R.id.empty_layout)
    LinearLayout emptyLayout;
    @Bind(R.id.share_to_loading)
    LinearLayout loadingLayout;
    @Bind(R.id.empty_msg)
    TextView tvMsg;

    @Override
    protected void handleArguments(Bundle arguments) {
        lastPrivacy = arguments.getString("privacy");
        init = arguments.getInt("init");
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void initData() {
        UIKit.setVisible(recyclerView, true);
        UIKit.setVisible(loadingLayout, false);
        adapter = new PrivacyAdapter(getActivity(), recyclerView, lastPrivacy);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if (init == 0) {
            ((ShareToActivity)getActivity()).getData(0);
        }
    }

    @Override
    public void confirm() {
        // The event is posted before the activity is finished, so subscribers get it before the
        // screen closes.
        EventBus.getDefault().post(adapter.getTimeLine());
        getActivity().finish();
    }

    @Override
    public boolean hasData() {
        // Any entry count other than exactly three counts as fetched data, so an adapter with
        // three entries makes getData start a fetch.
        return adapter.getData().size() != 3;
    }

    @Override
    public void getData() {
        if (!isGettingData) {
            if (!this.hasData()) {
                UILoading();
                getPrivacy(lastPrivacy);
            }
        }
    }

    private void getPrivacy(final String lastPrivacy) {
        isGettingData = true;
        FbUtil.getFriendsList(new FbUtil.FbFriendListListener() {
            @Override
            public void onGetFriendListsSuccess(List<FriendList> friendLists) {
                isGettingData = false;
                // The response can arrive after the fragment has left its activity; these checks
                // skip the UI update then, while the flag above is still cleared.
                if (adapter != null && getActivity() != null) {
                    adapter.setFriendLists(friendLists, lastPrivacy);
                    UIShow();
                }
            }

            @Override
            public void onErrorCode(int errorCode) {
                isGettingData = false;
                if (adapter != null && getActivity() != null) {
                    UIError(errorCode);
                }
            }
        }, Profile.getCurrentProfile().getId());
    }

    private void UILoading() {
        UIKit.setVisible(loadingLayout, true);
    }

    // called in onSuccess
    public void UIShow() {
        UIKit.setVisible(loadingLayout, false);
    }

    //called in onFail
    private void UIError(int errorCode) {
        toast(errorCode, getString(R.string.network_error));
        UIKit.setVisible(loadingLayout, false);
    }
}
