/*
 * Connects the banner row holder to its layout: bind looks up the required view with id
 * banner_splash_pager in the source, casts it to BGABanner and assigns it to bgabanner, and unbind
 * sets that field back to null.
 */
package com.melsatra.elecom.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.melsatra.elecom.R;

public class DailyRecommendAdapter$MyHeaderViewHolder$$ViewBinder<T extends DailyRecommendAdapter.MyHeaderViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.banner_splash_pager, "field 'bgabanner'");
        target.bgabanner = (BGABanner) finder.castView(view, R.id.banner_splash_pager, "field 'bgabanner'");
    }

    @Override
    public void unbind(T target) {
        target.bgabanner = null;
    }
}
