/*
 * Shows the current Facebook user's pages as a selectable list and keeps ShareToActivity's confirm
 * button in step with it. getData first shows or hides the button for tab 1 according to whether
 * pages are loaded. Then, if the adapter is empty and no request is pending, it shows the loading
 * state and asks FbUtil for the current profile's pages. The callback shows the list, an
 * empty-list message or an error. confirm posts the adapter's current page on the EventBus and
 * closes the activity.
 */
package com.melsatra.elecom.ui.capture.ShareToFragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.melsatra.elecom.R;
import com.melsatra.elecom.model.fb.Page;
import com.melsatra.elecom.ui.adapter.PageAdapter;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.capture.ShareToActivity;
import com.melsatra.elecom.util.FbUtil;
import com.melsatra.elecom.util.UIKit;
import com.facebook.Profile;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@LayoutId(R.layout.fragment_share_to)
public class PageFragment extends ShareToFragment {
    @Bind(R.id.list)
    RecyclerView recyclerView;
    @Bind(R.id.empty_layout)
    LinearLayout emptyLayout;
    @Bind(R.id.share_to_loading)
    LinearLayout loadingLayout;
    @Bind(R.id.empty_msg)
    TextView tvMsg;

    private PageAdapter adapter;
    /**
     * The previously chosen page from the arguments, passed to setPages together with the results.
     */
    private String lastPage;
    private int init;
    private boolean isGettingData = false;

    @Override
    protected void handleArguments(Bundle arguments) {
        lastPage = arguments.getString("page");
        init = arguments.getInt("init");
    }

    @Override
    protected void initUI() {
        adapter = new PageAdapter(getActivity(), recyclerView);
        // When the activity opened on the pages tab (init 1), loading starts here through the
        // activity, so the permission check runs before any fetch. The adapter is created first
        // because getData reads it.
        if (init == 1) {
            ((ShareToActivity)getActivity()).getData(1);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void getData() {
        ((ShareToActivity)getActivity()).setConfirmBtnVisible(hasData(), 1);
        if (!isGettingData) {
            // Pages are fetched only while the adapter is empty. An empty result or an error
            // leaves it empty, so a later getData tries again.
            if (adapter.getData().size() == 0) {
                UILoading();
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                getPages(lastPage);
            }
        }

    }

    @Override
    public void confirm() {
        // With an empty list nothing is posted and the activity stays open.
        if (adapter.getData().size() != 0) {
            EventBus.getDefault().post(adapter.getCurrentPage());
            getActivity().finish();
        }
    }

    @Override
    public boolean hasData() {
        return adapter.getData().size() != 0;
    }

    private void getPages(final String lastPage) {
        isGettingData = true;
        // Profile.getCurrentProfile() must be non-null here, because its id is read for the
        // request.
        FbUtil.getPages(new FbUtil.FbPageListener() {
            @Override
            public void onGetPage(List<Page> pages) {
                isGettingData = false;
                // A late result is dropped once the fragment has no activity; the flag is cleared
                // first so a later call can fetch.
                if (adapter == null || getActivity() == null) {
                    return;
                }
                if (pages.size() == 0) {
                    UINoData();
                } else {
                    adapter.setPages(pages, lastPage);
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

    /**
     * This runs after setPages, so hasData is true and the button appears, but only if tab 1 is
     * still current.
     */
    private void UIShow() {
        ((ShareToActivity)getActivity()).setConfirmBtnVisible(hasData(), 1);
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
            tvMsg.setText(getString(R.string.no_page_warning_share));
        } else {
            tvMsg.setText(getString(R.string.no_page_warning));
        }
        UIKit.setVisible(loadingLayout, false);
        UIKit.setVisible(recyclerView, false);
        UIKit.setVisible(emptyLayout, true);
    }
}
