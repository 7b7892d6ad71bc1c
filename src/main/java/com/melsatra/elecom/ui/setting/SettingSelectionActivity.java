/*
 * Shows the options of one SelectionItem in a list. The item is chosen by the int extra
 * selectionId. handleIntent resolves the item, initUI builds the header and adapter from it, and
 * initData loads its options, so these must run in that order. Tapping an enabled option passes it
 * to the item and redraws the list, while taps on disabled options do nothing.
 */
package com.melsatra.elecom.ui.setting;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.melsatra.elecom.R;
import com.melsatra.elecom.event.RefreshSubSettingsEvent;
import com.melsatra.elecom.service.setting.selection_items.SelectionItem;
import com.melsatra.elecom.ui.adapter.SettingSelectionAdapter;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.widget.HeaderBar;

import org.greenrobot.eventbus.Subscribe;

@LayoutId(R.layout.activity_setting_selection)
public class SettingSelectionActivity  extends BaseActivity implements BGAOnRVItemClickListener{

    /**
     * Intent extra key for the id that SelectionItem.getInstanceForId resolves.
     */
    public static final String PK_selectionId = "selectionId";

    @Bind(R.id.headerBar)
    HeaderBar headerBar;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    private int selectionId;
    private SelectionItem selectionItem;
    private SettingSelectionAdapter selectionAdapter;

    /**
     * Uses selectionAdapter without a null check, so it assumes initUI has already run.
     */
    @Subscribe
    public void onRefreshSubSettings(RefreshSubSettingsEvent event) {
        selectionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A missing extra gives id 0.
        selectionId = intent.getIntExtra(PK_selectionId, 0);
        selectionItem = SelectionItem.getInstanceForId(selectionId);
    }

    @Override
    protected void initUI() {
        headerBar.setTitle(selectionItem.getTitle());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        selectionAdapter = new SettingSelectionAdapter(recyclerView,selectionItem);
        recyclerView.setAdapter(selectionAdapter);
        selectionAdapter.setOnRVItemClickListener(this);
    }

    @Override
    protected void initData() {
        selectionAdapter.setData(selectionItem.getOptions());
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // The item itself decides which options accept taps.
        if(!selectionItem.isEnabled(selectionAdapter.getItem(position))){
            return;
        }
        selectionItem.onOptionSelected(selectionAdapter.getItem(position));
        // Redraws every row so the new selection shows.
        selectionAdapter.notifyDataSetChangedWrapper();
    }
}
