/*
 * Connects every widget of the two-card row holder to the view with the matching id in the source,
 * and later releases them. bind looks up the seven views of the left card, then the seven matching
 * views of the right card. Each view is cast to the declared type of its field and stored on the
 * target. One local view variable is reused for every lookup. unbind sets all fourteen fields to
 * null, so the holder no longer references its views. The holder's constructor reaches this
 * through ButterKnife.bind.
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

public class DailyRecommendAdapter$MyNormalPairViewHolder$$ViewBinder<T extends DailyRecommendAdapter.MyNormalPairViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup fails with an exception naming the field when its id is absent from source.
        // Every layout that getViewId can return for the pair holder must therefore contain all
        // fourteen ids.
        View view;
        view = (View) finder.findRequiredView(source, R.id.iv_left_cover, "field 'coverLeftIv'");
        // castView casts to the field's declared type, and a view of another class fails with an
        // exception that names the field.
        target.coverLeftIv = (RoundedImageView) finder.castView(view, R.id.iv_left_cover, "field 'coverLeftIv'");
        view = (View) finder.findRequiredView(source, R.id.rl_left_image, "field 'imageLeftLayout'");
        target.imageLeftLayout = (RelativeLayout) finder.castView(view, R.id.rl_left_image, "field 'imageLeftLayout'");
        view = (View) finder.findRequiredView(source, R.id.ll_left_gps, "field 'gpsLeftLayout'");
        target.gpsLeftLayout = (LinearLayout) finder.castView(view, R.id.ll_left_gps, "field 'gpsLeftLayout'");
        view = (View) finder.findRequiredView(source, R.id.tv_left_location, "field 'locationLeftTv'");
        target.locationLeftTv = (TextView) finder.castView(view, R.id.tv_left_location, "field 'locationLeftTv'");
        view = (View) finder.findRequiredView(source, R.id.tv_left_like, "field 'likeLeftTv'");
        target.likeLeftTv = (TextView) finder.castView(view, R.id.tv_left_like, "field 'likeLeftTv'");
        view = (View) finder.findRequiredView(source, R.id.iv_left_like, "field 'likeLeftIv'");
        target.likeLeftIv = (ImageView) finder.castView(view, R.id.iv_left_like, "field 'likeLeftIv'");
        view = (View) finder.findRequiredView(source, R.id.ll_left_like, "field 'likeLeftLayout'");
        target.likeLeftLayout = (LinearLayout) finder.castView(view, R.id.ll_left_like, "field 'likeLeftLayout'");
        // The right card's lookups mirror the left card's, using the right-side ids.
        view = (View) finder.findRequiredView(source, R.id.iv_right_cover, "field 'coverRightIv'");
        target.coverRightIv = (RoundedImageView) finder.castView(view, R.id.iv_right_cover, "field 'coverRightIv'");
        view = (View) finder.findRequiredView(source, R.id.rl_right_image, "field 'imageRightLayout'");
        target.imageRightLayout = (RelativeLayout) finder.castView(view, R.id.rl_right_image, "field 'imageRightLayout'");
        view = (View) finder.findRequiredView(source, R.id.ll_right_gps, "field 'gpsRightLayout'");
        target.gpsRightLayout = (LinearLayout) finder.castView(view, R.id.ll_right_gps, "field 'gpsRightLayout'");
        view = (View) finder.findRequiredView(source, R.id.tv_right_location, "field 'locationRightTv'");
        target.locationRightTv = (TextView) finder.castView(view, R.id.tv_right_location, "field 'locationRightTv'");
        view = (View) finder.findRequiredView(source, R.id.tv_right_like, "field 'likeRightTv'");
        target.likeRightTv = (TextView) finder.castView(view, R.id.tv_right_like, "field 'likeRightTv'");
        view = (View) finder.findRequiredView(source, R.id.iv_right_like, "field 'likeRightIv'");
        target.likeRightIv = (ImageView) finder.castView(view, R.id.iv_right_like, "field 'likeRightIv'");
        view = (View) finder.findRequiredView(source, R.id.ll_right_like, "field 'likeRightLayout'");
        target.likeRightLayout = (LinearLayout) finder.castView(view, R.id.ll_right_like, "field 'likeRightLayout'");
    }

    @Override
    public void unbind(T target) {
        target.coverLeftIv = null;
        target.imageLeftLayout = null;
        target.gpsLeftLayout = null;
        target.locationLeftTv = null;
        target.likeLeftTv = null;
        target.likeLeftIv = null;
        target.likeLeftLayout = null;
        target.coverRightIv = null;
        target.imageRightLayout = null;
        target.gpsRightLayout = null;
        target.locationRightTv = null;
        target.likeRightTv = null;
        target.likeRightIv = null;
        target.likeRightLayout = null;
    }
}
