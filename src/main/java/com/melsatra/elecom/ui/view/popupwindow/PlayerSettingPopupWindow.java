/*
 * Connects five checkboxes and two clickable rows in a full-width popup to one
 * IPlayerSettingChanged listener. One shared check listener tells the checkboxes apart by identity
 * and calls the matching method. The caller sets the state with the setXxxOn methods, which go
 * through setSilently so that changes made in code are not echoed back as user changes. The
 * visibility setters use GONE, so hidden rows take no space.
 */
package com.melsatra.elecom.ui.view.popupwindow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;

/**
 * Player settings panel: head tracking, VR, and the per-file corrections (anti-shake, auto fix,
 * remove purple), plus manual fix and delete. Setters made before the listener is set do not
 * report back.
 */
public class PlayerSettingPopupWindow extends PopupWindow {

    public interface IPlayerSettingChanged {
        void onRotationChanged(boolean isOn);

        void onVRModeChanged(boolean isOn);

        void onAntiShakeChanged(boolean isOn);

        void onGyroAutoChanged(boolean isOn);

        void onGyroManualClicked();

        void onRemovePurpleChanged(boolean isOn);

        void onDeleteClicked();
    }

    private CheckBox mRotation;
    private CheckBox mVRMode;
    private CheckBox mAntiShake;
    private CheckBox mAutoFix;
    private CheckBox mRemovePurple;
    private View mManualFix;
    private View mDelete;
    /**
     * While this is null, every callback is dropped. setSilently also clears it for a moment.
     */
    private IPlayerSettingChanged mListener;

    public PlayerSettingPopupWindow() {
        super(LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.popup_player_setting, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View root = getContentView();
        mRotation = root.findViewById(R.id.popup_player_setting_rotation);
        mVRMode = root.findViewById(R.id.popup_player_setting_vrmode);
        mAntiShake = root.findViewById(R.id.popup_player_setting_antishake);
        mAutoFix = root.findViewById(R.id.popup_player_setting_autofix);
        mRemovePurple = root.findViewById(R.id.popup_player_setting_remove_purple);
        mManualFix = root.findViewById(R.id.popup_player_setting_manualfix);
        mDelete = root.findViewById(R.id.popup_player_setting_delete);
        // A touch outside the popup dismisses it.
        setOutsideTouchable(true);

        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This one check covers both the case with no listener yet and the moment inside
                // setSilently.
                if (mListener == null) {
                    return;
                }
                // The boxes are compared by reference, so a checkbox that is not in this chain is
                // never reported.
                if (buttonView == mRotation) {
                    mListener.onRotationChanged(isChecked);
                } else if (buttonView == mVRMode) {
                    mListener.onVRModeChanged(isChecked);
                } else if (buttonView == mAntiShake) {
                    mListener.onAntiShakeChanged(isChecked);
                } else if (buttonView == mAutoFix) {
                    mListener.onGyroAutoChanged(isChecked);
                } else if (buttonView == mRemovePurple) {
                    mListener.onRemovePurpleChanged(isChecked);
                }
            }
        };
        mRotation.setOnCheckedChangeListener(checkedListener);
        mVRMode.setOnCheckedChangeListener(checkedListener);
        mAntiShake.setOnCheckedChangeListener(checkedListener);
        mAutoFix.setOnCheckedChangeListener(checkedListener);
        mRemovePurple.setOnCheckedChangeListener(checkedListener);
        // Manual fix and delete are plain clicks with no checked state, so each gets its own
        // listener.
        mManualFix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGyroManualClicked();
                }
            }
        });
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteClicked();
                }
            }
        });
    }

    public void setPlayerSettingChangedListener(IPlayerSettingChanged listener) {
        mListener = listener;
    }

    public void setRotationEnabled(boolean enabled) {
        // Only greys the rotation box out. Its checked state stays as it is, and no callback
        // fires.
        mRotation.setEnabled(enabled);
    }

    public void setRotationOn(boolean on) {
        // For example, setRotationOn(true) on an unchecked box checks it without calling
        // onRotationChanged.
        setSilently(mRotation, on);
    }

    public void setVRModeOn(boolean on) {
        setSilently(mVRMode, on);
    }

    public void setAntiShakeOn(boolean on) {
        setSilently(mAntiShake, on);
    }

    public void setAutoFixOn(boolean on) {
        setSilently(mAutoFix, on);
    }

    public void setRemovePurpleOn(boolean on) {
        setSilently(mRemovePurple, on);
    }

    public void setAntiShakeVisibility(boolean visible) {
        // GONE removes the row from the layout rather than leaving a blank space.
        mAntiShake.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAutoFixVisibility(boolean visible) {
        mAutoFix.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setManualFixVisibility(boolean visible) {
        mManualFix.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setSilently(CheckBox checkBox, boolean on) {
        // Saves the listener, clears it, sets the box, and then restores it. setChecked calls
        // onCheckedChanged during the call when the state changes, so restoring right after is
        // enough. Setting a box to its current state fires nothing at all.
        IPlayerSettingChanged listener = mListener;
        mListener = null;
        checkBox.setChecked(on);
        mListener = listener;
    }
}
