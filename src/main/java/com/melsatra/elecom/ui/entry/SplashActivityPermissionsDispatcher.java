/*
 * Runs the splash loading only once both external storage read and write access are held.
 * loadSplashWithCheck calls loadSplash at once when both are granted, and otherwise asks for them
 * under request code 0. onRequestPermissionsResult, fed from the activity's permission callback,
 * then loads when that code comes back granted.
 */
package com.melsatra.elecom.ui.entry;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {

    private static final int REQUEST_LOADSPLASH = 0;

    private static final String[] PERMISSION_LOADSPLASH = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private SplashActivityPermissionsDispatcher() {}

    static void loadSplashWithCheck(SplashActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOADSPLASH)) {
            target.loadSplash();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_LOADSPLASH, REQUEST_LOADSPLASH);
        }
    }

    static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOADSPLASH:
                // Below target SDK 23 the permissions must also really be held; any denied entry
                // in grantResults skips loading.
                if ((PermissionUtils.getTargetSdkVersion(target) >= 23 || PermissionUtils.hasSelfPermissions(target, PERMISSION_LOADSPLASH))
                        && PermissionUtils.verifyPermissions(grantResults)) {
                    target.loadSplash();
                }
                break;
            default:
                break;
        }
    }
}
