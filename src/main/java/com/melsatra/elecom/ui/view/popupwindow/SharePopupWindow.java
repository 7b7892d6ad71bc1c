/*
 * A bottom share sheet that lists share targets in a four-column grid and shows a loading state
 * until the targets are ready. The constructor inflates the layout, sets the animation and
 * outside-touch dismissal, and wires the item click and the close button. Callers set the title
 * and supply the list through setShareTargets. show checks AirShareManager: if the targets are
 * ready it shows the content, otherwise it shows the loading view and registers this window on the
 * default EventBus. onAirShareTargetsReady swaps in the content and refreshes the grid. dismiss
 * unregisters the window, so the subscription only lasts while the popup is open.
 */
package com.melsatra.elecom.ui.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.event.AirShareTargetsReadyEvent;
import com.melsatra.elecom.service.AirShareManager;
import com.melsatra.elecom.service.share.target.ShareTarget;
import com.melsatra.elecom.ui.adapter.ShareItemAdapter;
import com.melsatra.elecom.util.AppConstants;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分享对话框
 */

public class SharePopupWindow extends PopupWindow {

    private TextView mTitleTextView;
    private ImageButton mCloseButton;
    private FrameLayout mLoadingFrameLayout;
    private ScrollView mContentScrollView;
    private RecyclerView mShareTargetRecyclerView;
    private ShareItemAdapter mShareItemAdapter;
    /**
     * Kept beside the adapter so that a clicked grid position can be mapped back to its target. It
     * must be set through setShareTargets before any item is clicked.
     */
    private List<ShareTarget> mShareTargets;

    private OnShareTargetSelectListener onShareTargetSelectListener;

    /**
     * 创建popup window对象
     */
    public SharePopupWindow() {
        super(LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.popup_share, null),
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mTitleTextView = getContentView().findViewById(R.id.popup_share_title);
        mCloseButton = getContentView().findViewById(R.id.popup_share_close);
        mLoadingFrameLayout = getContentView().findViewById(R.id.popup_share_loading);
        mContentScrollView = getContentView().findViewById(R.id.popup_share_content);
        mShareTargetRecyclerView = getContentView().findViewById(R.id.popup_share_recycler_view);
        // Outside touches close the popup. The empty BitmapDrawable gives the window a non-null
        // background, which PopupWindow uses to handle those outside touches.
        setOutsideTouchable(true);
        setAnimationStyle(R.style.share_popup_window_anim);
        setBackgroundDrawable(new BitmapDrawable());
        // 设置adapter
        mShareItemAdapter = new ShareItemAdapter(mShareTargetRecyclerView);
        mShareTargetRecyclerView.setAdapter(mShareItemAdapter);
        GridLayoutManager gridLayout = new GridLayoutManager(AirApplication.getInstance(), 4);
        mShareTargetRecyclerView.setLayoutManager(gridLayout);
        mShareItemAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                // The popup is dismissed, and unsubscribed, before the listener runs, so the
                // caller acts on the choice with the sheet already closed.
                dismiss();
                if (onShareTargetSelectListener != null) {
                    onShareTargetSelectListener.onShareTargetSelected(mShareTargets.get(position));
                }
            }
        });
        // 设置取消监听器
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * 设置分享目标
     */
    public void setShareTargets(List<ShareTarget> shareTargets) {
        mShareTargets = shareTargets;
        // The same list reference goes to the adapter for display and to mShareTargets for the
        // click lookup.
        mShareItemAdapter.setData(shareTargets);
    }

    public void show(Activity activity) {
        // Decides whether the grid can be shown at once or must wait for the readiness event.
        if (AirShareManager.getInstance().isShareTargetsReady()) {
            // 显示CONTENT
            mLoadingFrameLayout.setVisibility(View.GONE);
            mContentScrollView.setVisibility(View.VISIBLE);
        } else {
            // 显示LOADING
            mLoadingFrameLayout.setVisibility(View.VISIBLE);
            mContentScrollView.setVisibility(View.GONE);
            // 注册事件
            EventBus.getDefault().register(this);
        }
        View parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Full width, anchored to the bottom edge with no offset.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        // Registration only happens on the loading path, so this check skips unregistering a
        // window that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.dismiss();
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the views can be changed directly.
     * Only the share-targets-ready event id switches the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirShareTargetsReady(AirShareTargetsReadyEvent event) {
        if (event.getEventId() == AppConstants.Constants.EVENT_ID_SHARE_TARGETS_READY) {
            mLoadingFrameLayout.setVisibility(View.GONE);
            mContentScrollView.setVisibility(View.VISIBLE);
            // Rebinds the grid, because the target data may have filled in while the loading view
            // was shown.
            mShareItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击分享目标监听器
     */
    public interface OnShareTargetSelectListener {
        void onShareTargetSelected(ShareTarget shareTarget);
    }

    /**
     * 设置点击分享目标监听器
     */
    public void setOnShareTargetSelectListener(OnShareTargetSelectListener onShareTargetSelectListener) {
        this.onShareTargetSelectListener = onShareTargetSelectListener;
    }

}
