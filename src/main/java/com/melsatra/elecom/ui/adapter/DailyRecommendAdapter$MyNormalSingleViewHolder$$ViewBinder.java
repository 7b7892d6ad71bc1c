/*
 * Connects the six widgets of the one-card row holder to their views by id. bind finds each
 * required view in the source, casts it to the field's type and assigns it to the target, and
 * unbind sets all six fields back to null.
 */
package com.melsatra.elecom.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melsatra.elecom.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class DailyRecommendAdapter$MyNormalSingleViewHolder$$ViewBinder<T extends DailyRecommendAdapter.MyNormalSingleViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id fails with an exception naming the field, so the one-card layout must hold
        // all six ids. This includes iv_ic_like, tv_like and ll_like, which the like listener and
        // notifyItemLikeChange rely on.
        view = (View) finder.findRequiredView(source, R.id.iv_cover, "field 'coverIv'");
        target.coverIv = (RoundedImageView) finder.castView(view, R.id.iv_cover, "field 'coverIv'");
        view = (View) finder.findRequiredView(source, R.id.rl_image, "field 'imageLayout'");
        target.imageLayout = (RelativeLayout) finder.castView(view, R.id.rl_image, "field 'imageLayout'");
        view = (View) finder.findRequiredView(source, R.id.tv_location, "field 'locationTv'");
        target.locationTv = (TextView) finder.castView(view, R.id.tv_location, "field 'locationTv'");
        view = (View) finder.findRequiredView(source, R.id.tv_like, "field 'likeTv'");
        target.likeTv = (TextView) finder.castView(view, R.id.tv_like, "field 'likeTv'");
        view = (View) finder.findRequiredView(source, R.id.iv_ic_like, "field 'likeIv'");
        target.likeIv = (ImageView) finder.castView(view, R.id.iv_ic_like, "field 'likeIv'");
        view = (View) finder.findRequiredView(source, R.id.ll_like, "field 'likeLayout'");
        target.likeLayout = (LinearLayout) finder.castView(view, R.id.ll_like, "field 'likeLayout'");
    }

    @Override
    public void unbind(T target) {
        target.coverIv = null;
        target.imageLayout = null;
        target.locationTv = null;
        target.likeTv = null;
        target.likeIv = null;
        target.likeLayout = null;
    }
}
