/*
 * Lets the user choose whether posts are visible to everyone or only to themselves, and stores
 * that choice in app settings. initData reads the stored flag, where 0 means public, and builds a
 * two-row list whose adapter keeps the current choice. Tapping a row updates the adapter and
 * redraws both rows, so exactly one shows the selection mark. Confirm writes the adapter's choice
 * back under the same key, while back closes without saving.
 */
package com.melsatra.elecom.ui.share;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.util.AppConstants;

@LayoutId(R.layout.activity_share_to_weibo)
public class ShareToWeiboAcitivity extends BaseActivity {
    private static final Logger sLogger = Logger.getLogger(ShareToWeiboAcitivity.class);

    @Bind(R.id.share_to_weibo_list)
    RecyclerView mList;

    private ShareToWeiboListAdapter mAdapter;
    
    @Override
    protected void initUI() {

    }

    @Override
    protected void initData() {
        mList.setLayoutManager(new LinearLayoutManager(AirApplication.getInstance(), LinearLayoutManager.VERTICAL, false));
        // A missing setting defaults to 0, so the list starts on public; any nonzero stored value
        // starts it on private.
        mAdapter = new ShareToWeiboListAdapter(AppValue.getAsInt(AppConstants.Key.SHARE_WEIBO_STATUS_VISIBLE, 0) == 0);
        mList.setAdapter(mAdapter);
    }

    /**
     * Click back button
     */
    @OnClick(R.id.share_to_weibo_back)
    public void onBackClicked() {
        finish();
    }

    /**
     * Click confirm button
     */
    @OnClick(R.id.share_to_weibo_confirm)
    public void onConfirmClicked() {
        // finish only schedules the close, so the adapter is still readable on the next line; the
        // choice is saved as 0 for public and 1 for private, matching what initData reads.
        finish();
        AppValue.setAsInt(AppConstants.Key.SHARE_WEIBO_STATUS_VISIBLE, mAdapter.isPublic() ? 0 : 1);
    }

    /**
     * Keeps the choice as a single boolean; row 0 is the public option and row 1 the private one.
     */
    private class ShareToWeiboListAdapter extends RecyclerView.Adapter<MyViewHolder> {
        
        private boolean mIsPublic = true;

        public ShareToWeiboListAdapter(boolean isPublic) {
            mIsPublic = isPublic;
        }

        public boolean isPublic() {
            return mIsPublic;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.recyclerview_item_share_to_weibo, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Any position other than 0 is treated as the private row.
            if (position == 0) {
                holder.mText.setText(R.string.privacy_world);
                holder.mSelect.setVisibility(mIsPublic ? View.VISIBLE : View.INVISIBLE);
            } else {
                holder.mText.setText(R.string.privacy_self);
                holder.mSelect.setVisibility(!mIsPublic ? View.VISIBLE : View.INVISIBLE);
            }

            // A fresh listener is set on each bind and captures the bound position; the row count
            // is fixed at two, so that position stays valid.
            holder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        mIsPublic = true;
                    } else {
                        mIsPublic = false;
                    }
                    sLogger.d("weibo privacy is set to " + (mIsPublic ? "public" : "private"));
                    // Both rows must be rebound, since selecting one removes the mark from the
                    // other.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The list always has exactly two rows: public and private.
            return 2;
        }
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLayout;
        public TextView mText;
        public ImageView mSelect;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The generic findViewById infers each widget type from the field it is assigned to.
            mLayout = itemView.findViewById(R.id.recyclerview_item_share_to_weibo_layout);
            mText = itemView.findViewById(R.id.recyclerview_item_share_to_weibo_text);
            mSelect = itemView.findViewById(R.id.recyclerview_item_share_to_weibo_select);
        }
    }
}
