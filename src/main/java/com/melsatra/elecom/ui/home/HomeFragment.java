/*
 * Shows a pull-to-refresh list of daily recommendations. Cached banners and list data appear
 * first, then a network request for today's days replaces them. After each successful list load a
 * banner request runs, and its callbacks end refreshing, hide the loading panel and re-enable
 * pull-down. Load-more pages by the adapter's next date and uses the adapter footer as an
 * end-of-data marker. Like and unlike update the item before the server answers and roll back on
 * failure. Tapping an item opens a detail activity, and its result scrolls the list back to the
 * returned share.
 */
package com.melsatra.elecom.ui.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.R;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.api.AirApi;
import com.melsatra.elecom.api.AirRxNetworkHelper;
import com.melsatra.elecom.api.airresult.BannerResultData;
import com.melsatra.elecom.api.airresult.struct.ApiBanner;
import com.melsatra.elecom.api.apiresult.recommend.ListDailyRecommendResultData;
import com.melsatra.elecom.api.apiresult.share.ShareDigResultData;
import com.melsatra.elecom.api.packapi.RecommendApi;
import com.melsatra.elecom.api.packapi.ShareApi;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.app.AppDirs;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.Recommend.DailyBanner;
import com.melsatra.elecom.model.Recommend.DailyBannersBean;
import com.melsatra.elecom.model.Recommend.DailyRecommend;
import com.melsatra.elecom.model.Recommend.DailyRecommendItem;
import com.melsatra.elecom.model.UserShare;
import com.melsatra.elecom.service.user.LoginUser;
import com.melsatra.elecom.ui.adapter.DailyRecommendAdapter;
import com.melsatra.elecom.ui.base.BaseFragment;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.daily.DailyActivity;
import com.melsatra.elecom.ui.home.component.RecommendRefreshViewHolder;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.FileKit;
import com.melsatra.elecom.util.UIKit;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@LayoutId(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, DailyRecommendAdapter.ItemClickListener, DailyRecommendAdapter.LikeClickListener {
    public static final Logger logger = Logger.getLogger(HomeFragment.class);
    /**
     * File name inside AppDirs.dailyRecommendCache(); loadCache and saveCache must both build the
     * same path.
     */
    public static final String CACHE_FILE_NAME = "cache.json";
    /**
     * Passed as the length argument of every getDailyRecommends call, for first load, refresh and
     * load-more alike.
     */
    public static final int LOAD_DAYS_EACH_REQUEST = 2;
    @Bind(R.id.titleTextVIew)
    TextView titleTextView;
    @Bind(R.id.recommend_list)
    RecyclerView mRecycleView;
    @Bind(R.id.rl_refresh_layout)
    BGARefreshLayout mRefreshLayout;
    @Bind(R.id.ll_loading_panel)
    LinearLayout mLoadingPanel;
    @Bind(R.id.ll_load_error)
    LinearLayout mLoadErrorPanel;
    /**
     * Turns the current date into the yyyy-MM-dd start date sent by first load, refresh and error
     * retry.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private DailyRecommendAdapter mAdapter;
    /**
     * Set only by loadCache when the cached list is non-empty, and never reset; firstLoadData's
     * error handlers read it to keep the cached list instead of showing the error panel.
     */
    private boolean cacheLoaded;
    /**
     * Assigned in initData and read by onItemClick to choose the title language, so it must be set
     * before any item click.
     */
    private Configuration configuration;

    public void resetTitle() {
        String title = getString(R.string.daily_recommend_title);
        titleTextView.setText(title);
    }

    @Override
    protected void handleArguments(Bundle arguments) {

    }

    @Override
    protected void initUI() {
        // Makes the layout call onBGARefreshLayoutBeginRefreshing and
        // onBGARefreshLayoutBeginLoadingMore on this fragment.
        mRefreshLayout.setDelegate(this);
        RecommendRefreshViewHolder refreshViewHolder = new RecommendRefreshViewHolder(getActivity(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // The adapter reports item taps and like taps back through onItemClick and onLikeClick.
        mAdapter = new DailyRecommendAdapter(getActivity());
        mAdapter.setItemClickListener(this);
        mAdapter.setLikeClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.addItemDecoration(new DailyRecommendAdapter.MyItemDecoration(getContext(), 0));
        mRecycleView.setAdapter(mAdapter);
        // Inflated against the list for layout params but not attached to it; the adapter shows
        // this footer when load-more returns nothing, and a shown footer blocks further load-more.
        mAdapter.setFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.view_recommend_footer_item, mRecycleView, false));
        showHeaderView();
        // Pull-down stays disabled until something is on screen. loadCache or a finished banner
        // request turns it back on.
        mRefreshLayout.setPullDownRefreshEnable(false);
        // Stays visible until loadCache finds data, a banner callback runs, or setLoadDataError
        // swaps in the error panel.
        UIKit.setVisible(mLoadingPanel, true);
    }

    @Override
    protected void initData() {
        // Runs before the network request so cached items appear at once and cacheLoaded is set
        // before any request callback reads it.
        loadCache();
        configuration = getContext().getResources().getConfiguration();
        // For example, this requests LOAD_DAYS_EACH_REQUEST = 2 days, starting from today's
        // formatted date.
        firstLoadData(LOAD_DAYS_EACH_REQUEST, dateFormat.format(new Date()));
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Hiding the footer clears the no-more-data marker, so load-more works again after a
        // refresh.
        mAdapter.hideFooterView();
        refreshData(LOAD_DAYS_EACH_REQUEST, dateFormat.format(new Date()));
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        boolean result;
        if (mAdapter.hasFooterView()) {    //没有更多数据
            result = false;
        } else {  //加载更多
            // The adapter supplies the start date of the next page from the data it already holds.
            loadMoreData(LOAD_DAYS_EACH_REQUEST, mAdapter.getNextDate());
            result = true;
        }
        return result;
    }

    @OnClick(R.id.ll_load_error)
    public void onLoadErrorPanelClick() {
        UIKit.setVisible(mLoadErrorPanel, false);
        UIKit.setVisible(mLoadingPanel, true);
        firstLoadData(LOAD_DAYS_EACH_REQUEST, dateFormat.format(new Date()));
    }

    private void loadCache() {
        // Banner JSON saved by refreshBanner under DAILY_BANNER; a null or empty value skips the
        // banners.
        String dailyBannerJson = AppValue.get(AppValue.KEY.DAILY_BANNER);
        if (!TextUtils.isEmpty(dailyBannerJson)) {
            DailyBannersBean dailyBannersBean = new DailyBannersBean(dailyBannerJson);
            mAdapter.addDailyBanners(dailyBannersBean);
        }

        File dir = AppDirs.dailyRecommendCache();
        File cacheFile = new File(dir, CACHE_FILE_NAME);
        if (cacheFile.exists()) {
            String jsonStr = FileKit.readFileContent(cacheFile);
            JSONObject json = JSONObject.parseObject(jsonStr);
            ListDailyRecommendResultData listDailyRecommendResultData = new ListDailyRecommendResultData(json);
            // An empty cached list changes nothing, so the loading panel stays and pull-down
            // remains disabled until the network answers.
            if (listDailyRecommendResultData.dailyRecommends.size() > 0) {
                showHeaderView();
                mAdapter.resetData(listDailyRecommendResultData.dailyRecommends);
                UIKit.setVisible(mLoadingPanel, false);
                mRefreshLayout.setPullDownRefreshEnable(true);
                cacheLoaded = true;
            }
        }
    }

    /**
     * Overwrites the cache with the raw data object of the latest first load or refresh, the same
     * shape that loadCache parses back through ListDailyRecommendResultData.
     */
    private void saveCache(final ListDailyRecommendResultData listDailyRecommendResultData) {
        File dir = AppDirs.dailyRecommendCache();
        File cacheFile = new File(dir, CACHE_FILE_NAME);
        JSONObject json = listDailyRecommendResultData.getData();
        FileKit.writeFileContent(cacheFile, json.toJSONString());
    }

    /**
     * Initial load. On success the loading panel is hidden and pull-down is re-enabled only inside
     * refreshBanner's callbacks, not here.
     */
    private void firstLoadData(int length, String currentDate) {
        RecommendApi.getDailyRecommends(length, currentDate).subscribe(new InstaApiSubscriber<ListDailyRecommendResultData>() {
            @Override
            public void onApiSuccess(ListDailyRecommendResultData listDailyRecommendResultData) {
                // An empty result counts as failure even when the cache is showing, unlike the
                // error handlers below.
                if (listDailyRecommendResultData.dailyRecommends.size() > 0) {
                    if (!cacheLoaded) {
                        showHeaderView();
                    }
                    mAdapter.resetData(listDailyRecommendResultData.dailyRecommends);
                    // The loading indicator and pull-down state are left to refreshBanner's
                    // callbacks, so the banner request runs only after the list is in place.
                    refreshBanner();
                    saveCache(listDailyRecommendResultData);
                } else {
                    mRefreshLayout.endRefreshing();
                    setLoadDataError();
                }
            }

            @Override
            public void onApiError(InstaApiError error) {
                super.onApiError(error);
                Log.i("cyn-test","firstLoadData接口请求数据失败-->"+error.errorMsg);
                mRefreshLayout.endRefreshing();
                // With cached data on screen, a failure leaves that list visible; loadCache has
                // already hidden the loading panel.
                if (!cacheLoaded) {
                    setLoadDataError();
                }
            }

            @Override
            public void onPlainError(Throwable t) {
                super.onPlainError(t);
                Log.i("cyn-test","firstLoadData出现未知错误(网络断开等)，数据刷新失败");
                // Non-API failures pass the code -1000 together with the generic network message;
                // the other handlers do the same.
                toast(-1000, getString(R.string.network_error));
                mRefreshLayout.endRefreshing();
                if (!cacheLoaded) {
                    setLoadDataError();
                }
            }
        });
    }

    private void showHeaderView() {
    }

    /**
     * Same request as firstLoadData, but it never shows the error panel. A failure only toasts and
     * leaves the current list.
     */
    private void refreshData(int length, String currentDate) {
        ARVAnalytics.count(getActivity(),AnalyticsEvent.DAILY_PAGE_PULL_TO_REFRESH);

        RecommendApi.getDailyRecommends(length, currentDate).subscribe(new InstaApiSubscriber<ListDailyRecommendResultData>() {
            @Override
            public void onApiSuccess(ListDailyRecommendResultData listDailyRecommendResultData) {
                if (listDailyRecommendResultData.dailyRecommends.size() > 0) {
                    mAdapter.resetData(listDailyRecommendResultData.dailyRecommends);
                    // On this path the pull-down indicator ends only inside refreshBanner's
                    // callbacks.
                    refreshBanner();
                    saveCache(listDailyRecommendResultData);
                } else {
                    mRefreshLayout.endRefreshing();
                    toast(getString(R.string.refresh_error));
                }
            }

            @Override
            public void onApiError(InstaApiError error) {
                super.onApiError(error);
                Log.i("cyn-test","refreshData接口请求数据失败-->"+error.errorMsg);
                mRefreshLayout.endRefreshing();
                toast(error.errorCode, getString(R.string.refresh_error));
            }

            @Override
            public void onPlainError(Throwable t) {
                super.onPlainError(t);
                mRefreshLayout.endRefreshing();
                Log.i("cyn-test","refreshData出现未知错误(网络断开等)，数据刷新失败");
                toast(-1000, getString(R.string.network_error));
            }
        });
    }

    private void refreshBanner(){
        // Sends a null token when there is no LoginUser instance.
        String token = LoginUser.getInstance() ==null?null:LoginUser.getInstance().getUserToken();
        // The request runs on the io scheduler and delivers on the main thread, because every
        // callback touches views.
        AirRxNetworkHelper.pack(AirApi.banner(token),BannerResultData.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new InstaApiSubscriber<BannerResultData>() {
                    @Override
                    public void onApiSuccess(BannerResultData resultData) {
                        logger.i("ldh","banner onApiSuccess");
                        // All three outcomes end refreshing, hide the loading panel and enable
                        // pull-down, so a banner failure never leaves the list stuck in its
                        // loading state.
                        mRefreshLayout.endRefreshing();
                        List<DailyBanner> dailyBanners = new ArrayList<>();
                        for (ApiBanner banner : resultData.banners) {
                            dailyBanners.add(new DailyBanner(banner));
                        }
                        DailyBannersBean dailyBannersBean = new DailyBannersBean(dailyBanners);
                        // Persisted as JSON so that loadCache can show these banners on the next
                        // start before any request.
                        AppValue.set(AppValue.KEY.DAILY_BANNER, dailyBannersBean.getJson());
                        mAdapter.addDailyBanners(dailyBannersBean);
                        UIKit.setVisible(mLoadingPanel, false);
                        mRefreshLayout.setPullDownRefreshEnable(true);
                    }

                    @Override
                    public void onApiError(InstaApiError error) {
                        logger.i("ldh","banner onApiError");
                        error.printStackTrace();
                        mRefreshLayout.endRefreshing();
                        UIKit.setVisible(mLoadingPanel, false);
                        mRefreshLayout.setPullDownRefreshEnable(true);
                    }

                    @Override
                    public void onPlainError(Throwable e) {
                        logger.i("ldh","banner onPlainError");
                        e.printStackTrace();
                        mRefreshLayout.endRefreshing();
                        UIKit.setVisible(mLoadingPanel, false);
                        mRefreshLayout.setPullDownRefreshEnable(true);
                    }
                });
    }

    /**
     * Load-more handler. On every outcome it calls endLoadingMore so the layout leaves its loading
     * state.
     */
    private void loadMoreData(int length, String currentDate) {
        ARVAnalytics.count(getActivity(),AnalyticsEvent.DAILY_PAGE_LOAD_MORE);

        RecommendApi.getDailyRecommends(length, currentDate).subscribe(new InstaApiSubscriber<ListDailyRecommendResultData>() {
            @Override
            public void onApiSuccess(ListDailyRecommendResultData listDailyRecommendResultData) {
                List<DailyRecommend> dailyRecommends = listDailyRecommendResultData.dailyRecommends;
                // A null or empty page means the end was reached; the footer is shown, which makes
                // the next onBGARefreshLayoutBeginLoadingMore return false.
                if (dailyRecommends != null && dailyRecommends.size() != 0) {
                    mAdapter.addDailyRecommends(dailyRecommends);
                } else {
                    mAdapter.showFooterView();
                }
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onApiError(InstaApiError error) {
                super.onApiError(error);
                mRefreshLayout.endLoadingMore();
                // Errors leave the footer hidden, so another pull-up retries the same date.
                toast(error.errorCode, getString(R.string.load_error));
            }

            @Override
            public void onPlainError(Throwable t) {
                super.onPlainError(t);
                Log.i("cyn-test","出现未知错误(网络断开等)，加载更多失败");
                mRefreshLayout.endLoadingMore();
                toast(-1000, getString(R.string.network_error));
            }
        });
    }

    /**
     * Optimistic like. The item is shown as liked with count + 1 before the request, replaced by
     * the server's count on success, and rolled back on failure.
     */
    private void doDig(final View view, final DailyRecommendItem recommendItem) {
        // Only the "photo" and "video" share types are counted; any other type sends no analytics
        // event.
        if ("photo".equals(recommendItem.getShareType())) {
            ARVAnalytics.count(getActivity(),AnalyticsEvent.DAILY_PAGE_LIKE_PHOTO);
        } else if ("video".equals(recommendItem.getShareType())) {
            ARVAnalytics.count(getActivity(),AnalyticsEvent.DAILY_PAGE_LIKE_VIDEO);
        }
        mAdapter.notifyItemLikeChange(view, recommendItem, true, recommendItem.getDigCount() + 1);
        ShareApi.dig(recommendItem.getShareId(), true).subscribe(new InstaApiSubscriber<ShareDigResultData>() {
            @Override
            public void onApiSuccess(ShareDigResultData shareDigResultData) {
                int count = shareDigResultData.count;
                mAdapter.notifyItemLikeChange(view, recommendItem, true, count);
                Log.i("cyn-test","点赞成功，当前count-->"+count);
            }

            @Override
            public void onApiError(InstaApiError error) {
                super.onApiError(error);
                // The rollback count is recomputed from the item's current getDigCount(), not from
                // the value shown before the tap.
                mAdapter.notifyItemLikeChange(view, recommendItem, false, recommendItem.getDigCount() - 1);
                Log.i("cyn-test","点赞失败");
            }

            @Override
            public void onPlainError(Throwable t) {
                super.onPlainError(t);
                Log.i("cyn-test","出现未知错误(网络断开等)，点赞失败");
                mAdapter.notifyItemLikeChange(view, recommendItem, false, recommendItem.getDigCount() - 1);
                toast(-1000, getString(R.string.network_error));
            }
        });
    }

    /**
     * Mirror of doDig: shown as unliked with count − 1 at once, set to the server count on
     * success, restored to liked with count + 1 on failure.
     */
    private void cancelDig(final View view, final DailyRecommendItem recommendItem) {
        mAdapter.notifyItemLikeChange(view, recommendItem, false, recommendItem.getDigCount() - 1);
        ShareApi.cancelDig(recommendItem.getShareId()).subscribe(new InstaApiSubscriber<ShareDigResultData>() {
            @Override
            public void onApiSuccess(ShareDigResultData shareDigResultData) {
                int count = shareDigResultData.count;
                mAdapter.notifyItemLikeChange(view, recommendItem, false, count);
                Log.i("cyn-test","取消点赞成功，当前count-->"+count);
            }

            @Override
            public void onApiError(InstaApiError error) {
                super.onApiError(error);
                mAdapter.notifyItemLikeChange(view, recommendItem, true, recommendItem.getDigCount() + 1);
                Log.i("cyn-test","取消点赞失败");
            }

            @Override
            public void onPlainError(Throwable t) {
                super.onPlainError(t);
                Log.i("cyn-test","出现未知错误(网络断开等)，取消点赞失败");
                mAdapter.notifyItemLikeChange(view, recommendItem, true, recommendItem.getDigCount() + 1);
                toast(-1000, getString(R.string.network_error));
            }
        });
    }

    /**
     * Pull-down is disabled as well, so tapping the error panel is the only way to retry.
     */
    private void setLoadDataError() {
        UIKit.setVisible(mLoadingPanel, false);
        UIKit.setVisible(mLoadErrorPanel, true);
        mRefreshLayout.setPullDownRefreshEnable(false);
    }

    @Override
    public void onItemClick(View v, DailyRecommendItem data) {
        // Analytics counts only the photo and video types, as in doDig.
        if ("photo".equals(data.getShareType())) {
            ARVAnalytics.count(getActivity(),AnalyticsEvent.DAILY_PAGE_CLICK_PHOTO);
        } else if ("video".equals(data.getShareType())) {
            ARVAnalytics.count(getActivity(),AnalyticsEvent.DAILY_PAGE_CLICK_VIDEO);
        }

        UserShare userShare = new UserShare();
        // Only an exact match with Locale.SIMPLIFIED_CHINESE gets the CN title; every other locale
        // gets the English one.
        if (configuration.locale.equals(Locale.SIMPLIFIED_CHINESE)) {
            userShare.setTitle(data.getTitleCN());
        } else {
            userShare.setTitle(data.getTitleEN());
        }
        userShare.setUrl(data.getUrl());
        userShare.setDigCount(data.getDigCount());
        userShare.setCreateTime(data.getCreateTime());
        userShare.setId(data.getShareId());
        userShare.setThumb(data.getThumb());
        userShare.setThumb_star(data.getThumb_start());
        userShare.setType(data.getShareType());
        userShare.setViewCount(data.getViewCount());

        Intent intent = new Intent();
        // indexOf matches by equals and yields -1 if the item is not in the adapter's list.
        intent.putExtra("currentDailyPosition", mAdapter.getDailyRecommendItems().indexOf(data));
        // The cast needs the adapter's list to be Serializable, or it throws ClassCastException
        // here.
        intent.putExtra("dailyRecommendItems", (Serializable) mAdapter.getDailyRecommendItems());
        intent.setClass(getActivity(), DailyActivity.class);
        // The request code lets onActivityResult recognise the return from DailyActivity.
        startActivityForResult(intent, AppConstants.RequestCode.SELECTION_PLAYER_REQUEST);
    }

    @Override
    public void onLikeClick(View v, DailyRecommendItem data) {
        // Toggles by the item's current like state, so a second tap undoes the first.
        if (data.isHasDig()) {
            cancelDig(v, data);
        } else {
            doDig(v, data);
        }
    }

    @OnClick(R.id.home_header_bar)
    public void onHeaderBarClick(View view) {
        // A tap on the header bar jumps the list back to its first position.
        mRecycleView.scrollToPosition(0);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // For the player request, the result Intent carries the share id of the last item viewed,
        // and the list is scrolled to that share's adapter position.
        if (requestCode == AppConstants.RequestCode.SELECTION_PLAYER_REQUEST) {
            String shareId = data.getStringExtra("shareId");
            int position = mAdapter.getItemPosition(shareId);
            mRecycleView.scrollToPosition(position);
            Logger.getLogger("result").d("----------onActivityResult2222222---position:" + position);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
