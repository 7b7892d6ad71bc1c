/*
 * Screen for choosing a logo type and a logo, previewed on a sample image in ChooseLogoFragment,
 * and for adjusting a custom logo's angle, rotation and alpha. initUI builds the preview fragment,
 * the two horizontal lists and all listeners; initData restores the stored type and the current
 * logo's values; the first focused window then calls updateUI(true). Every change (a type tap,
 * logo tap, slider move, crop result, delete, edit, apply or back) edits mAngle, mRotation,
 * mAlpha, mLogoType or isEditMode and then calls updateUI, which redraws the panels, lists,
 * labels, sliders and fragment from that shared state. A custom logo is added through a system
 * image picker and then UCrop in CropActivity, both returning via onActivityResult.
 */
package com.melsatra.elecom.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.melsatra.elecom.R;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.service.AirLanguageManager;
import com.melsatra.elecom.service.work.LogoManager;
import com.melsatra.elecom.ui.adapter.LogoAdapter;
import com.melsatra.elecom.ui.adapter.LogoTypeAdapter;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.fragment.ChooseLogoFragment;
import com.melsatra.elecom.ui.setting.logo.Logo;
import com.melsatra.elecom.ui.setting.logo.Logo.LogoType;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.StrKit;
import com.melsatra.elecom.util.UIKit;
import com.melsatra.elecom.widget.HeaderBar;
import com.melsatra.elecom.widget.dialog.CommonConfirmDialog;
import com.yalantis.ucrop.UCrop;

import discreteseekbar.DiscreteSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout comes from the LayoutId annotation, and the seek bar listener interface routes all
 * three sliders to onProgressChanged.
 */
@LayoutId(R.layout.activity_choose_logo)
public class ChooseLogoActivity extends BaseActivity implements DiscreteSeekBar.OnProgressChangeListener {

    /**
     * Limit on saved custom logos. Once the CUSTOM list holds this many, the add tile only shows a
     * toast; for example, with 10 stored the picker never opens.
     */
    private static final int MAX_LOGO_NUM = 10;

    @Bind(R.id.logoRecyclerView)
    RecyclerView mLogoRecyclerView;

    @Bind(R.id.logoTypeRecyclerView)
    RecyclerView mLogoTypeRecyclerView;

    @Bind(R.id.seekbar_angle)
    DiscreteSeekBar mAngleSeekbar;
    @Bind(R.id.seekbar_rotation)
    DiscreteSeekBar mRotationSeekbar;
    @Bind(R.id.seekbar_alpha)
    DiscreteSeekBar mAlphaSeekbar;

    @Bind(R.id.tv_angle)
    TextView mTvAngle;
    @Bind(R.id.tv_rotation)
    TextView mTvRotation;
    @Bind(R.id.tv_alpha)
    TextView mTvAlpha;

    @Bind(R.id.ibtn_delete)
    ImageButton mIbtnDelete;
    @Bind(R.id.ibtn_edit)
    ImageButton mIbtnEdit;

    @Bind(R.id.ll_choose_pannel)
    LinearLayout mLlChoosePannel;
    @Bind(R.id.rl_edit_pannel)
    LinearLayout mRlEditPannel;

    @Bind(R.id.rl_edit_mode)
    RelativeLayout mRlEditMode;
    @Bind(R.id.tv_apply)
    TextView mTvApply;

    @Bind(R.id.iv_cover)
    ImageView mIvCover;

    @Bind(R.id.headerBar)
    HeaderBar mHeaderBar;

    @Bind(R.id.tv_no_custom_tip)
    TextView mTvNoCustomTip;

    private LogoManager mLogoManager;

    private LogoAdapter mLogoAdapter;
    private LogoTypeAdapter mLogoTypeAdapter;

    /**
     * Chooses between the choose panel and the edit panel. It becomes true on a crop result or the
     * edit button, and false on apply or back.
     */
    private boolean isEditMode = false;
    /**
     * Set by initData and cleared on the first focused window, so the startup call to
     * updateUI(true) happens once.
     */
    private boolean mIsInit;

    /**
     * Working copies of the logo attributes. Angle is half the slider progress, rotation equals
     * the progress, and alpha is the progress divided by 100. They reach the stored logo only
     * through onApplyListener.
     */
    private int mAngle;
    private int mRotation;
    private float mAlpha;

