/*
 * Wires ShareToActivity's views for ButterKnife: bind finds the tab layout and the confirm button
 * by id and casts them into the activity's fields. It also attaches debounced click listeners that
 * call confirm and back. unbind clears both view fields so the activity keeps no views after
 * teardown.
 */
package com.melsatra.elecom.ui.capture;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;
import com.flyco.tablayout.CommonTabLayout;

public class ShareToActivity$$ViewBinder<T extends ShareToActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the quoted description when the id is absent, so the layout
		// must contain all three views.
		view = finder.findRequiredView(source, R.id.share_tab, "field 'shareTab'");
		target.shareTab = (CommonTabLayout) finder.castView(view, R.id.share_tab, "field 'shareTab'");
		view = finder.findRequiredView(source, R.id.fb_share_to_confirm, "field 'confirmBtn' and method 'confirm'");
		target.confirmBtn = (TextView) finder.castView(view, R.id.fb_share_to_confirm, "field 'confirmBtn'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.confirm();
			}
		});
		view = finder.findRequiredView(source, R.id.iv_back, "method 'back'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.back();
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.shareTab = null;
		target.confirmBtn = null;
	}
}
