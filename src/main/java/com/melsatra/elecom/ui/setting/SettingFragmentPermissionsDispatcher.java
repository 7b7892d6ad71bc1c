/*
 * Runs SettingFragment.requestGps only once both location permissions are held.
 * requestGpsWithCheck either calls it at once or asks the system, using request code 3. The
 * matching result then goes to onRequestPermissionsResult, which calls it when every grant
 * succeeded.
 */
package com.melsatra.elecom.ui.setting;

import permissions.dispatcher.PermissionUtils;

final class SettingFragmentPermissionsDispatcher {
  private static final int REQUEST_REQUESTGPS = 3;

  private static final String[] PERMISSION_REQUESTGPS = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private SettingFragmentPermissionsDispatcher() {
  }

  static void requestGpsWithCheck(SettingFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTGPS)) {
      target.requestGps();
    } else {
        target.requestPermissions( PERMISSION_REQUESTGPS, REQUEST_REQUESTGPS);
    }
  }

  static void onRequestPermissionsResult(SettingFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTGPS:
        // When the target SDK is below 23, grantResults cannot be relied on, so the actual
        // permission state is checked again instead.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTGPS)) {
          // Permission request was denied.
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestGps();
        }
        break;
      // Results for other request codes are ignored.
      default:
        break;
    }
  }
}
