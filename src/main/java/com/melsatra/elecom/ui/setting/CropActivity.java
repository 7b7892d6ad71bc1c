/*
 * Acts as a crop screen started with UCrop's intent extras. It decodes the input URI once in
 * initUI and shows the picture. On OK it cuts the largest centred square, writes it to a new
 * timestamped file under the app's private files directory, and returns the absolute path with
 * RESULT_OK. Cancel, or a source that could not be decoded, returns RESULT_CANCELED. Compression
 * format and quality come from the same intent, defaulting to PNG at quality 100.
 */
package com.melsatra.elecom.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.util.AppConstants;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The logo crop screen started through UCrop.start(activity, CropActivity.class): shows the picked
 * image and, on OK, crops its centre square, saves it (format and quality from the UCrop options)
 * under the app's files dir and returns the path in the extra "custom_logo_path".
 */
@LayoutId(R.layout.activity_crop)
public class CropActivity extends BaseActivity {

    /**
     * The caller reads the saved file's path from the result intent under this key.
     */
    public static final String EXTRA_CUSTOM_LOGO_PATH = AppConstants.Key.LOGO_PATH;

    /**
     * The full-size decoded input, kept for cropping; it is null when the URI was missing or could
     * not be read.
     */
    private Bitmap mSource;

    @Override
    protected void initUI() {
        ImageView preview = ButterKnife.findById(this, R.id.crop_image);
        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        mSource = decode(input);
        preview.setImageBitmap(mSource);
        ButterKnife.findById(this, R.id.crop_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCrop();
            }
        });
        ButterKnife.findById(this, R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) return null;
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                // The picture is decoded at full resolution with no sampling, and the stream is
                // closed in finally whether decoding returns or throws.
                return BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) in.close();
            }
        } catch (IOException e) {
            // A read error is logged and becomes a null bitmap, which finishWithCrop treats as a
            // cancel.
            logger.e("crop: cannot read " + uri);
            return null;
        }
    }

    private void finishWithCrop() {
        if (mSource == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // The side is the shorter edge and the offsets centre the square. For a 4000x3000 image,
        // side is 3000, the x offset is (4000-3000)/2 = 500 and the y offset is 0, so columns 500
        // to 3499 are kept.
        int side = Math.min(mSource.getWidth(), mSource.getHeight());
        Bitmap square = Bitmap.createBitmap(mSource, (mSource.getWidth() - side) / 2,
                (mSource.getHeight() - side) / 2, side, side);
        String formatName = getIntent().getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
        Bitmap.CompressFormat format = formatName != null ? Bitmap.CompressFormat.valueOf(formatName) : Bitmap.CompressFormat.PNG;
        int quality = getIntent().getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 100);
        // mkdirs creates the folder on first use. Its result is ignored; if the folder is missing,
        // opening the stream fails with an IOException, which is handled below.
        File dir = new File(getFilesDir(), "custom_logo");
        dir.mkdirs();
        // The millisecond timestamp gives each crop a new file name. PNG gets .png, and every
        // other format gets .jpg.
        File out = new File(dir, "logo_" + System.currentTimeMillis()
                + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg"));
        try {
            FileOutputStream stream = new FileOutputStream(out);
            try {
                square.compress(format, quality, stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            // On a write failure the screen stays open with a toast and sets no result, so the
            // user can press OK again or cancel.
            toast(getString(R.string.crop_fail));
            return;
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_CUSTOM_LOGO_PATH, out.getAbsolutePath());
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
