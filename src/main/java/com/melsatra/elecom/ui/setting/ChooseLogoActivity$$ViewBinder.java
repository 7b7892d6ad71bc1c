/*
 * Connects the views in ChooseLogoActivity's layout to the activity's fields and click handlers.
 * bind looks up each required view in the source by id, casts it to the field's type and stores it
 * on the target. For the delete, edit and apply buttons, bind also attaches a click listener that
 * forwards to the matching activity method. unbind sets every bound field back to null, so the
 * fields should not be read again until bind runs.
 */
package com.melsatra.elecom.ui.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;
import com.melsatra.elecom.widget.HeaderBar;

import discreteseekbar.DiscreteSeekBar;

/**
 * The bound T lets one binder serve ChooseLogoActivity or any subclass, because every assignment
 * goes through the activity's package-visible fields.
 */
public class ChooseLogoActivity$$ViewBinder<T extends ChooseLogoActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused as a scratch slot for each lookup: after every find it holds the raw view, which
        // the castView call that follows turns into the field's type.
        View view;
        // The quoted description is only text for the finder's error report when the id is absent
        // or the view has the wrong type, so a broken layout points at the exact field.
        view = (View) finder.findRequiredView(source, R.id.logoRecyclerView, "field 'mLogoRecyclerView'");
        target.mLogoRecyclerView = (RecyclerView) finder.castView(view, R.id.logoRecyclerView, "field 'mLogoRecyclerView'");
        view = (View) finder.findRequiredView(source, R.id.logoTypeRecyclerView, "field 'mLogoTypeRecyclerView'");
        target.mLogoTypeRecyclerView = (RecyclerView) finder.castView(view, R.id.logoTypeRecyclerView, "field 'mLogoTypeRecyclerView'");
        view = (View) finder.findRequiredView(source, R.id.seekbar_angle, "field 'mAngleSeekbar'");
        target.mAngleSeekbar = (DiscreteSeekBar) finder.castView(view, R.id.seekbar_angle, "field 'mAngleSeekbar'");
        view = (View) finder.findRequiredView(source, R.id.seekbar_rotation, "field 'mRotationSeekbar'");
        target.mRotationSeekbar = (DiscreteSeekBar) finder.castView(view, R.id.seekbar_rotation, "field 'mRotationSeekbar'");
        view = (View) finder.findRequiredView(source, R.id.seekbar_alpha, "field 'mAlphaSeekbar'");
        target.mAlphaSeekbar = (DiscreteSeekBar) finder.castView(view, R.id.seekbar_alpha, "field 'mAlphaSeekbar'");
        view = (View) finder.findRequiredView(source, R.id.tv_angle, "field 'mTvAngle'");
        target.mTvAngle = (TextView) finder.castView(view, R.id.tv_angle, "field 'mTvAngle'");
        view = (View) finder.findRequiredView(source, R.id.tv_rotation, "field 'mTvRotation'");
        target.mTvRotation = (TextView) finder.castView(view, R.id.tv_rotation, "field 'mTvRotation'");
        view = (View) finder.findRequiredView(source, R.id.tv_alpha, "field 'mTvAlpha'");
        target.mTvAlpha = (TextView) finder.castView(view, R.id.tv_alpha, "field 'mTvAlpha'");
        // For clickable views the description names both the field and the handler, because this
        // one lookup feeds both the field and the listener below.
        view = (View) finder.findRequiredView(source, R.id.ibtn_delete, "field 'mIbtnDelete' and method 'onDeleteListener'");
        target.mIbtnDelete = (ImageButton) finder.castView(view, R.id.ibtn_delete, "field 'mIbtnDelete'");
        // The listener goes on the raw view found above, and the debouncing base class drops
        // repeat taps until it re-enables itself on the main thread, so a quick double tap calls
        // onDeleteListener once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteListener(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ibtn_edit, "field 'mIbtnEdit' and method 'onEditListener'");
        target.mIbtnEdit = (ImageButton) finder.castView(view, R.id.ibtn_edit, "field 'mIbtnEdit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditListener(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_choose_pannel, "field 'mLlChoosePannel'");
        target.mLlChoosePannel = (LinearLayout) finder.castView(view, R.id.ll_choose_pannel, "field 'mLlChoosePannel'");
        // The field is declared as LinearLayout, so the layout must hold a LinearLayout or a
        // subclass at this id, or the cast fails.
        view = (View) finder.findRequiredView(source, R.id.rl_edit_pannel, "field 'mRlEditPannel'");
        target.mRlEditPannel = (LinearLayout) finder.castView(view, R.id.rl_edit_pannel, "field 'mRlEditPannel'");
        view = (View) finder.findRequiredView(source, R.id.rl_edit_mode, "field 'mRlEditMode'");
        target.mRlEditMode = (RelativeLayout) finder.castView(view, R.id.rl_edit_mode, "field 'mRlEditMode'");
        view = (View) finder.findRequiredView(source, R.id.tv_apply, "field 'mTvApply' and method 'onApplyListener'");
        target.mTvApply = (TextView) finder.castView(view, R.id.tv_apply, "field 'mTvApply'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onApplyListener(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_cover, "field 'mIvCover'");
        target.mIvCover = (ImageView) finder.castView(view, R.id.iv_cover, "field 'mIvCover'");
        view = (View) finder.findRequiredView(source, R.id.headerBar, "field 'mHeaderBar'");
        target.mHeaderBar = (HeaderBar) finder.castView(view, R.id.headerBar, "field 'mHeaderBar'");
        view = (View) finder.findRequiredView(source, R.id.tv_no_custom_tip, "field 'mTvNoCustomTip'");
        target.mTvNoCustomTip = (TextView) finder.castView(view, R.id.tv_no_custom_tip, "field 'mTvNoCustomTip'");
    }

    /**
     * Clears each field assigned in bind so the activity no longer holds references to its views.
     */
    @Override
    public void unbind(T target) {
        target.mLogoRecyclerView = null;
        target.mLogoTypeRecyclerView = null;
        target.mAngleSeekbar = null;
        target.mRotationSeekbar = null;
        target.mAlphaSeekbar = null;
        target.mTvAngle = null;
        target.mTvRotation = null;
        target.mTvAlpha = null;
        target.mIbtnDelete = null;
        target.mIbtnEdit = null;
        target.mLlChoosePannel = null;
        target.mRlEditPannel = null;
        target.mRlEditMode = null;
        target.mTvApply = null;
        target.mIvCover = null;
        target.mHeaderBar = null;
        target.mTvNoCustomTip = null;
    }
}
