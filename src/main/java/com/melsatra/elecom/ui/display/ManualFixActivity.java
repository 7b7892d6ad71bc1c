/*
 * Hosts a ManualFixFragment that shows the file and holds its orientation, and links the
 * fragment's Z rotation to a seek bar in both directions. The bar's progress of 0..360 maps to an
 * angle by subtracting 180. User drags call the fragment's rotate, and the fragment's
 * onZDegreeChanged callback moves the bar back, rounded and clamped. The fragment is created in
 * initData, so reset and save rely on initData having run first.
 */
package com.melsatra.elecom.ui.display;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.event.RefreshGalleryEvent;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.fragment.ManualFixFragment;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.insta360.arutils.utils.ExtraDataOperator;

import discreteseekbar.DiscreteSeekBar;

import org.greenrobot.eventbus.EventBus;

/**
 * Manual level fix of one file (extra "manual_fix_file_path"). Drag turns the view, the bar turns
 * it about Z (-180..180). Save writes the Euler angles into the file's extra data and returns
 * result 1006; back returns without saving.
 */
@LayoutId(R.layout.activity_manual_fix)
public class ManualFixActivity extends BaseActivity {

    /**
     * Passed to setResult only after the Euler values have been written.
     */
    public static final int RESULT_MANUAL_FIX_SAVED = 1006;
    /**
     * Half of the bar's span: the bar runs from 0 to 360, and 180 stands for zero degrees.
     */
    private static final int ROTATE_RANGE = 180;

    private String mFilePath;
    private ManualFixFragment mFragment;
    private DiscreteSeekBar mRotateBar;
    private TextView mAngleText;

    @Override
    protected void handleIntent(Intent intent) {
        mFilePath = intent.getStringExtra(AppConstants.Key.MANUAL_FIX_FILE_PATH);
    }

    @Override
    protected void initUI() {
        setFullScreen(true);
        mRotateBar = findViewById(R.id.manual_fix_rotate);
        mAngleText = findViewById(R.id.manual_fix_angle);
        mRotateBar.setMax(ROTATE_RANGE * 2);
        // The middle of the bar, which is 0 degrees.
        mRotateBar.setProgress(ROTATE_RANGE);
        updateAngleText(0);
        mRotateBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Only user drags turn the fragment; progress set from code, as in reset or the
                // fragment callback, only updates the label. Example: progress 225 turns the view
                // to 45 degrees, and progress 90 turns it to -90.
                if (fromUser && mFragment != null) {
                    mFragment.rotate(value - ROTATE_RANGE);
                }
                updateAngleText(value - ROTATE_RANGE);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        findViewById(R.id.manual_fix_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.manual_fix_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        findViewById(R.id.manual_fix_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void initData() {
        mFragment = new ManualFixFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.Key.PANO_FRAGMENT_SOURCE_FILE_PATH, mFilePath);
        mFragment.setArguments(bundle);
        mFragment.setManualFixFragmentListener(new ManualFixFragment.ManualFixFragmentListener() {
            @Override
            public void onDegreeChanged() {
            }

            @Override
            public void onZDegreeChanged(double degree) {
                // Rounds to whole degrees. Example: 37.6 becomes 38 and sets progress 218, while
                // -190.4 becomes -190, which gives -10 and is clamped to 0.
                final int angle = (int) Math.round(degree);
                // The bar is touched only on the UI thread, whatever thread the fragment calls
                // from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRotateBar.setProgress(Math.max(0, Math.min(ROTATE_RANGE * 2, angle + ROTATE_RANGE)));
                    }
                });
            }
        });
        // commitNow attaches the fragment synchronously, with its listener already set.
        getSupportFragmentManager().beginTransaction().replace(R.id.manual_fix_fragment_container, mFragment).commitNow();
    }

    private void updateAngleText(int angle) {
        mAngleText.setText(getString(R.string.manual_fix_angle, angle));
    }

    /**
     * Back to the file's state before any change here: identity orientation, bar in the middle.
     */
    void reset() {
        // Clears the orientation and the Z turn, then centres the bar, which sets the label back
        // to 0.
        mFragment.resetEuler();
        mFragment.rotate(0);
        mRotateBar.setProgress(ROTATE_RANGE);
    }

    /**
     * Stores the current orientation (x, y, z) as the file's manual Euler values and ends with
     * 1006, which makes the player apply them.
     */
    void save() {
        double[] values = mFragment.getOrientationValues();
        ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(mFilePath);
        // With no extra data for the file, or fewer than three values, the screen closes without
        // setting a result, so the caller does not get the save code.
        if (data == null || values == null || values.length < 3) {
            finish();
            return;
        }
        ExtraDataOperator.Data.ExtraData.Euler euler = new ExtraDataOperator.Data.ExtraData.Euler();
        euler.setValues(values[0], values[1], values[2]);
        data.getExtraData().setEuler(euler);
        // Writes the changed data back for the file, then posts an event so the gallery refreshes.
        ExtraDataOperator.getInstace().save(mFilePath);
        EventBus.getDefault().post(new RefreshGalleryEvent());
        setResult(RESULT_MANUAL_FIX_SAVED);
        finish();
    }
}
