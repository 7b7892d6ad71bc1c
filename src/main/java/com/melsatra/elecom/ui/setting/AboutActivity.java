/*
 * Builds a vertical list with one inflated row for each item that AboutConfig returns. The whole
 * list is rebuilt from scratch on a refresh-about event, a refresh-settings event or a camera
 * status change. Each row shows the item's primary text, value and optional tip, plus an arrow
 * when the item reports an action. A tap on any row is passed to that item's doAction together
 * with this activity. initUI must find the container before the first refresh in initData.
 */
package com.melsatra.elecom.ui.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melsatra.elecom.R;
import com.melsatra.elecom.event.AirCameraStatusChangeEvent;
import com.melsatra.elecom.event.RefreshAboutEvent;
import com.melsatra.elecom.event.RefreshSettingsEvent;
import com.melsatra.elecom.service.setting.AboutConfig;
import com.melsatra.elecom.service.setting.about_items.AboutItem;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists AboutConfig's rows (serial, firmware, app version, contact); a tappable row runs its
 * doAction. Redrawn when the camera or the upgrade state changes.
 */
@LayoutId(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    private LinearLayout mList;

    @Override
    protected void initUI() {
        mList = ButterKnife.findById(this, R.id.about_list);
    }

    @Override
    protected void initData() {
        refresh();
    }

    private void refresh() {
        // The list is cleared first so that repeated events replace the rows instead of appending
        // duplicates.
        mList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final AboutItem item : AboutConfig.getInstance().getItems()) {
            // The row is inflated against the container but not attached; it is added with
            // explicit match-width params at the end of the loop.
            View row = inflater.inflate(R.layout.item_about, mList, false);
            // The value is read first: the firmware row decides there whether it is tappable.
            String value = item.getValueText();
            ((TextView) row.findViewById(R.id.about_primary)).setText(item.getPrimaryText());
            ((TextView) row.findViewById(R.id.about_value)).setText(value);
            TextView tip = row.findViewById(R.id.about_tip);
            tip.setText(item.getTip());
            // A null tip hides the tip view, so it takes no space in the row.
            tip.setVisibility(item.getTip() == null ? View.GONE : View.VISIBLE);
            // INVISIBLE rather than GONE keeps the arrow's space, so values line up across rows
            // with and without an action.
            row.findViewById(R.id.about_arrow).setVisibility(item.showHasAction() ? View.VISIBLE : View.INVISIBLE);
            // Every row gets a listener, including rows without an arrow; what a tap does is left
            // to the item's doAction.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.doAction(AboutActivity.this);
                }
            });
            mList.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAbout(RefreshAboutEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshSettings(RefreshSettingsEvent event) {
        refresh();
    }

    /**
     * Overrides the base handler and keeps its behaviour by calling super first, then redraws so
     * that camera-derived rows are current. It has no thread mode, so EventBus runs it on the
     * posting thread.
     */
    @Override
    @Subscribe
    public void onAirCameraStatusChange(AirCameraStatusChangeEvent event) {
        super.onAirCameraStatusChange(event);
        refresh();
    }
}
