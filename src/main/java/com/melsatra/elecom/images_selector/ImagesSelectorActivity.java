/*
 * Scans external storage on a worker thread for JPEG and PNG files at or above a size floor,
 * groups them by the folder that holds them, and shows one folder's pictures in a three-column
 * grid. mFolders feeds the folder list and mImages feeds the grid; choosing a folder copies its
 * pictures into mImages. The selection lives in mSelected as paths in tap order, so it survives
 * folder switches and numbers each checked cell. The Done button shows the count against the
 * maximum and returns the paths in that order.
 */
package com.melsatra.elecom.images_selector;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.images_selector.models.FolderItem;
import com.melsatra.elecom.images_selector.models.ImageItem;
import com.melsatra.elecom.images_selector.utilities.StringUtils;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Picks up to "selector_max_image_number" pictures from storage, leaving out files smaller than
 * "selector_min_image_size" bytes. Pictures are grouped by folder; "Done" returns RESULT_OK with
 * the chosen paths in "selector_results".
 */
@LayoutId(R.layout.activity_images_selector)
public class ImagesSelectorActivity extends BaseActivity implements OnImageRecyclerViewInteractionListener,
        OnFolderRecyclerViewInteractionListener {

    public static final String SELECTOR_MAX_IMAGE_NUMBER = "selector_max_image_number";
    public static final String SELECTOR_MIN_IMAGE_SIZE = "selector_min_image_size";
    public static final String SELECTOR_RESULTS = "selector_results";

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png");
    /**
     * Directory names skipped at any depth; the match is exact and case-sensitive.
     */
    private static final List<String> EXCLUDED_DIRS = Arrays.asList("Android");

    /**
     * Defaults used when the starting intent carries no extras.
     */
    private int mMaxImageNumber = 9;
    private long mMinImageSize = 50000;

    private final List<FolderItem> mFolders = new ArrayList<>();
    private final List<ImageItem> mImages = new ArrayList<>();
    private final ArrayList<String> mSelected = new ArrayList<>();

    private ImageAdapter mImageAdapter;
    private FolderAdapter mFolderAdapter;
    private RecyclerView mFolderList;
    private TextView mFolderButton;
    private TextView mDoneButton;

    @Override
    protected void handleIntent(Intent intent) {
        mMaxImageNumber = intent.getIntExtra(SELECTOR_MAX_IMAGE_NUMBER, mMaxImageNumber);
        // Read as an int extra; the long default is narrowed for the call and widened back, so the
        // size must be sent as an int extra to be picked up.
        mMinImageSize = intent.getIntExtra(SELECTOR_MIN_IMAGE_SIZE, (int) mMinImageSize);
    }

    @Override
    protected void initUI() {
        RecyclerView imageList = findViewById(R.id.images_selector_images);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        mImageAdapter = new ImageAdapter(this);
        imageList.setAdapter(mImageAdapter);

        mFolderList = findViewById(R.id.images_selector_folders);
        mFolderList.setLayoutManager(new LinearLayoutManager(this));
        mFolderAdapter = new FolderAdapter(this);
        mFolderList.setAdapter(mFolderAdapter);

        mFolderButton = findViewById(R.id.images_selector_folder);
        mFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the folder list over the grid; choosing a folder hides it again.
                mFolderList.setVisibility(mFolderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        mDoneButton = findViewById(R.id.images_selector_done);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResults();
            }
        });
        findViewById(R.id.images_selector_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Shows zero picked against the maximum and disables Done before anything is chosen.
        updateDoneButton();
    }

    @Override
    protected void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The scan walks the whole external storage tree off the main thread; only the
                // list swap runs on the UI thread.
                final List<FolderItem> folders = scan(Environment.getExternalStorageDirectory());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFolders.clear();
                        mFolders.addAll(folders);
                        mFolderAdapter.notifyDataSetChanged();
                        if (!mFolders.isEmpty()) {
                            // Opens the first entry, the all-pictures folder, which scan always
                            // places first.
                            onFolderItemInteraction(mFolders.get(0));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Folder list: "all pictures" first, then one entry per folder holding pictures, newest
     * pictures first in each.
     */
    List<FolderItem> scan(File root) {
        // Keeps folders in the order the walk first finds a picture in them.
        Map<String, FolderItem> byDir = new LinkedHashMap<>();
        List<ImageItem> all = new ArrayList<>();
        scanDir(root, byDir, all);
        Comparator<ImageItem> newestFirst = new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem a, ImageItem b) {
                // Compares instead of subtracting, so long time gaps cannot overflow an int; times
                // 5 and 3 give -1, which puts 5 first.
                return a.time == b.time ? 0 : (a.time > b.time ? -1 : 1);
            }
        };
        Collections.sort(all, newestFirst);
        List<FolderItem> folders = new ArrayList<>();
        // With no pictures, the all folder has an empty path and a null cover.
        FolderItem allFolder = new FolderItem(getString(R.string.images_selector_all), "", all.isEmpty() ? null : all.get(0).path);
        allFolder.mImages.addAll(all);
        folders.add(allFolder);
        for (FolderItem folder : byDir.values()) {
            Collections.sort(folder.mImages, newestFirst);
            // Each map entry was created on its first picture, so get(0) exists; after sorting,
            // the cover becomes the newest picture rather than the first one found.
            folder.coverImagePath = folder.mImages.get(0).path;
            folders.add(folder);
        }
        return folders;
    }

    private void scanDir(File dir, Map<String, FolderItem> byDir, List<ImageItem> all) {
        File[] files = dir.listFiles();
        // listFiles returns null for unreadable folders and non-directories, which are skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Hidden entries, files and folders alike, are skipped.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                if (!EXCLUDED_DIRS.contains(file.getName())) {
                    scanDir(file, byDir, all);
                }
            } else if (isImage(file) && file.length() >= mMinImageSize) {
                // Only files that pass both the extension check and the mMinImageSize floor reach
                // here; with the default floor, a 40000-byte JPEG is left out.
                ImageItem item = new ImageItem(file.getName(), file.getAbsolutePath(), file.lastModified());
                String dirPath = dir.getAbsolutePath();
                // Keyed by absolute folder path, so two folders with the same last segment stay
                // separate.
                FolderItem folder = byDir.get(dirPath);
                if (folder == null) {
                    folder = new FolderItem(StringUtils.getLastPathSegment(dirPath), dirPath, item.path);
                    byDir.put(dirPath, folder);
                }
                folder.addImageItem(item);
                // Every picture also joins the flat list that becomes the all-pictures folder.
                all.add(item);
            }
        }
    }

    private static boolean isImage(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Takes the text after the last dot, lowercased with Locale.US: "IMG.JPG" passes, while
        // "a.gif" and names without a dot fail.
        return dot >= 0 && IMAGE_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.US));
    }

    @Override
    public void onFolderItemInteraction(FolderItem folderItem) {
        mImages.clear();
        // mImages gets a copy of the folder's list, so removals from the grid leave the folder's
        // own list unchanged.
        mImages.addAll(folderItem.mImages);
        mImageAdapter.notifyDataSetChanged();
        mFolderButton.setText(folderItem.name);
        mFolderList.setVisibility(View.GONE);
    }

    /**
     * Toggles the picture; a new one beyond the maximum is refused with a toast.
     */
    @Override
    public void onImageItemInteraction(ImageItem item) {
        // A file deleted since the scan is dropped from the grid instead of toggled.
        if (!new File(item.path).exists()) {
            onImageItemNull(item);
            return;
        }
        // Deselecting is checked first, so at the maximum a picked picture can still be removed;
        // with max 9 and nine picked, a tenth only raises the toast.
        if (mSelected.contains(item.path)) {
            mSelected.remove(item.path);
        } else if (mSelected.size() >= mMaxImageNumber) {
            toast(getString(R.string.images_selector_max, mMaxImageNumber));
            return;
        } else {
            mSelected.add(item.path);
        }
        // Rebinding every cell renumbers the badges after any removal.
        mImageAdapter.notifyDataSetChanged();
        updateDoneButton();
    }

    @Override
    public void onImageItemNull(ImageItem item) {
        toast(getString(R.string.images_selector_missing));
        // Removal matches by path through ImageItem.equals and touches only the grid list, not
        // mSelected or the folder lists.
        mImages.remove(item);
        mImageAdapter.notifyDataSetChanged();
    }

    private void updateDoneButton() {
        mDoneButton.setText(getString(R.string.images_selector_done, mSelected.size(), mMaxImageNumber));
        // Done stays disabled until at least one picture is picked.
        mDoneButton.setEnabled(!mSelected.isEmpty());
    }

    private void finishWithResults() {
        // Guards against a click when nothing is picked.
        if (mSelected.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        // Returns a copy of the paths in tap order.
        data.putStringArrayListExtra(SELECTOR_RESULTS, new ArrayList<>(mSelected));
        setResult(RESULT_OK, data);
        finish();
    }

    private static Bitmap decodeThumb(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Sample doubles while both halved sides stay at least size: 4000x3000 at 200 goes 1, 2,
        // 4, 8 and stops because 3000/16 is 187, so the decode is about 500x375. Unknown bounds
        // leave sample at 1.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        // A fresh Options object is used so that inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {
        private final OnImageRecyclerViewInteractionListener mListener;

        ImageAdapter(OnImageRecyclerViewInteractionListener listener) {
            mListener = listener;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_images_selector_image, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Each bind decodes the file into a thumbnail near 200 pixels on a side.
            final ImageItem item = mImages.get(position);
            holder.mImage.setImageBitmap(decodeThumb(item.path, 200));
            int index = mSelected.indexOf(item.path);
            // The badge shows the 1-based tap order, so the second picture picked shows "2";
            // unselected cells show no text.
            holder.mCheck.setText(index >= 0 ? String.valueOf(index + 1) : "");
            holder.mCheck.setBackgroundResource(index >= 0 ? R.drawable.rectangle_yellow : R.drawable.rectangle_white_ring_bg);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks go back to the activity through the listener interface, which handles
                    // the selection.
                    mListener.onImageItemInteraction(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mImages.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView mImage;
            TextView mCheck;

            Holder(View view) {
                super(view);
                mImage = view.findViewById(R.id.item_images_selector_image);
                mCheck = view.findViewById(R.id.item_images_selector_check);
            }
        }
    }

    private class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> {
        private final OnFolderRecyclerViewInteractionListener mListener;

        FolderAdapter(OnFolderRecyclerViewInteractionListener listener) {
            mListener = listener;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_images_selector_folder, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final FolderItem folder = mFolders.get(position);
            holder.mName.setText(folder.name);
            // Shows the number of pictures the folder holds.
            holder.mCount.setText(String.valueOf(folder.mImages.size()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onFolderItemInteraction(folder);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mFolders.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView mName;
            TextView mCount;

            Holder(View view) {
                super(view);
                mName = view.findViewById(R.id.item_images_selector_folder_name);
                mCount = view.findViewById(R.id.item_images_selector_folder_count);
            }
        }
    }
}
