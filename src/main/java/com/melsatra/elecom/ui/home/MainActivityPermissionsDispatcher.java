/*
 * Guards MainActivity's _requestGps behind the two location permissions. _requestGpsWithCheck
 * calls it at once when both are held and otherwise asks the system for them, and
 * onRequestPermissionsResult calls it when that request comes back granted.
 */
package com.melsatra.elecom.ui.home;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  /**
   * Request code that ties the system's answer back to this request.
   */
  private static final int REQUEST__REQUESTGPS = 1;

  private static final String[] PERMISSION__REQUESTGPS = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private MainActivityPermissionsDispatcher() {
  }

  static void _requestGpsWithCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION__REQUESTGPS)) {
      target._requestGps();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION__REQUESTGPS, REQUEST__REQUESTGPS);
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST__REQUESTGPS:
      // When the app targets below Android 6 and the permissions are still missing, nothing runs;
      // otherwise _requestGps runs only when verifyPermissions accepts grantResults.
      if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION__REQUESTGPS)) {
        // pre Android 6 version, nothing to do
      } else {
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target._requestGps();
        }
      }
      break;
      default:
      break;
    }
  }
}
