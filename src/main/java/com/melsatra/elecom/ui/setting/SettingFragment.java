/*
 * Runs the settings screen. SettingAdapter shows the items from SettingConfig in a list. A footer
 * line holds a tappable service-agreement link, and a sign-out button shows only while LoginUser
 * has an instance. Tapping a row stores it in mItem and runs its action, and onActivityResult
 * later sends login results back to that stored item when it is a Facebook or Weibo binding item.
 * EventBus events redraw the list. Facebook unbind status events drive one status dialog kept in
 * mDialog. initUI must create the adapter before initData or the unchecked event handlers use it.
 */
package com.melsatra.elecom.ui.setting;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.melsatra.elecom.R;
import com.melsatra.elecom.event.FbBindEvent;
import com.melsatra.elecom.event.FbUnbindEvent;
import com.melsatra.elecom.event.RefreshRedDotEvent;
import com.melsatra.elecom.event.RefreshSettingsEvent;
import com.melsatra.elecom.event.WeiboBindEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.service.setting.SettingConfig;
import com.melsatra.elecom.service.setting.setting_items.Item_facebook_binding;
import com.melsatra.elecom.service.setting.setting_items.Item_privacy_policy;
import com.melsatra.elecom.service.setting.setting_items.Item_service_agreement;
import com.melsatra.elecom.service.setting.setting_items.Item_weibo_binding;
import com.melsatra.elecom.service.setting.setting_items.SettingItem;
import com.melsatra.elecom.service.user.LoginUser;
import com.melsatra.elecom.ui.adapter.SettingAdapter;
import com.melsatra.elecom.ui.base.BaseFragment;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.util.StrKit;
import com.melsatra.elecom.util.UIKit;
import com.melsatra.elecom.widget.dialog.DialogUtil;
import com.melsatra.elecom.widget.dialog.FbUnbindDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

@LayoutId(R.layout.fragment_setting)
@RuntimePermissions
public class SettingFragment extends BaseFragment {

    public static final Logger logger = Logger.getLogger(SettingFragment.class);

