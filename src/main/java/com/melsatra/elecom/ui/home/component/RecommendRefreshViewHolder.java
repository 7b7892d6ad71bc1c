/*
 * Supplies the pull-to-refresh header for the refresh layout library. The header view is inflated
 * on first request, and the library's state callbacks then switch its status text and spinner. The
 * state methods use the two child views found during that inflation, so getRefreshHeaderView must
 * have been called before any change-to callback. Only the refreshing state shows the spinner.
 */
package com.melsatra.elecom.ui.home.component;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsatra.elecom.R;

import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

/**
 * The daily feed's pull-to-refresh header: a line of text telling the state, and a spinner while
 * refreshing.
 */
public class RecommendRefreshViewHolder extends BGARefreshViewHolder {
    private TextView mStatusText;
    private ProgressBar mSpinner;

    public RecommendRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    @Override
    public View getRefreshHeaderView() {
        // The header is inflated once and cached in the base class field; later calls return the
        // same view, so the status and spinner references stay valid.
        if (mRefreshHeaderView == null) {
            mRefreshHeaderView = View.inflate(mContext, R.layout.view_recommend_refresh_header, null);
            mStatusText = mRefreshHeaderView.findViewById(R.id.recommend_refresh_status);
            mSpinner = mRefreshHeaderView.findViewById(R.id.recommend_refresh_spinner);
        }
        return mRefreshHeaderView;
    }

    /**
     * The pull distance is ignored, so the header does not animate with the drag.
     */
    @Override
    public void handleScale(float scale, int moveYDistance) {
    }

    @Override
    public void changeToIdle() {
        mStatusText.setText(R.string.recommend_refresh_pull);
        mSpinner.setVisibility(View.GONE);
    }

    @Override
    public void changeToPullDown() {
        mStatusText.setText(R.string.recommend_refresh_pull);
        mSpinner.setVisibility(View.GONE);
    }

    @Override
    public void changeToReleaseRefresh() {
        mStatusText.setText(R.string.recommend_refresh_release);
        mSpinner.setVisibility(View.GONE);
    }

    @Override
    public void changeToRefreshing() {
        mStatusText.setText(R.string.recommend_refresh_refreshing);
        mSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEndRefreshing() {
        // When a refresh ends, the header goes back to the idle text with the spinner hidden.
        changeToIdle();
    }
}
