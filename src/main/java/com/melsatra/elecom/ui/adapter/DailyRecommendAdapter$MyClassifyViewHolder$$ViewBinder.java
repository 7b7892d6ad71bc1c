/*
 * Connects the date row holder to its layout: bind finds the required view with id tv_date in the
 * source, casts it to TextView and stores it in dateTv, and unbind clears that field again.
 */
package com.melsatra.elecom.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melsatra.elecom.R;

public class DailyRecommendAdapter$MyClassifyViewHolder$$ViewBinder<T extends DailyRecommendAdapter.MyClassifyViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_date, "field 'dateTv'");
        target.dateTv = (TextView) finder.castView(view, R.id.tv_date, "field 'dateTv'");
    }

    @Override
    public void unbind(T target) {
        target.dateTv = null;
    }
}
