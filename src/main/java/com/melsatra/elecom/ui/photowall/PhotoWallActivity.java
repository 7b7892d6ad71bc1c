/*
 * Shows the image file paths from the starting intent as a grid of decoded, downsampled pictures.
 * initUI reads mPaths for both the column count and the item count, so the paths must already be
 * set when it runs. Each cell reuses the image-selector item layout with its check view hidden,
 * and each picture is decoded from its file on the main thread whenever its cell is bound.
 */
package com.melsatra.elecom.ui.photowall;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.util.AppConstants;

import java.util.ArrayList;

/**
 * Shows the pictures chosen in the picker (extra "photo_paths") side by side as a wall.
 */
@LayoutId(R.layout.activity_photo_wall)
public class PhotoWallActivity extends BaseActivity {

    /**
     * The list starts empty, so a missing extra gives an empty grid rather than a null list.
     */
    private ArrayList<String> mPaths = new ArrayList<>();

    @Override
    protected void handleIntent(Intent intent) {
        ArrayList<String> paths = intent.getStringArrayListExtra(AppConstants.Key.PHOTO_PATHS);
        if (paths != null) {
            mPaths = paths;
        }
    }

    @Override
    protected void initUI() {
        findViewById(R.id.photo_wall_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RecyclerView wall = findViewById(R.id.photo_wall_grid);
        // More than four pictures use three columns, otherwise two. For example, 5 paths give a
        // 3-column grid of two rows, and 4 paths give a 2x2 grid. The count is fixed here and is
        // not recalculated afterwards.
        wall.setLayoutManager(new GridLayoutManager(this, mPaths.size() > 4 ? 3 : 2));
        wall.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_images_selector_image, parent, false);
                // The shared layout's selection check has no use on the wall, so it is hidden.
                view.findViewById(R.id.item_images_selector_check).setVisibility(View.GONE);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed
                // just to hold the view.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Each side is decoded at a quarter of its size, which is a sixteenth of the
                // pixels; for example, a 4000x3000 photo becomes 1000x750. If decodeFile cannot
                // read a path it returns null, and the cell stays blank.
                options.inSampleSize = 4;
                ((ImageView) holder.itemView.findViewById(R.id.item_images_selector_image))
                        .setImageBitmap(BitmapFactory.decodeFile(mPaths.get(position), options));
            }

            @Override
            public int getItemCount() {
                return mPaths.size();
            }
        });
    }

    @Override
    protected void initData() {
    }
}
