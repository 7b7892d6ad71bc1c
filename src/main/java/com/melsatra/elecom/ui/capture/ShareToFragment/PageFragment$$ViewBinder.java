/*
 * Binds PageFragment's list, empty-state layout, loading layout and empty-message text by id for
 * ButterKnife, casting each into the fragment's field. unbind nulls all four so the fragment keeps
 * no views after its view is torn down.
 */
package com.melsatra.elecom.ui.capture.ShareToFragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melsatra.elecom.R;

public class PageFragment$$ViewBinder<T extends PageFragment> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each lookup fails with its quoted description when the id is absent, so the layout must
		// contain all four views.
		view = finder.findRequiredView(source, R.id.list, "field 'recyclerView'");
		target.recyclerView = (RecyclerView) finder.castView(view, R.id.list, "field 'recyclerView'");
		view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
		target.emptyLayout = (LinearLayout) finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
		view = finder.findRequiredView(source, R.id.share_to_loading, "field 'loadingLayout'");
		target.loadingLayout = (LinearLayout) finder.castView(view, R.id.share_to_loading, "field 'loadingLayout'");
		view = finder.findRequiredView(source, R.id.empty_msg, "field 'tvMsg'");
		target.tvMsg = (TextView) finder.castView(view, R.id.empty_msg, "field 'tvMsg'");
	}

	@Override
	public void unbind(T target) {
		target.recyclerView = null;
		target.emptyLayout = null;
		target.loadingLayout = null;
		target.tvMsg = null;
	}
}
