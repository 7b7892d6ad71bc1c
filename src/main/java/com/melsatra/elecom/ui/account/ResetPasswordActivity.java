/*
 * Runs the two-step password reset: an index fragment takes the email, and a validation fragment
 * follows it. Both fragments share one container. Switching hides the current fragment and then
 * either adds the next one or shows it again. Each fragment is created once and gets this activity
 * as its parent, so it can call doValidate and getStoredEmail. currentFragment records which
 * fragment is visible, and back handling follows it. Back from validation returns to the index and
 * saves the reset info. Back from the index clears that info and finishes the activity.
 */
package com.melsatra.elecom.ui.account;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;

@LayoutId(R.layout.activity_reset_password)
public class ResetPasswordActivity extends BaseActivity {

    private ResetPasswordIndexFragment resetPasswordIndexFragment;
    private Fragment currentFragment;
    private ResetPasswordValidationFragment resetPasswordValidationFragment;
    private FragmentManager fm;
    private String storedEmail;

    public ResetPasswordActivity() {
        fm = getSupportFragmentManager();
    }

    @Override
    protected void initUI() {
        showIndex();
    }

    @Override
    protected void initData() {

    }

    private void showIndex(){
        // The fragment is created once and reused, which keeps its state, such as the typed email,
        // across switches.
        if(resetPasswordIndexFragment == null){
            resetPasswordIndexFragment = new ResetPasswordIndexFragment();
            resetPasswordIndexFragment.setParent(ResetPasswordActivity.this);
        }
        // The first time, the fragment is added to R.id.fragment; later it is only shown, because
        // adding it twice is not allowed.
        if(!resetPasswordIndexFragment.isAdded()){
            if(currentFragment == null){
                fm.beginTransaction().add(R.id.fragment, resetPasswordIndexFragment).commit();
            }else{
                fm.beginTransaction().hide(currentFragment).add(R.id.fragment, resetPasswordIndexFragment).commit();
            }
            fm.beginTransaction().addToBackStack(null);
        }else{
            if(currentFragment == null){
                fm.beginTransaction().show(resetPasswordIndexFragment).commit();
            }else{
                fm.beginTransaction().hide(currentFragment).show(resetPasswordIndexFragment).commit();
            }
        }
        currentFragment = resetPasswordIndexFragment;
    }

    public void doValidate(String email) {
        // The email is stored before switching, so the validation fragment can read it through
        // getStoredEmail.
        this.storedEmail = email;
        if(resetPasswordValidationFragment == null){
            resetPasswordValidationFragment = new ResetPasswordValidationFragment();
            resetPasswordValidationFragment.setParent(ResetPasswordActivity.this);
        }
        if(!resetPasswordValidationFragment.isAdded()){
            if(currentFragment == null){
                fm.beginTransaction().add(R.id.fragment, resetPasswordValidationFragment).commit();
            }else{
                fm.beginTransaction().hide(currentFragment).add(R.id.fragment, resetPasswordValidationFragment).commit();
            }
            fm.beginTransaction().addToBackStack(null);
        }else{
            if(currentFragment == null){
                fm.beginTransaction().show(resetPasswordValidationFragment).commit();
            }else{
                fm.beginTransaction().hide(currentFragment).show(resetPasswordValidationFragment).commit();
                // The countdown is refreshed only when the existing validation fragment is shown
                // again over another fragment.
                resetPasswordValidationFragment.refreshCountDown();
            }
        }
        currentFragment = resetPasswordValidationFragment;
    }

    @Override
    public void onBackPressed() {
        // Back from validation switches to the index first, then saves the reset info so it can be
        // resumed.
        if(currentFragment == resetPasswordValidationFragment){
            showIndex();
            resetPasswordValidationFragment.saveResetInfo();
        }else{
            // Leaving from the index clears the stored email and countdown, so the next visit
            // starts a fresh request.
            resetPasswordIndexFragment.clearResetInfo();
            finish();
        }
    }

    public String getStoredEmail(){
        return this.storedEmail;
    }
}