    @Bind(R.id.titleTextVIew)
    TextView titleTextView;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.bottomText)
    TextView bottomTextView;
    @Bind(R.id.signoutBtn)
    View signoutButton;
    @Bind(R.id.set_title)
    RelativeLayout setTitle;
    @Bind(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Created in initUI and null before that. onResume and refreshList check for null, but
     * onRefreshSettings and onRefreshRedDot do not.
     */
    private SettingAdapter settingListAdapter;

    /**
     * Footer link item. Its primary text becomes the clickable link text in initUI, and a tap runs
     * its doAction.
     */
    private SettingItem serviceAgreementItem = new Item_service_agreement();
    private SettingItem privacyPolicyItem = new Item_privacy_policy();

    /**
     * The row tapped last. It stays set after its action, so a later activity result still reaches
     * it.
     */
    private SettingItem mItem;
    /**
     * The unbind status dialog now showing, or null. Replaced on each status event and cleared by
     * hideUnbindingDialog.
     */
    private Dialog mDialog;

    /**
     * Needs the views bound, since it writes straight into titleTextView.
     */
    public void resetTitle() {
        String title = getString(R.string.setting);
        titleTextView.setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on each resume so changes made in other screens show up. Skipped until
        // initUI has built the adapter.
        if (settingListAdapter != null) {
            settingListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void handleArguments(Bundle args) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Routed by the type of the last tapped item. A Facebook item gets the result only if its
        // callback manager exists. A Weibo item always gets it. Any other item ignores it.
        if (mItem instanceof Item_facebook_binding
                && ((Item_facebook_binding) mItem).getFbCallbackManager() != null) {
            ((Item_facebook_binding) mItem).getFbCallbackManager().onActivityResult(requestCode,
                    resultCode, data);
        }

        if (mItem instanceof Item_weibo_binding) {
            ((Item_weibo_binding) mItem).onLoginResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initUI() {

        settingListAdapter = new SettingAdapter(getActivity(), SettingConfig.getInstance());
        listView.setAdapter(settingListAdapter);
        listView.setFocusable(false);
        // A transparent highlight stops Android from painting a colored background behind the link
        // span while it is pressed.
        bottomTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableString spanService = new SpannableString(serviceAgreementItem.getPrimaryText());
        ClickableSpan clickService = new MyClickableSpan(serviceAgreementItem);
        ClickableSpan clickPrivacy = new MyClickableSpan(privacyPolicyItem);
        // The span covers the whole primary text, from 0 to its length. Text inserted at its start
        // would take the link, and text at its end would not.
        spanService.setSpan(clickService, 0, serviceAgreementItem.getPrimaryText().length()
                , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // setText replaces the text and append adds the span, giving "<register_agreement_elecom>
        // <agreement link>".
        bottomTextView.setText(getString(R.string.register_agreement_elecom) + " ");
        bottomTextView.append(spanService);
        // Without LinkMovementMethod the TextView never sends taps to the ClickableSpan.
        bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
        // Reuses the event handler with a null event, which it never reads, so the sign-out button
        // gets its first visibility here.
        onRefreshSettings(null);
    }

    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = settingListAdapter.getItem(position);
        // Adapter entries that are not SettingItems do nothing and leave mItem as it was.
        if (item instanceof SettingItem) {
            mItem = (SettingItem) item;
            mItem.doAction(this);
        }
    }

    @OnClick(R.id.signoutBtn)
    public void signout(View view) {
        // FbUnbindDialog is used as a plain confirm dialog, with the sign-out title, an empty
        // description and a problem icon.
        FbUnbindDialog fbUnbindDialog = new FbUnbindDialog();
        fbUnbindDialog.setTitle(StrKit.getString(R.string.exit_login_title));
        fbUnbindDialog.setTvTitleDesc("");
        fbUnbindDialog.setIvIcon(R.mipmap.all_ic_problem);
        fbUnbindDialog.setCommonConfirmDialogListener(new FbUnbindDialog.FbUnbindDialogListener() {
            @Override
            public void onfbUnbindConfirm() {
                // Clears the login first, so the refresh that follows sets the button and rows
                // from the new LoginUser state.
                LoginUser.clean();
                onRefreshSettings(null);
            }

            @Override
            public void onfbUnbindCancel() {

            }
        });
        fbUnbindDialog.show(getFragmentManager());
    }

    /**
     * No threadMode, so EventBus delivers on the thread that posted. Because this touches views,
     * it has to be posted from the main thread.
     */
    @Subscribe
    public void onRefreshSettings(RefreshSettingsEvent event) {
        settingListAdapter.notifyDataSetChanged();

        // The button is visible exactly when LoginUser.getInstance() returns non-null.
        UIKit.setVisible(signoutButton, LoginUser.getInstance() != null);
    }

    /**
     * Link span that runs the item's own action when tapped. It draws opaque dark gray underlined
     * text in place of the default link color.
     */
    private class MyClickableSpan extends ClickableSpan {

        private SettingItem settingItem;

        public MyClickableSpan(SettingItem settingItem) {
            this.settingItem = settingItem;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FF4D4D4D"));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            settingItem.doAction(SettingFragment.this);
        }
    }

    /**
     * A single tap on the title bar scrolls the page back to the top.
     */
    @OnClick(R.id.set_title)
    public void onClick() {
        scrollView.fullScroll(ScrollView.FOCUS_UP);

    }

    /**
     * 双击titil，置顶scrollView
     */
    private Handler handler = new Handler();

    /**
     * Sets a touch listener on setTitle that feeds a GestureDetector. A single tap-up or a double
     * tap each post a scroll to the top plus selection of list row 0. The other gesture overrides
     * only call the default behavior.
     */
    private void onSetTitleDoubleClick() {
        final GestureDetector gesture = new GestureDetector(getActivity(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        Log.i("double_click", "------------onTouch----onSingleTapUp");
                        // Posted to the handler, so the scroll runs after the current touch event
                        // has finished dispatching.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_UP);
                                listView.setSelection(0);
                            }
                        });
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                        super.onShowPress(e);
                    }

                    @Override
                    public boolean onDown(MotionEvent e) {
                        return super.onDown(e);
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        Log.i("double_click", "------------onTouch----onDoubleTap");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_UP);
                                listView.setSelection(0);
                            }
                        });
                        return false;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        return super.onDoubleTapEvent(e);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        return super.onSingleTapConfirmed(e);
                    }

                    @Override
                    public boolean onContextClick(MotionEvent e) {
                        return super.onContextClick(e);
                    }
                });


        // When the detector returns false, the event falls through to the view's own touch
        // handling, so the title's click listener still fires.
        setTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("double_click", "------------onTouch");
                return gesture.onTouchEvent(event);
            }
        });
    }

    /**
     * MAIN thread mode lets the adapter be redrawn safely whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFbBindingEvent(FbBindEvent event) {
        Log.i("zxz","onFbBindingEvent zzz: receive fb bind event");
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeiboBindingEvent(WeiboBindEvent event) {
        //如果绑定weibo，刷新列表
        Log.i("zxz","weibo bind event");
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFbUnbindingEvent(FbUnbindEvent event) {
        Log.i("zxz","onFbUnbindingEvent zzz: get unbind event status: "+event.getStatus());
        // Each handled status first closes the previous dialog, so at most one is open. The
        // in-progress dialog stays until the next status arrives. Other status values change
        // nothing.
        switch (event.getStatus()) {
            case 0://解绑中(显示"解绑中")
                hideUnbindingDialog();
                mDialog = DialogUtil.showUnbindAlertView(getActivity(),
                        getString(R.string.unbinding), 0);
                break;
            case 1://解绑成功(显示"解绑成功")
                hideUnbindingDialog();
                mDialog = DialogUtil.showUnbindAlertView(getActivity(),
                        getString(R.string.unbind_success), 1);
                hideResultDialogAfter3Seconds();
                break;
            case 2://解绑失败(显示"解绑失败")
                hideUnbindingDialog();
                // The error code is shown in brackets: code 7 gives "<unbind_fail>(7)".
                int errorCode = event.getErrorCode();
                mDialog = DialogUtil.showUnbindAlertView(getActivity(),
                        getString(R.string.unbind_fail) + "(" + errorCode + ")", 2);
                hideResultDialogAfter3Seconds();
                break;

        }
    }

    private void refreshList() {
        if(settingListAdapter!=null){
            settingListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clearing mDialog after dismissing lets the delayed close in hideResultDialogAfter3Seconds
     * see that its dialog has already been replaced.
     */
    private void hideUnbindingDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    //500毫秒后强制关闭dialog
    private void hideResultDialogAfter3Seconds() {
        // Sleeps 500 ms off the main thread, then dismisses the dialog mDialog held when this was
        // called and refreshes the list. If another unbind event replaced mDialog in the meantime,
        // that newer dialog is left open.
        final Dialog dialog = mDialog;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sleeping on a separate thread keeps the main thread free. The dismiss and
                // refresh go back through the main-thread handler.
                SystemClock.sleep(500);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("zxz","force zzz: after 3s hide dialog");
                        if (mDialog == dialog) {
                            hideUnbindingDialog();
                        }
                        refreshList();
                    }
                });
            }
        }).start();
    }
    @Subscribe
    public void onRefreshRedDot(RefreshRedDotEvent event) {
        // Not null-checked and delivered on the posting thread, same as onRefreshSettings.
        settingListAdapter.notifyDataSetChanged();
    }

    /**
     * Empty body. Through the dispatcher it runs only once both location permissions are held.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void requestGps() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Reads the current permission state, not requestCode or grantResults. Only when both
        // location permissions are held does it post a RefreshSettingsEvent, which reaches
        // onRefreshSettings.
        if (PermissionUtils.hasSelfPermissions(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionUtils.hasSelfPermissions(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            EventBus.getDefault().post(new RefreshSettingsEvent());
        }
    }
}
