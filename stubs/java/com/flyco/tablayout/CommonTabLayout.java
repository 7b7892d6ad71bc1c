// Stand-in for com.flyco.tablayout.CommonTabLayout (FlycoTabLayout): a row of text tabs; with
// fragments given, the selected tab's fragment is shown in the container and the others hidden.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * In this stub each tab is only a TextView with its title, coloured orange when selected and grey
 * otherwise. Icons, indicator and underline are not drawn, unlike FlycoTabLayout's
 * CommonTabLayout, which shows the entities' selected and unselected icons.
 */
public class CommonTabLayout extends LinearLayout {

    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();
    private ArrayList<Fragment> mFragments;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * An empty list just leaves the row with no tabs in this stub, unlike FlycoTabLayout, which
     * throws IllegalStateException for a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        mTabEntities.clear();
        mTabEntities.addAll(tabEntities);
        removeAllViews();
        for (int i = 0; i < mTabEntities.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mTabEntities.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mCurrentTab) {
                        if (mListener != null) {
                            mListener.onTabReselect(position);
                        }
                    } else {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities, FragmentActivity activity, int containerViewId, ArrayList<Fragment> fragments) {
        mFragmentManager = activity.getSupportFragmentManager();
        mContainerId = containerViewId;
        mFragments = fragments;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(containerViewId, fragment);
            transaction.hide(fragment);
        }
        transaction.commit();
        setTabData(tabEntities);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == mCurrentTab ? Color.rgb(0xF5, 0xA6, 0x23) : Color.GRAY);
        }
        if (mFragments != null && mCurrentTab < mFragments.size()) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (int i = 0; i < mFragments.size(); i++) {
                if (i == mCurrentTab) {
                    transaction.show(mFragments.get(i));
                } else {
                    transaction.hide(mFragments.get(i));
                }
            }
            transaction.commit();
        }
    }
}
