/*
 * Feeds a RecyclerView with a daily feed: an optional banner header at position 0, then for each
 * day a date row followed by that day's rows of one or two picture cards, then an optional footer
 * view. Loaded days are flattened into mDisplayData, a mixed list of date strings and pair items.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all index that list after subtracting
 * the header offset from getHeaderSize. Card taps and like taps go through two shared listeners
 * that read the item from the tapped view's tag, which the bind methods set. MyItemDecoration asks
 * the adapter which date rows need a divider band drawn above them.
 */
package com.melsatra.elecom.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.melsatra.elecom.R;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.analytics.param.community.ClickBannerParam;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.Recommend.DailyBanner;
import com.melsatra.elecom.model.Recommend.DailyBannersBean;
import com.melsatra.elecom.model.Recommend.DailyRecommend;
import com.melsatra.elecom.model.Recommend.DailyRecommendItem;
import com.melsatra.elecom.model.Recommend.DailyRecommendPairItem;
import com.melsatra.elecom.service.AirLanguageManager;
import com.melsatra.elecom.ui.common.WebPageActivity;
import com.melsatra.elecom.util.StrKit;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.elecom.util.TimeKit;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DailyRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Logger mLogger = Logger.getLogger(DailyRecommendAdapter.class);
    /**
     * These types sit far above the small types that pair items return (1 and 5 for one card, 2 to
     * 4 for two cards), so the two ranges never collide in the switches below.
     */
    private static final int TYPE_CLASSIFY = 1000;
    private static final int TYPE_HEADER = 1001;
    private static final int TYPE_FOOTER = 1002;
    /**
     * These values are stored under the R.id.ll_like tag key on like layouts. notifyItemLikeChange
     * switches on them to find the like icon and count ids for that card.
     */
    private final String POSITION_LEFT = "left";
    private final String POSITION_RIGHT = "right";
    private final String POSITION_NORMAL = "normal";
    private Context mContext;
    private LayoutInflater mLayouInflater;
    /**
     * Rows without the header or footer: each day's date String followed by that day's
     * DailyRecommendPairItem objects. Adapter position p maps to index p - getHeaderSize().
     */
    private List<Object> mDisplayData;
    /**
     * The days as loaded, kept for getNextDate and getDailyRecommendItems.
     */
    private List<DailyRecommend> mRowData;
    private ItemClickListener mItemClickListener;
    private LikeClickListener mLikeClickListener;
    /**
     * The header row exists only while this is true; addDailyBanners sets it from whether any
     * banner arrived.
     */
    private boolean isShowHeaderView = false;
    /**
     * The footer counts as a row only when this is true and mFooterView is set; see getFooterSize.
     */
    private boolean isShowFooterView = false;
    private View mFooterView;
    /**
     * Each listener is shared by every holder and reads its DailyRecommendItem from the clicked
     * view's default tag. The tag is set by the bind methods, so a row must be bound before its
     * tap can be handled.
     */
    private View.OnClickListener mCommonItemListener;
    private View.OnClickListener mCommonLikeListener;

    /**
     * Parses the date strings held by the date rows.
     */
    private DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * The reference is captured once here; the bind methods compare its locale with Simplified
     * Chinese to choose the location text.
     */
    private Configuration configuration;
    /**
     * Card sizes in pixels, indexed by shape type 1 to 5 and filled by calculateDimension. Index 0
     * stays 0, and a shape type outside 0 to 5 throws ArrayIndexOutOfBoundsException while
     * binding.
     */
    private int[] widths = new int[6];
    private int[] heights = new int[6];
    /**
     * Banner models for the header, replaced by addDailyBanners and read by position in the banner
     * click handler.
     */
    private List<DailyBanner> mBanners;

    public DailyRecommendAdapter(Context context) {
        mContext = context;
        mLayouInflater = LayoutInflater.from(mContext);
        mDisplayData = new ArrayList<>();
        mRowData = new ArrayList<>();
        mBanners = new ArrayList<>();
        configuration = mContext.getResources().getConfiguration(); //获取设置的配置信息
        // Sizes are computed once, from the screen width at construction time.
        calculateDimension();
        mCommonItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets taps be ignored until setItemClickListener has been called.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, (DailyRecommendItem) v.getTag());
                }
            }
        };
        mCommonLikeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLikeClickListener != null) {
                    mLikeClickListener.onLikeClick(v, (DailyRecommendItem) v.getTag());
                }
            }
        };
    }


    /**
     * Appends days: each day adds its date string and then its pair items to mDisplayData. For
     * example, two days with 3 and 2 rows add 7 entries, and with the header and footer shown
     * getItemCount then returns 9. notifyDataSetChanged is used because every row may move.
     */
    public void addDailyRecommends(List<DailyRecommend> dailyRecommends) {
        mRowData.addAll(dailyRecommends);
        for (DailyRecommend dailyRecommend : dailyRecommends) {
            mDisplayData.add(dailyRecommend.getDate());
            mDisplayData.addAll(dailyRecommend.getPairItems());
        }
        notifyDataSetChanged();
    }
    /**
     * Both lists are cleared first, so refilling through addDailyRecommends does not duplicate
     * earlier days.
     */
    public void resetData(List<DailyRecommend> dailyRecommends){
        mRowData.clear();
        mDisplayData.clear();
        addDailyRecommends(dailyRecommends);
    }

    /**
     * Returns the adapter position (header counted) of the first pair row holding an item with
     * this share id. Returns 0 when nothing matches or the list is empty. A null shareId throws NullPointerException once a pair
     * row is checked.
     */
    public int getItemPosition(String shareId){
        // Collects the pair rows in display order and skips the date strings.
        List<DailyRecommendPairItem> mDailyRecommendPairItem = new ArrayList<>();
        if (mDisplayData.size() > 0){
            for (int i = 0;i<mDisplayData.size();i++)
            {
                if (mDisplayData.get(i) instanceof DailyRecommendPairItem){
                    mDailyRecommendPairItem.add((DailyRecommendPairItem) mDisplayData.get(i));
                }
            }
            for (int i=0;i<mDailyRecommendPairItem.size();i++)
            {
                for (int j=0;j<mDailyRecommendPairItem.get(i).getItems().size();j++)
                {
                    if (shareId.equals(mDailyRecommendPairItem.get(i).getItems().get(j).getShareId()))
                    {
                        // indexOf finds the first entry equal to this row, and adding the header
                        // offset turns the list index into an adapter position.
                        return mDisplayData.indexOf(mDailyRecommendPairItem.get(i)) + getHeaderSize();
                    }
                }
            }
        }
        return 0;
    }
    public int getDisplayDataSize(){
        return  mDisplayData.size();
    }

    /**
     * Updates a card's like state and its like views in place, without notifying the adapter, and
     * does nothing when the flag and the count already match. view must be a like layout bound by
     * this adapter: it carries the left, right or normal String under the R.id.ll_like key, and a
     * null tag throws NullPointerException at the switch. The model is changed first, so a later
     * rebind of the row shows the same state.
     */
    public void notifyItemLikeChange(View view, DailyRecommendItem taggedRecommendItem, boolean currentHasLike,
                                     int currentLikeCount) {
        if (taggedRecommendItem.isHasDig() != currentHasLike || taggedRecommendItem.getDigCount() != currentLikeCount) {
            taggedRecommendItem.setDigCount(currentLikeCount);
            taggedRecommendItem.setHasDig(currentHasLike);
            ImageView likeIv = null;
            TextView likeTv = null;
            String tag = (String) view.getTag(R.id.ll_like);
            left:
            switch (tag) {
                case POSITION_LEFT:
                    likeIv = view.findViewById(R.id.iv_left_like);
                    likeTv = view.findViewById(R.id.tv_left_like);
                    break left;
                case POSITION_RIGHT:
                    likeIv = view.findViewById(R.id.iv_right_like);
                    likeTv = view.findViewById(R.id.tv_right_like);
                    break left;
                // Any other tag, including the normal value set on single cards, uses the single
                // card's ids.
                default:
                    likeIv = view.findViewById(R.id.iv_ic_like);
                    likeTv = view.findViewById(R.id.tv_like);
                    break left;
            }
            // These are the same icons and colors the bind methods use, so an updated card matches
            // a freshly bound one.
            if (currentHasLike) {
                likeIv.setImageResource(R.mipmap.daily_ic_like_a);
                likeTv.setTextColor(Color.parseColor("#FFD200"));
            } else {
                likeIv.setImageResource(R.mipmap.daily_ic_like_n);
                likeTv.setTextColor(Color.parseColor("#FFFFFF"));
            }
            likeTv.setText(SystemUtils.getLikeCountFormatted(currentLikeCount));
        }
    }

    /**
     * Chooses a layout by view type. 1000 gets a date row, 2 to 4 a two-card layout from
     * getViewId, 1001 the banner, and 1002 wraps mFooterView. Every other type, including 1, 5 and
     * -1, falls to default and gets a one-card holder. Click listeners are attached once here, and
     * the tags they read are set later, at bind time.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_CLASSIFY:
                viewHolder = new MyClassifyViewHolder(mLayouInflater.inflate(R.layout.view_recommend_classify_item, parent,
                        false));
                break;
            default:
                View singleView = mLayouInflater.inflate(R.layout.view_recommend_normal_single_item, parent, false);
                MyNormalSingleViewHolder singleViewHolder = new MyNormalSingleViewHolder(singleView);
                viewHolder = singleViewHolder;
                singleViewHolder.imageLayout.setOnClickListener(mCommonItemListener);
                singleViewHolder.likeLayout.setOnClickListener(mCommonLikeListener);
                break;
            case 2:
            case 3:
            case 4:
                View pairView = mLayouInflater.inflate(getViewId(viewType), parent, false);
                MyNormalPairViewHolder pairViewHolder = new MyNormalPairViewHolder(pairView);
                viewHolder = pairViewHolder;
                pairViewHolder.imageLeftLayout.setOnClickListener(mCommonItemListener);
                pairViewHolder.likeLeftLayout.setOnClickListener(mCommonLikeListener);
                pairViewHolder.imageRightLayout.setOnClickListener(mCommonItemListener);
                pairViewHolder.likeRightLayout.setOnClickListener(mCommonLikeListener);
                break;
            // 处理顶部BGABanner
            case TYPE_HEADER:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_layout, parent, false);
                viewHolder = new MyHeaderViewHolder(view);
                break;
            // 处理RecyclerView底部FooterView
            case TYPE_FOOTER:
                // The holder wraps whatever mFooterView is at the moment it is created.
                viewHolder = new MyFooterViewHolder(mFooterView);
                break;
        }

        return viewHolder;
    }

    /**
     * Uses the holder's stored view type instead of recomputing it, and maps position into
     * mDisplayData by subtracting the header offset. Date rows show the output of
     * getClassifyDateFormatted. The header sets a new banner adapter, data and delegate on every
     * bind. Pair item types 1 and 5 go to bindSingleViewData and types 2 to 4 go to
     * bindPairViewData; any other type binds nothing.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Object tagObj;
        int itemViewType = holder.getItemViewType();
        switch (itemViewType) {
            case TYPE_CLASSIFY:
                tagObj = mDisplayData.get(position - getHeaderSize());
                MyClassifyViewHolder classifyViewHolder = (MyClassifyViewHolder) holder;
                String date = (String) tagObj;
                String showDate = getClassifyDateFormatted(date);
                classifyViewHolder.dateTv.setText(showDate);
                break;
            case TYPE_HEADER:
                // 处理顶部BGABanner
                final MyHeaderViewHolder headerViewHolder = (MyHeaderViewHolder) holder;
                headerViewHolder.bgabanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                    @Override
                    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                        // An empty cover URL is skipped, leaving that image view as it was.
                        if (!TextUtils.isEmpty(model)) {
                            Glide.with(mContext).load(model).centerCrop().
                                    dontAnimate().placeholder(R.mipmap.daily_recommend_shape_3_1).error(R.mipmap.daily_recommend_shape_3_1).into(itemView);
                        }
                    }
                });
                // One empty title per banner keeps the titles and images lists the same length.
                List<String> titles = new ArrayList<>();
                List<String> images = new ArrayList<>();
                for (DailyBanner banner : mBanners) {
                    titles.add("");
                    images.add(banner.getCover());
                }
                headerViewHolder.bgabanner.setData(images, titles);
                // The interval is in milliseconds. Autoplay is off only when exactly one banner is
                // present.
                headerViewHolder.bgabanner.setAutoPlayInterval(3000);
                if (mBanners.size() == 1) {
                    headerViewHolder.bgabanner.setAutoPlayAble(false);
                } else {
                    headerViewHolder.bgabanner.setAutoPlayAble(true);
                }
                headerViewHolder.bgabanner.setDelegate(new BGABanner.Delegate() {
                    @Override
                    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                        Intent intent = new Intent(mContext, WebPageActivity.class);
                        intent.putExtra("title", mBanners.get(position).getTile());
                        intent.putExtra("url", mBanners.get(position).getWebUrl());
                        mContext.startActivity(intent);

                        ClickBannerParam param = new ClickBannerParam();
                        param.position = position;
                        param.bannerUrl = mBanners.get(position).getCover();
                        ARVAnalytics.count(AirApplication.getInstance(), AnalyticsEvent.COMMUNITY_CLICK_BANNER, param.toMap());
                    }
                });
                break;
             default:
                switch (itemViewType) {
                    case 1:
                    case 5:
                        tagObj = mDisplayData.get(position - getHeaderSize());
                        MyNormalSingleViewHolder singleViewHolder = (MyNormalSingleViewHolder) holder;
                        bindSingleViewData(singleViewHolder, itemViewType, position, (DailyRecommendPairItem) tagObj);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        tagObj = mDisplayData.get(position - getHeaderSize());
                        MyNormalPairViewHolder pairViewHolder = (MyNormalPairViewHolder) holder;
                        bindPairViewData(pairViewHolder, itemViewType, position, (DailyRecommendPairItem) tagObj);
                        break;
                    default:
                        break;
                }

        }

    }

    /**
     * Binds only the row's first item. The card size comes from widths and heights by the item's
     * shape type and is written into the existing layout params. The default tag carries the item
     * for the click listeners, and the R.id.ll_like tag marks the card as normal for
     * notifyItemLikeChange. Only an exact match with Locale.SIMPLIFIED_CHINESE shows the Chinese
     * location; every other locale shows the English one.
     */
    private void bindSingleViewData(MyNormalSingleViewHolder holder, final int itemViewType, final int position,
                                    DailyRecommendPairItem dailyRecommendPairItem) {
        final DailyRecommendItem dailyRecommendItem = dailyRecommendPairItem.getItems().get(0);
        final int shapeType = dailyRecommendItem.getShapeType();
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.imageLayout.getLayoutParams();
        layoutParams1.width = widths[shapeType];
        layoutParams1.height = heights[shapeType];
        holder.likeLayout.setTag(dailyRecommendItem);
        holder.likeLayout.setTag(R.id.ll_like, "normal");
        holder.imageLayout.setTag(dailyRecommendItem);
        if (configuration.locale.equals(Locale.SIMPLIFIED_CHINESE)) {
            holder.locationTv.setText(dailyRecommendItem.getLocationCN());
        } else {
            holder.locationTv.setText(dailyRecommendItem.getLocationEN());
        }
        int digCount = dailyRecommendItem.getDigCount();
        holder.likeTv.setText(SystemUtils.getLikeCountFormatted(digCount));
        if (dailyRecommendItem.isHasDig()) {
            holder.likeIv.setImageResource(R.mipmap.daily_ic_like_a);
            holder.likeTv.setTextColor(Color.parseColor("#FFD200"));
        } else {
            holder.likeIv.setImageResource(R.mipmap.daily_ic_like_n);
            holder.likeTv.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // The cover loads as a bitmap, with a placeholder chosen by shape type.
        Glide.with(mContext).load(dailyRecommendItem.getCover()).asBitmap()
                .placeholder(getPlaceHolderId(shapeType)).into(holder.coverIv);

    }

    /**
     * Works over the days as loaded, not over mDisplayData.
     */
    public List<DailyRecommendItem> getDailyRecommendItems() {
        return SystemUtils.getDailyRecommendItems(mRowData);
    }

    /**
     * Follows the same steps as bindSingleViewData for two cards, so the row must hold at least
     * two items. Each side is sized by its own item's shape type, not by the row's view type. The
     * like layouts are tagged left and right so that notifyItemLikeChange picks the matching ids.
     */
    private void bindPairViewData(MyNormalPairViewHolder holder, int itemViewType, final int position,
                                  DailyRecommendPairItem recommendPairItem) {
        final DailyRecommendItem leftDailyRecommendItem = recommendPairItem.getItems().get(0);
        final DailyRecommendItem rightDailyRecommendItem = recommendPairItem.getItems().get(1);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.imageLeftLayout.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) holder.imageRightLayout.getLayoutParams();
        final int leftShapeType = leftDailyRecommendItem.getShapeType();
        final int rightShapeType = rightDailyRecommendItem.getShapeType();
        layoutParams1.width = widths[leftShapeType];
        layoutParams1.height = heights[leftShapeType];
        layoutParams2.width = widths[rightShapeType];
        layoutParams2.height = heights[rightShapeType];
        holder.likeLeftLayout.setTag(leftDailyRecommendItem);
        holder.likeLeftLayout.setTag(R.id.ll_like, POSITION_LEFT);
        holder.likeRightLayout.setTag(rightDailyRecommendItem);
        holder.likeRightLayout.setTag(R.id.ll_like, POSITION_RIGHT);
        holder.imageLeftLayout.setTag(leftDailyRecommendItem);
        holder.imageRightLayout.setTag(rightDailyRecommendItem);
        if (configuration.locale.equals(Locale.SIMPLIFIED_CHINESE)) {
            holder.locationLeftTv.setText(leftDailyRecommendItem.getLocationCN());
            holder.locationRightTv.setText(rightDailyRecommendItem.getLocationCN());
        } else {
            holder.locationLeftTv.setText(leftDailyRecommendItem.getLocationEN());
            holder.locationRightTv.setText(rightDailyRecommendItem.getLocationEN());
        }
        int leftDigCount = leftDailyRecommendItem.getDigCount();
        holder.likeLeftTv.setText(SystemUtils.getLikeCountFormatted(leftDigCount));
        int rightDigCount = rightDailyRecommendItem.getDigCount();
        holder.likeRightTv.setText(SystemUtils.getLikeCountFormatted(rightDigCount));
        if (leftDailyRecommendItem.isHasDig()) {
            holder.likeLeftIv.setImageResource(R.mipmap.daily_ic_like_a);
            holder.likeLeftTv.setTextColor(Color.parseColor("#FFD200"));
        } else {
            holder.likeLeftIv.setImageResource(R.mipmap.daily_ic_like_n);
            holder.likeLeftTv.setTextColor(Color.parseColor("#FFFFFF"));
        }
        if (rightDailyRecommendItem.isHasDig()) {
            holder.likeRightIv.setImageResource(R.mipmap.daily_ic_like_a);
            holder.likeRightTv.setTextColor(Color.parseColor("#FFD200"));
        } else {
            holder.likeRightIv.setImageResource(R.mipmap.daily_ic_like_n);
            holder.likeRightTv.setTextColor(Color.parseColor("#FFFFFF"));
        }

        Glide.with(mContext).load(leftDailyRecommendItem.getCover()).asBitmap()
                .placeholder(getPlaceHolderId(leftShapeType)).into(holder.coverLeftIv);
        Glide.with(mContext).load(rightDailyRecommendItem.getCover()).asBitmap()
                .placeholder(getPlaceHolderId(rightShapeType)).into(holder.coverRightIv);

    }

    /**
     * Fills card sizes from the screen width and the padding dimen. Type 1 spans the width minus
     * two paddings at 3:1, and type 2 is one of two squares separated by three paddings. Type 3
     * takes its width from a dimen at 4:3, type 4 fills what type 3 leaves beside it at the same
     * height, and type 5 is full width at 16:9. Example with width 1080, padding 30 and a
     * 600-pixel type 3 width: type 1 is 1020x340, type 2 is 495x495, type 3 is 600x450, type 4 is
     * 390x450 and type 5 is 1020x573.
     */
    private void calculateDimension() {
        float padding = mContext.getResources().getDimension(R.dimen.daily_recommend_item_padding);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        widths[1] = (int) (widthPixels - 2 * padding);
        heights[1] = widths[1] / 3;
        // The cast applies before the division, so the half is an integer division of the
        // truncated difference.
        widths[2] = (int) (widthPixels - 3 * padding) / 2;
        heights[2] = widths[2];
        widths[3] = (int) mContext.getResources().getDimension(R.dimen.daily_recommend_4x3_width);
        heights[3] = widths[3] * 3 / 4;
        // A type 3 card and a type 4 card side by side, plus three paddings, add up to the screen
        // width.
        widths[4] = (int) (widthPixels - 3 * padding - widths[3]);
        heights[4] = heights[3];
        widths[5] = widths[1];
        heights[5] = widths[5] * 9 / 16;
    }

    /**
     * 获取不同类型布局的id
     */
    private int getViewId(int type) {
        // Type 2 and any unlisted type use the same layout; types 3 and 4 each have their own.
        int layoutId = R.layout.view_recommend_normal_1x1_1x1_item;
        switch (type) {
            case 2:
                layoutId = R.layout.view_recommend_normal_1x1_1x1_item;
                break;
            case 3:
                layoutId = R.layout.view_recommend_normal_4x3_3x5_item;
                break;
            case 4:
                layoutId = R.layout.view_recommend_normal_3x5_4x3_item;
                break;
        }
        return layoutId;
    }

    private int getPlaceHolderId(int type) {
        // Types outside 1 to 5 fall back to the type 1 placeholder.
        int placeholderId = R.mipmap.daily_recommend_shape_3_1;
        switch (type) {
            case 1:
                placeholderId = R.mipmap.daily_recommend_shape_3_1;
                break;
            case 2:
                placeholderId = R.mipmap.daily_recommend_shape_1_1;
                break;
            case 3:
                placeholderId = R.mipmap.daily_recommend_shape_4_3;
                break;
            case 4:
                placeholderId = R.mipmap.daily_recommend_shape_3_5;
                break;
            case 5:
                placeholderId = R.mipmap.daily_recommend_shape_16_9;
                break;
        }
        return placeholderId;
    }

    /**
     * Turns a yyyy-MM-dd string into a label. Today and yesterday become localized strings. Other
     * days are reformatted in English medium style unless the current language is the one named
     * 中文, in which case the raw string is kept. An unparsable string is returned unchanged after
     * its stack trace is printed.
     */
    private String getClassifyDateFormatted(String date) {
        Date today = null;
        try {
            today = mDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(today);

        // The comparison uses TimeKit's today and yesterday, so the label depends on the device
        // clock at bind time.
        Calendar today1 = TimeKit.today();
        Calendar yesterday = TimeKit.yesterday();

        if (TimeKit.isSameDay(c, today1)) {
            date = StrKit.getString(R.string.today);
        } else if (TimeKit.isSameDay(c, yesterday)) {
            date = StrKit.getString(R.string.yesterday);
        } else {
            if (!AirLanguageManager.getInstance().isCurrentLanguage("中文")) {
                date = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH).format(today);
            }
        }

        return date;
    }

    /**
     * Position 0 is the header when it is shown, and the footer sits right after the last display
     * entry. Other positions map into mDisplayData: a String is a date row, a pair item returns
     * its own type, and anything else gives -1. Example with the header shown and 7 entries: 0 is
     * the header, 1 to 7 are rows, and 8 is the footer if it is shown.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        if (isShowHeaderView && position == getHeaderSize()-1) {
            viewType = TYPE_HEADER;
        } else if (mFooterView != null && isShowFooterView && position == getHeaderSize() + mDisplayData.size()) {
            viewType = TYPE_FOOTER;
        } else {
            if (position - getHeaderSize() >= 0) {
                Object valueObj = mDisplayData.get(position - getHeaderSize());
                if (valueObj instanceof String) {
                    viewType = TYPE_CLASSIFY;
                } else if (valueObj instanceof DailyRecommendPairItem) {
                    viewType = ((DailyRecommendPairItem) valueObj).getType();

                }
            }
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        // Display entries plus at most one header row and one footer row.
        return mDisplayData.size() + getHeaderSize() + getFooterSize();
    }


    /**
     * Adds and paints a two-band gap above the date rows chosen by needDivider: a normalSpace band
     * in normalPaint next to the row, and a white specialSpace band above it. Both callbacks cast
     * the RecyclerView's adapter, so it must be a DailyRecommendAdapter.
     */
    public static class MyItemDecoration extends RecyclerView.ItemDecoration {
        private int normalSpace = 0;
        private int specialSpace;
        private Paint normalPaint;
        private Paint specialPaint;

        public MyItemDecoration(Context context, int dp) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The cast binds to density alone, so density is truncated before it is multiplied.
            // With density 3 and dp 4 this gives 12 pixels, and specialSpace is 24.
            normalSpace = (int) dm.density * dp;
            specialSpace = (int) (dm.density * 8);
            normalPaint = new Paint();
            specialPaint = new Paint();
            normalPaint.setColor(Color.parseColor("#f7f7f7"));
            specialPaint.setColor(Color.WHITE);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A child without an adapter position (-1) maps to type -1 in getItemViewType, so it
            // gets no divider.
            int itemPosition = parent.getChildAdapterPosition(view);
            DailyRecommendAdapter mAdapter = (DailyRecommendAdapter) parent.getAdapter();
            if (mAdapter.needDivider(itemPosition)) {
                // The offset equals the two bands that drawHorizontalLine paints into this space.
                outRect.top = normalSpace + specialSpace;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawHorizontalLine(c, parent, state);
        }

        public void drawHorizontalLine(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = 0;
            int right = parent.getWidth();
            DailyRecommendAdapter mAdapter = (DailyRecommendAdapter) parent.getAdapter();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int adapterPosition = parent.getChildAdapterPosition(child);
                if (mAdapter.needDivider(adapterPosition)) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // The bands stack upward from the child's top: normalSpace directly above it,
                    // then specialSpace above that.
                    int top = child.getTop() - params.bottomMargin;
                    int bottom = top;
                    top = top - normalSpace;
                    c.drawRect(left, top, right, bottom, normalPaint);
                    c.drawRect(left, top - specialSpace, right, top, specialPaint);
                }
            }
        }
    }

    /**
     * Holds the label of a date row.
     */
    class MyClassifyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_date)
        TextView dateTv;

        public MyClassifyViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * Holds both cards of a two-card row; the fields are filled by ButterKnife.bind from the ids
     * below.
     */
    class MyNormalPairViewHolder extends RecyclerView.ViewHolder {
        /*************************************** 左边的东西 ***********************************************/
        @Bind(R.id.rl_left_image)
        RelativeLayout imageLeftLayout;
        @Bind(R.id.iv_left_cover)
        RoundedImageView coverLeftIv;
        @Bind(R.id.ll_left_gps)
        LinearLayout gpsLeftLayout;
        @Bind(R.id.tv_left_location)
        TextView locationLeftTv;
        @Bind(R.id.tv_left_like)
        TextView likeLeftTv;
        @Bind(R.id.iv_left_like)
        ImageView likeLeftIv;
        @Bind(R.id.ll_left_like)
        LinearLayout likeLeftLayout;
        /*************************************** 右边的东西 ***********************************************/
        @Bind(R.id.rl_right_image)
        RelativeLayout imageRightLayout;
        @Bind(R.id.iv_right_cover)
        RoundedImageView coverRightIv;
        @Bind(R.id.ll_right_gps)
        LinearLayout gpsRightLayout;
        @Bind(R.id.tv_right_location)
        TextView locationRightTv;
        @Bind(R.id.tv_right_like)
        TextView likeRightTv;
        @Bind(R.id.iv_right_like)
        ImageView likeRightIv;
        @Bind(R.id.ll_right_like)
        LinearLayout likeRightLayout;

        public MyNormalPairViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * Holds the single card of a one-card row.
     */
    class MyNormalSingleViewHolder extends RecyclerView.ViewHolder {
        /*************************************** 这一行的东西 ***********************************************/
        @Bind(R.id.rl_image)
        RelativeLayout imageLayout;
        @Bind(R.id.iv_cover)
        RoundedImageView coverIv;
        @Bind(R.id.tv_location)
        TextView locationTv;
        @Bind(R.id.tv_like)
        TextView likeTv;
        @Bind(R.id.iv_ic_like)
        ImageView likeIv;
        @Bind(R.id.ll_like)
        LinearLayout likeLayout;

        public MyNormalSingleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    class MyHeaderViewHolder extends RecyclerView.ViewHolder {
        // 顶部BGABanner
        @Bind(R.id.banner_splash_pager)
        BGABanner bgabanner;

        public MyHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The banner is the item's root view, so its params are RecyclerView.LayoutParams. It
            // is sized to the screen width at a 360:148 ratio; for example, a width of 1080 gives
            // a height of 444.
            int[] screenSize = SystemUtils.getScreenSize();
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) bgabanner.getLayoutParams();
            layoutParams.width = screenSize[0];
            layoutParams.height = layoutParams.width * 148 / 360;
            bgabanner.setLayoutParams(layoutParams);
        }

    }
    /**
     * Wraps the view given to setFooterView; nothing is bound to it.
     */
    class MyFooterViewHolder extends RecyclerView.ViewHolder {

        public MyFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 处理recyclerview获取banner数据并且显示headerview
     */
    public void addDailyBanners(DailyBannersBean dailyBannersBean) {
        // clear empties the previous list object before the field is pointed at the bean's list.
        // notifyDataSetChanged is needed because showing or hiding the header shifts every other
        // position by one.
        mBanners.clear();
        mBanners = dailyBannersBean.getList();
        isShowHeaderView = mBanners.size() != 0;// 判断在获取到数据后才显示headerview
        mLogger.i("ldh",mBanners.size());
        this.notifyDataSetChanged();
    }
    /**
     * Date rows get a divider except at adapter position 1, which, with the header shown, is the
     * first date row directly under the banner.
     */
    private boolean needDivider(int position) {
        return getItemViewType(position) == TYPE_CLASSIFY && position != 1;
    }

    /**
     * Passes the date of the last loaded day, or null when nothing is loaded, to
     * SystemUtils.getNextDate.
     */
    public String getNextDate() {
        String lastDate = null;
        if (mRowData.size() != 0) {
            lastDate = mRowData.get(mRowData.size() - 1).getDate();
        }
        return SystemUtils.getNextDate(lastDate);

    }

    /**
     * FooterView显示
     */
    private int getFooterSize() {
        // Counts one only when a view is set and the show flag is on.
        return mFooterView == null ? 0 : isShowFooterView ? 1 : 0;
    }

    /**
     * HeaderView显示
     */
    private int getHeaderSize() {
        return isShowHeaderView ? 1 : 0;
    }

    public boolean hasFooterView() {
        return mFooterView != null && isShowFooterView;
    }


    /**
     * An insertion is notified only when the footer starts counting, that is, when the flag was
     * already on and no view was set before. Replacing a view while the footer is shown sends no
     * notification.
     */
    public void setFooterView(View footerView) {
        int oldFooterSize = getFooterSize();
        mFooterView = footerView;
        if (getFooterSize() > oldFooterSize) {
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void hideFooterView() {
        if (isShowFooterView) {
            boolean hadFooter = hasFooterView();
            isShowFooterView = false;
            if (hadFooter) {
                // With the flag cleared, the old footer position equals the new item count.
                notifyItemRemoved(getItemCount());
            }
        }
    }

    /**
     * The footer is the last position, so after the flag is set it is inserted at getItemCount() -
     * 1.
     */
    public void showFooterView() {
        if (!isShowFooterView) {
            isShowFooterView = true;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setLikeClickListener(LikeClickListener likeClickListener) {
        mLikeClickListener = likeClickListener;
    }

    /**
     * Receives the item taken from the tapped image layout's tag.
     */
    public interface ItemClickListener {
        void onItemClick(View view, DailyRecommendItem dailyRecommendItem);
    }

    /**
     * Receives the item taken from the tapped like layout's tag. That view also carries the
     * R.id.ll_like tag that notifyItemLikeChange needs.
     */
    public interface LikeClickListener {
        void onLikeClick(View view, DailyRecommendItem dailyRecommendItem);
    }
}
