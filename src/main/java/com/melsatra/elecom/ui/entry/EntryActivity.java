/*
 * Handles a direct app start: it releases any camera instance, marks the launch mode as direct,
 * opens SplashActivity and finishes itself.
 */
package com.melsatra.elecom.ui.entry;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.LaunchMode;
import com.melsatra.elecom.app.Singleton;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.log.Logger;

public class EntryActivity extends FragmentActivity {

    public static final Logger logger = Logger.getLogger(EntryActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Release the camera before launching the app directly
        try {
            AirCamera.getInstance().destroy();
        } catch (Exception e) {
            e.getMessage();
        }

        AirApplication application = Singleton.get(AirApplication.class);
        application.setLaunchMode(LaunchMode.directLaunch);
        Intent intent=new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }
}
