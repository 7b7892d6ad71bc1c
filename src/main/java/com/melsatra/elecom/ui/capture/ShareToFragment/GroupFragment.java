/*
 * Shows the current Facebook user's groups as a selectable list. When the adapter is empty and no
 * request is pending, getData switches to the loading state, attaches the adapter and asks FbUtil
 * for the current profile's groups. The callback then shows the list, an empty-list message or an
 * error. confirm posts the adapter's current group on the EventBus and closes the host activity,
 * which must be a ShareToActivity because of the casts in UINoData.
 */
package com.melsatra.elecom.ui.capture.ShareToFragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.melsatra.elecom.R;
import com.melsatra.elecom.model.fb.Group;
import com.melsatra.elecom.ui.adapter.GroupAdapter;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.capture.ShareToActivity;
import com.melsatra.elecom.util.FbUtil;
import com.melsatra.elecom.util.UIKit;
import com.facebook.Profile;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@LayoutId(R.layout.fragment_share_to)
public class GroupFragment extends ShareToFragment {
    @Bind(R.id.list)
    RecyclerView recyclerView;
    @Bind(R.id.empty_layout)
    LinearLayout emptyLayout;
    @Bind(R.id.share_to_loading)
    LinearLayout loadingLayout;
    @Bind(R.id.empty_msg)
    TextView tvMsg;

    private GroupAdapter adapter;
    /**
     * The previously chosen group from the arguments, passed to setGroups together with the
     * results.
     */
    private String lastGroup;
    private int init;
    /**
     * Blocks a second request while one is in flight; both callbacks clear it.
     */
    private boolean isGettingData = false;
    @Override
    protected void handleArguments(Bundle arguments) {
        lastGroup = arguments.getString("group");
        init = arguments.getInt("init");
    }

    @Override
    protected void initUI() {
        adapter = new GroupAdapter(getActivity(), recyclerView);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void getData() {
        // Groups are fetched only while the adapter is empty. An empty result or an error leaves
        // it empty, so the next getData asks again.
        if (!isGettingData) {
            if (adapter.getData().size() == 0) {
                UILoading();
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                getGroups(lastGroup);
            }
        }
    }

    @Override
    public void confirm() {
        // With an empty list nothing is posted and the activity stays open.
        if (adapter.getData().size() != 0) {
            EventBus.getDefault().post(adapter.getCurrentGroup());
            getActivity().finish();
        }
    }

    @Override
    public boolean hasData() {
        return adapter.getData().size() != 0;
    }

    private void getGroups(final String lastGroup) {
        isGettingData = true;
        // Profile.getCurrentProfile() must be non-null here, because its id is read for the
        // request.
        FbUtil.getGroups(new FbUtil.FbGroupListener() {
            @Override
            public void onGetGroup(List<Group> groups) {
                isGettingData = false;
                // A result that arrives after the fragment has left its activity is dropped, but
                // the flag has already been cleared so later calls can fetch.
                if (adapter == null || getActivity() == null) {
                    return;
                }
                if (groups.size() == 0) {
                    UINoData();
                } else {
                    adapter.setGroups(groups, lastGroup);
                    UIShow();
                }
            }

            @Override
            public void onErrorCode(int code) {
                isGettingData = false;
                if (adapter == null || getActivity() == null) {
                    return;
                }
                UIError(code);
            }
        }, Profile.getCurrentProfile().getId());
    }

    private void UILoading() {
        UIKit.setVisible(loadingLayout, true);
        UIKit.setVisible(emptyLayout, false);
        UIKit.setVisible(recyclerView, false);
    }

    private void UIShow() {
        UIKit.setVisible(loadingLayout, false);
        UIKit.setVisible(emptyLayout, false);
        UIKit.setVisible(recyclerView, true);
    }

    private void UIError(int code) {
        toast(code, getString(R.string.network_error));
        tvMsg.setText(getString(R.string.network_error));
        UIKit.setVisible(loadingLayout, false);
        UIKit.setVisible(recyclerView, false);
        UIKit.setVisible(emptyLayout, true);
    }

    private void UINoData() {
        // The host's isShare flag picks between the two empty-list messages.
        if (((ShareToActivity) getActivity()).isShare()) {
            tvMsg.setText(getString(R.string.no_group_warning_share));
        } else {
            tvMsg.setText(getString(R.string.no_group_warning));
        }
        UIKit.setVisible(loadingLayout, false);
        UIKit.setVisible(recyclerView, false);
        UIKit.setVisible(emptyLayout, true);
    }
}
