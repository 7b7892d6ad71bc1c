/*
 * Connects the four view fields of TimeLineFragment to their layout views and releases them again.
 * bind looks up each id in the given source with findRequiredView, which fails with the quoted
 * field description if the view is absent. It then casts the view to the field's type. unbind sets
 * the same four fields to null so the fragment no longer holds its views.
 */
package com.melsatra.elecom.ui.capture.ShareToFragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melsatra.elecom.R;

public class TimeLineFragment$$ViewBinder<T extends TimeLineFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View)finder.findRequiredView(source,R.id.list, "field \'recyclerView\'");
        target.recyclerView = finder.<RecyclerView>castView(view,R.id.list, "field \'recyclerView\'");
        view = (View)finder.findRequiredView(source,R.id.empty_layout, "field \'emptyLayout\'");
        target.emptyLayout = finder.<LinearLayout>castView(view,R.id.empty_layout, "field \'emptyLayout\'");
        view = (View)finder.findRequiredView(source,R.id.share_to_loading, "field \'loadingLayout\'");
        target.loadingLayout = finder.<LinearLayout>castView(view,R.id.share_to_loading, "field \'loadingLayout\'");
        view = (View)finder.findRequiredView(source,R.id.empty_msg, "field \'tvMsg\'");
        target.tvMsg = finder.<TextView>castView(view,R.id.empty_msg, "field \'tvMsg\'");
    }

    @Override
    public void unbind(T target) {
        // Keep this list matched to the fields assigned in bind; a field added there also needs
        // clearing here.
        target.recyclerView = null;
        target.emptyLayout = null;
        target.loadingLayout = null;
        target.tvMsg = null;
    }
}