    private LogoType mLogoType = LogoType.NONE;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // First step of adding a custom logo. The picked image's Uri goes to UCrop, which crops to
        // PNG at quality 100 with free-style cropping off and returns through REQUEST_CROP below.
        if (requestCode == AppConstants.RequestCode.SELECT_CUSTOM_LOGO && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(true);
                options.setFreeStyleCropEnabled(false);
                UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "")))
                        .withOptions(options);
                uCrop.start(this, CropActivity.class);
            }
        }

        // Second step. CropActivity's result carries the saved file path under LOGO_PATH. The new
        // logo starts from the values last stored by onApplyListener, or 50, 0 and 1.0 if none
        // were ever saved. It becomes the current logo and the screen opens straight into edit
        // mode.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            Logo newLogo = new Logo(LogoType.CUSTOM, data.getStringExtra(AppConstants.Key.LOGO_PATH),
                    AppValue.getAsInt(AppConstants.Key.LOGO_ANGLE, 50),
                    AppValue.getAsInt(AppConstants.Key.LOGO_ROTATION, 0),
                    AppValue.getAsFloat(AppConstants.Key.LOGO_ALPHA, 1.0f));
            mLogoManager.addCustomLogo(newLogo);
            mLogoManager.setCurrentLogo(newLogo);
            updateCustomLogoAttribute(newLogo);
            isEditMode = true;
            updateUI(true);
        }
    }

    @Override
    protected void initUI() {
        // Shared manager that holds the logo lists and the current logo; every select, add, delete
        // and update goes through it.
        mLogoManager = LogoManager.getInstance();

        ChooseLogoFragment fragment = new ChooseLogoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.Key.PANO_FRAGMENT_SOURCE_FILE_PATH, "Assets://meta/choose_logo_sample.jpg");
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.choose_logo_fragment_container, fragment).commit();

        mLogoAdapter = new LogoAdapter(this, mLogoRecyclerView);
        mLogoAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                Logo logo = mLogoAdapter.getItem(position);

                // In the CUSTOM tab, updateUI puts a placeholder at the front of the adapter list,
                // so position 0 is the add tile and real logos start at 1. Other tabs map
                // positions directly.
                if (mLogoType == LogoType.CUSTOM) {
                    if (position == 0) {
                        List<Logo> logoList = mLogoManager.getLogoList(LogoType.CUSTOM);
                        if (logoList.size() >= MAX_LOGO_NUM) {
                            toast(getString(R.string.custom_logo_max));
                        } else {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(intent, ""), AppConstants.RequestCode.SELECT_CUSTOM_LOGO);
                        }
                        // Counted on every tap of the add tile, including when the limit toast is
                        // shown instead.
                        ARVAnalytics.count(ChooseLogoActivity.this, AnalyticsEvent.LOGO_CHOOSE_PAGE_ADD_LOGO);
                    } else {
                        mLogoManager.setCurrentLogo(logo);
                        updateCustomLogoAttribute(logo);
                        // updateUI(true) re-applies the chosen logo to the preview. A custom logo
                        // first loads its own angle, rotation and alpha; other types keep the
                        // current working values.
                        updateUI(true);
                    }
                } else {
                    mLogoManager.setCurrentLogo(logo);
                    updateUI(true);
                }

                // Logged for every item tap, the add tile included, with the adapter position as
                // the value.
                Map<String, String> analyticsData = new HashMap<>();
                analyticsData.put("logo", position + "");
                ARVAnalytics.count(application, AnalyticsEvent.SETTING_PAGE_CLICK_CHANGE_LOGO_COMPLETE_BTN, analyticsData);
            }
        });
        mLogoRecyclerView.setAdapter(mLogoAdapter);
        mLogoRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mLogoTypeAdapter = new LogoTypeAdapter(this, mLogoTypeRecyclerView);
        mLogoTypeAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                // The tab switch is saved at once, so initData restores it on the next launch.
                // updateUI(false) refreshes the lists without re-applying a logo to the preview.
                mLogoType = mLogoTypeAdapter.getData().get(position);
                AppValue.set(AppConstants.Key.LOGO_TYPE, mLogoType.toString());
                updateUI(false);
            }
        });
        mLogoTypeRecyclerView.setAdapter(mLogoTypeAdapter);
        mLogoTypeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // All three sliders share this activity as their listener; onProgressChanged tells them
        // apart by view id.
        mAngleSeekbar.setOnProgressChangeListener(this);
        mRotationSeekbar.setOnProgressChangeListener(this);
        mAlphaSeekbar.setOnProgressChangeListener(this);

        mHeaderBar.setOnBackPressedListener(new HeaderBar.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                goBack();
            }
        });
    }

    @Override
    protected void initData() {
        mIsInit = true;

        String typeStr = AppValue.get(AppConstants.Key.LOGO_TYPE);
        // Every branch below picks NONE, and the choice is stored, so later launches take the
        // valueOf path. valueOf throws if the stored text does not match a constant name.
        if (typeStr == null) {
            // No stored type yet: pick the default one
            if ("Official".equals("GooglePlay")) {
                mLogoType = LogoType.NONE;
            } else {
                if (AirLanguageManager.getInstance().isCurrentLanguage("\u4e2d\u6587")) {
                    mLogoType = LogoType.NONE;
                } else {
                    mLogoType = LogoType.NONE;
                }
            }
            AppValue.set(AppConstants.Key.LOGO_TYPE, mLogoType.toString());
        } else {
            mLogoType = LogoType.valueOf(typeStr);
        }

        // The tabs offered are every LogoType except INSTA, in declaration order.
        List<LogoType> logoTypeList = new ArrayList<>();
        for (int i = 0; i < LogoType.values().length; i++) {
            // INSTA type is not offered
            if (LogoType.values()[i] != LogoType.INSTA) {
                logoTypeList.add(LogoType.values()[i]);
            }
        }
        // Uses mLogoTypeAdapter, so initUI must have run before this.
        mLogoTypeAdapter.setData(logoTypeList);

        // The working values start from the current logo's stored attributes, whatever its type.
        Logo logo = mLogoManager.getCurrentLogo();
        mAngle = logo.getAngle();
        mRotation = logo.getRotation();
        mAlpha = logo.getAlpha();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Apply the logo once, when the window first gets focus
        if (mIsInit && hasFocus) {
            mIsInit = false;
            updateUI(true);
        }
    }

    /**
     * Redraws everything from the shared fields. resetLogo is true only when the selection
     * changes, which makes the fragment re-apply the logo; slider moves, tab switches, edit, apply
     * and back pass false, so the fragment only gets new attribute values.
     */
    private void updateUI(boolean resetLogo) {

        // Update Custom Logo
        switch (mLogoType) {
            // Delete and edit appear only in the CUSTOM tab when at least one logo is saved; with
            // none saved, the empty hint shows instead.
            case CUSTOM:
                List<Logo> customLogoList = mLogoManager.getLogoList(LogoType.CUSTOM);
                if (customLogoList.size() > 0) {
                    UIKit.setVisible(mIbtnDelete, true);
                    UIKit.setVisible(mIbtnEdit, true);
                    UIKit.setVisible(mTvNoCustomTip, false);
                } else {
                    UIKit.setVisible(mIbtnDelete, false);
                    UIKit.setVisible(mIbtnEdit, false);
                    UIKit.setVisible(mTvNoCustomTip, true);
                }
                break;
            case INSTA:
            case NONE:
                UIKit.setVisible(mIbtnDelete, false);
                UIKit.setVisible(mIbtnEdit, false);
                UIKit.setVisible(mTvNoCustomTip, false);
                break;
        }

        // Update Logo RecyclerView
        List<Logo> logoList = mLogoManager.getLogoList(mLogoType);
        // Putting a blank CUSTOM logo first creates the add tile at position 0 that the item click
        // handler relies on. Only a new list is built, so the manager's list is not modified.
        if (mLogoType == LogoType.CUSTOM) {
            List<Logo> newlogoList = new ArrayList<>();
            newlogoList.add(new Logo(LogoType.CUSTOM, ""));
            newlogoList.addAll(logoList);
            mLogoAdapter.setData(newlogoList);
        } else {
            mLogoAdapter.setData(logoList);
        }
        mLogoAdapter.notifyDataSetChanged();
        mLogoTypeAdapter.notifyDataSetChanged();

        // Scroll to the current logo if it is not visible
        int firstLogoPosition = ((LinearLayoutManager) mLogoRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastLogoPosition = ((LinearLayoutManager) mLogoRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // For CUSTOM the +1 skips the placeholder at index 0. If the current logo is not in the
        // CUSTOM list, indexOf returns -1, so this becomes 0 and scrolls to the start.
        int logoPosition = logoList.indexOf(mLogoManager.getCurrentLogo()) + (mLogoType == LogoType.CUSTOM ? 1 : 0);
        // Scrolls only when the target lies outside the visible range. For example, if positions 0
        // to 3 are visible and the current custom logo is at list index 5, the target is 6 and the
        // list scrolls.
        if (logoPosition < firstLogoPosition || logoPosition > lastLogoPosition) {
            mLogoRecyclerView.scrollToPosition(logoPosition);
        }

        UIKit.setVisible(mLlChoosePannel, !isEditMode);
        UIKit.setVisible(mRlEditPannel, isEditMode);
        UIKit.setVisible(mTvApply, isEditMode);
        mHeaderBar.setTitle(StrKit.getString(isEditMode ? R.string.adjust_logo : R.string.logo_choose));

        // Labels mirror the slider scales: mAngle 37 shows 74%, mRotation 200 shows 20°, and
        // mAlpha 0.4 shows 40%.
        mTvAngle.setText(mAngle * 2 + "%");
        mTvRotation.setText(mRotation - 180 + "°");
        mTvAlpha.setText((int) (mAlpha * 100) + "%");

        // Setting the progress here keeps the sliders in line with values changed elsewhere, for
        // example after back discards edits.
        mAngleSeekbar.setProgress(mAngle * 2);
        mRotationSeekbar.setProgress(mRotation);
        mAlphaSeekbar.setProgress((int) (mAlpha * 100));

        // Update Logo
        ChooseLogoFragment fragment = (ChooseLogoFragment) getSupportFragmentManager().findFragmentById(R.id.choose_logo_fragment_container);
        // If the fragment is not attached yet, nothing reaches the preview; at startup, the
        // first-focus call covers this.
        if (fragment != null) {
            // The fragment gets the angle scaled by 0.65 and truncated (mAngle 50 becomes 32), and
            // alpha as a whole percentage.
            fragment.setLogoAngle((int) (mAngle * 0.65));
            fragment.setLogoRotation(mRotation);
            fragment.setLogoAlpha((int) (mAlpha * 100));
            if (resetLogo) {
                fragment.applyLogo();
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Used by both the header back button and the system back key. In edit mode, the first press
     * leaves edit mode and reloads the current logo's saved values, dropping slider changes that
     * were not applied. Only outside edit mode does it close the screen.
     */
    private void goBack() {
        if (isEditMode) {
            isEditMode = false;
            Logo logo = mLogoManager.getCurrentLogo();
            mAngle = logo.getAngle();
            mRotation = logo.getRotation();
            mAlpha = logo.getAlpha();
            updateUI(false);
        } else {
            finish();
        }
    }

    private void updateCustomLogoAttribute(Logo logo) {
        mAngle = logo.getAngle();
        mRotation = logo.getRotation();
        mAlpha = logo.getAlpha();
    }

    @OnClick(R.id.ibtn_delete)
    public void onDeleteListener(View v) {
        // Runs only when the current logo is custom. The delete itself waits for the dialog's
        // confirm callback.
        if (mLogoManager.getCurrentLogo().isCustomLogo()) {
            CommonConfirmDialog dialog = new CommonConfirmDialog();
            dialog.configureDialog(getString(R.string.delete_logo), "");
            dialog.setCommonConfirmDialogListener(new CommonConfirmDialog.CommonConfirmDialogListener() {
                @Override
                public void onCommonConfirmDialogConfirm() {
                    // The current logo is read again at confirm time, so the delete targets
                    // whatever is selected when the user confirms.
                    Logo selectedLogo = mLogoManager.getCurrentLogo();
                    mLogoManager.deleteCustomLogo(selectedLogo);
                    updateUI(true);
                    ARVAnalytics.count(ChooseLogoActivity.this, AnalyticsEvent.LOGO_CHOOSE_PAGE_CLICK_DELETE_LOGO);
                }

                @Override
                public void onCommonConfirmDialogCancel() {
                }
            });
            dialog.show(getSupportFragmentManager());
        }
    }

    @OnClick(R.id.ibtn_edit)
    public void onEditListener(View v) {
        // Loads the current custom logo's stored values into the working fields. updateUI(false)
        // then shows the edit panel without re-applying the logo.
        if (mLogoManager.getCurrentLogo().isCustomLogo()) {
            isEditMode = true;
            updateCustomLogoAttribute(mLogoManager.getCurrentLogo());
            updateUI(false);
        }

    }

    @OnClick(R.id.tv_apply)
    public void onApplyListener(View v) {
        // Writes the working values to the current logo, then also stores them as the defaults the
        // next cropped logo starts from in onActivityResult.
        mLogoManager.updateCustomLogo(mLogoManager.getCurrentLogo(), mAngle, mRotation, mAlpha);

        AppValue.setAsInt(AppConstants.Key.LOGO_ANGLE, mAngle);
        AppValue.setAsInt(AppConstants.Key.LOGO_ROTATION, mRotation);
        AppValue.setAsFloat(AppConstants.Key.LOGO_ALPHA, mAlpha);

        isEditMode = false;
        updateUI(false);

        Map<String, String> analyticsData = new HashMap<>();
        analyticsData.put("scale", mAngle + "");
        analyticsData.put("rotation", mRotation + "");
        analyticsData.put("alpha", mAlpha + "");
        ARVAnalytics.count(ChooseLogoActivity.this, AnalyticsEvent.LOGO_CHOOSE_PAGE_EDIT_LOGO_APPLY, analyticsData);
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Any slider other than angle or rotation is treated as alpha. Angle keeps half the
        // progress using integer division, so progress 75 gives 37; alpha divides by 100, so 40
        // gives 0.4. Each move refreshes labels and preview values without re-applying the logo.
        if (seekBar.getId() == R.id.seekbar_angle) {
            mAngle = value / 2;
        } else if (seekBar.getId() == R.id.seekbar_rotation) {
            mRotation = value;
        } else {
            mAlpha = value / 100f;
        }
        updateUI(false);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }
}
