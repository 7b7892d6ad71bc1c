/*
 * Shows a full-width slider whose positions are indexes into the given list of exposure values.
 * Each position change displays the value at that index and passes it to the listener. setValue
 * moves the slider from code with mSilent raised, so the listener hears only user moves. The list
 * is kept by reference and looked up by Float equality.
 */
package com.melsatra.elecom.ui.view.popupwindow;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;

import java.util.List;

/**
 * Exposure compensation slider over the given steps (0 shows as "Auto"). Each move to another
 * step is reported.
 */
public class ExposurePopupWindow extends PopupWindow {

    public interface IOnExposureChangeListener {
        void onExposureChange(float exposure);
    }

    private final List<Float> mExposureList;
    private final SeekBar mSeekBar;
    private final TextView mValue;
    /**
     * True only while setValue calls setProgress; it mutes the listener for that one change.
     */
    private boolean mSilent;

    public ExposurePopupWindow(List<Float> exposureList, final IOnExposureChangeListener listener) {
        super(LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.popup_exposure, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mExposureList = exposureList;
        mSeekBar = getContentView().findViewById(R.id.popup_exposure_seekbar);
        mValue = getContentView().findViewById(R.id.popup_exposure_value);
        // The maximum is the last index, so five values give positions 0 to 4. Math.max keeps it
        // from going negative for an empty list.
        mSeekBar.setMax(Math.max(0, exposureList.size() - 1));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showValue(progress);
                if (!mSilent && listener != null) {
                    listener.onExposureChange(mExposureList.get(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Moves the slider to the step equal to exposure without reporting it.
     */
    public void setValue(float exposure) {
        // The float is boxed to Float and matched with equals, so only a value exactly in the list
        // is found. An unknown value leaves the slider unchanged.
        int index = mExposureList.indexOf(exposure);
        if (index >= 0) {
            mSilent = true;
            // setProgress to the current position fires no change callback, so showValue is also
            // called directly below.
            mSeekBar.setProgress(index);
            mSilent = false;
            showValue(index);
        }
    }

    private void showValue(int index) {
        float exposure = mExposureList.get(index);
        // Exactly 0f shows the auto string; any other value shows its float text, e.g. -1.0.
        mValue.setText(exposure == 0f ? AirApplication.getInstance().getString(R.string.auto) : String.valueOf(exposure));
    }

    /**
     * The popup is not focusable and ignores outside touches, so it stays open while the views
     * behind it get touches.
     */
    public void doNotDisappearWhenTouchOutside() {
        setOutsideTouchable(false);
        setFocusable(false);
        setTouchable(true);
    }
}
